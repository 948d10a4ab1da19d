/*
 * Gives a SAX parser DTDs from the class path. The last path segment of the system id is looked up
 * under /dtd/, and anything not found resolves to an empty entity, so the parser never fetches it
 * from the system id itself.
 */
package com.quasavio.kanaha.util;

import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves external entities (DTDs) without the network: a file of the same name under /dtd/
 * on the class path, or else an empty entity.
 */
public class SAXEntityResolver implements EntityResolver {

    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId != null) {
            String name = systemId.substring(Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\')) + 1);
            InputStream in = SAXEntityResolver.class.getResourceAsStream("/dtd/" + name);
            if (in != null) {
                InputSource source = new InputSource(in);
                // Keeping the original system id gives parser messages and relative references
                // inside the DTD that id as their base.
                source.setSystemId(systemId);
                return source;
            }
        }
        // An empty entity is returned rather than null, because a null return would make the
        // parser open the system id on its own.
        return new InputSource(new StringReader(""));
    }
}
