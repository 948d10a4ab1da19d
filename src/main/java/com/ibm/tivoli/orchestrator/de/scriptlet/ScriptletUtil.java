package com.ibm.tivoli.orchestrator.de.scriptlet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the scriptlet templates (expect headers, launchers, tio helpers) from the class path,
 * beside this class.
 */
public class ScriptletUtil {

    public static String loadScriptletFile(String name) throws IOException {
        InputStream in = ScriptletUtil.class.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
