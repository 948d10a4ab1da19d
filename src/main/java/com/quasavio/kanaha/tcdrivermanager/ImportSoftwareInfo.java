/*
 * Passes descriptor elements for software categories and modules to one ImportSoftware bound to
 * the given connection, so every import through this object uses that connection.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.xmlimport.ImportSoftware;
import com.quasavio.kanaha.util.exception.DcmAccessException;

import java.sql.Connection;
import java.sql.SQLException;

import org.jdom.Element;

/**
 * Imports the software categories and software modules that a driver's descriptor holds inline.
 */
public class ImportSoftwareInfo {

    private final ImportSoftware importer;

    public ImportSoftwareInfo(Connection conn) {
        // Database errors surface to the caller as SQLException; nothing here commits or rolls
        // back.
        importer = new ImportSoftware(conn);
    }

    public void importSoftwareCategoryInfo(Element softwareCategory) throws SQLException, DcmAccessException {
        importer.importSoftwareCategory(softwareCategory);
    }

    public void importSoftwareInfo(Element software) throws SQLException, DcmAccessException, DataCenterException {
        importer.importSoftwareModule(software);
    }
}
