/*
 * Parses the document with JDOM and passes each child of the root, whatever the root is named, to
 * ImportSoftware or ImportObjectiveAnalyzerType according to the element name. Both importers
 * share the caller's connection. Document order matters: a stack entry finds only modules that
 * were written before it, either earlier in this document or already in the DCM.
 */
package com.quasavio.kanaha.datacentermodel.xmlimport;

import com.quasavio.kanaha.util.SAXEntityResolver;
import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Imports a DCM document, &lt;datacenter&gt; holding software-category, software-module,
 * software-stack and objective-analyzer-type elements, in document order, on the caller's
 * connection (the caller commits).
 */
public class XmlImport {

    private final Connection conn;

    public XmlImport(Connection conn) {
        this.conn = conn;
    }

    public void importData(InputStream xml) throws KanahaApplicationException, IOException, JDOMException, SQLException {
        SAXBuilder builder = new SAXBuilder();
        // Entity and DTD lookups go to SAXEntityResolver.
        builder.setEntityResolver(new SAXEntityResolver());
        ImportSoftware software = new ImportSoftware(conn);
        ImportObjectiveAnalyzerType oaTypes = new ImportObjectiveAnalyzerType(conn);
        // One importer of each kind serves the whole document, in the order the children appear.
        for (Iterator i = builder.build(xml).getRootElement().getChildren().iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            String name = element.getName();
            if (name.equals("software-category")) {
                software.importSoftwareCategory(element);
            } else if (name.equals("software-module")) {
                software.importSoftwareModule(element);
            } else if (name.equals("software-stack")) {
                software.importSoftwareStack(element);
            } else if (name.equals("objective-analyzer-type")) {
                oaTypes.importElement(element);
            } else {
                // An unknown element stops the import, and the error names it. Elements before it
                // are already written and are not undone here.
                throw new DcmAccessException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] { name, "datacenter" });
            }
        }
    }
}
