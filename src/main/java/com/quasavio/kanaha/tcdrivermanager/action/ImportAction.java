/*
 * Installs an XML import item by passing its stream to XmlImport on the helper's database
 * connection. The skipImport option set through setOptions turns install into a no-op. Every
 * import failure, including SQL errors, is rethrown as a TCDriverManagerException with the
 * unexpected-error code. install always returns "", and uninstall does nothing, so imported data
 * stays after the driver is removed.
 */
package com.quasavio.kanaha.tcdrivermanager.action;

import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.datacentermodel.xmlimport.XmlImport;
import com.quasavio.kanaha.tcdrivermanager.DatabaseHelper;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.jdom.JDOMException;

/**
 * This class loads and executes a Tivoli Orchestrator XML Import definition
 * 
 */
public class ImportAction extends AbstractDriverItemActions {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
            + "5724-F75\n"
            + "(C) Copyright ExampleSoft  2003, 2004, 2005\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"
            + " Contract with ExampleSoft.";

    private static TIOLogger log = TIOLogger.getLogger(
            ImportAction.class.getName());

    /**
     * Starts false and is set only by setOptions.
     */
    protected boolean skipImport = false;

    public static final String SKIP_IMPORT = "skipimport";

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#getType()
     */
    public String getType() {
        return IMPORT;
    }

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#setOptions(java.util.Map)
     */
    public void setOptions(Map options) {
        // Calls the superclass first so force and failOnCompileError are parsed from the same map.
        super.setOptions(options);
        String key = SKIP_IMPORT.toLowerCase();
        // Looks in the map as passed, not in the superclass's lowercased copy, so only the exact
        // key "skipimport" is seen.
        String option = (String) options.get(key);
        // Only "true" in any case switches skipping on; nothing here switches it off again.
        if ("true".equalsIgnoreCase(option)) {
            skipImport = true;
        }

    }

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#install(DatabaseHelper, java.io.InputStream, java.util.Properties, TCDriver tcdriver)
     */
    public String install(DatabaseHelper dbHelper, InputStream itemDefinition,
            Properties parameters, TCDriver tcdriver) throws TCDriverManagerException {

        // Checked before any connection is used, so a skipped import never touches the database or
        // reads the stream.
        if (skipImport) {
            log.warn("Import skipped.");
            return "";
        }

        // A new importer is built on each call over the helper's current connection.
        XmlImport worker = new XmlImport(dbHelper.getConnection());
        try {
            worker.importData(itemDefinition);
        } catch (KanahaApplicationException e) {
            // The cause's message is reused as the message of the wrapped exception.
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e);
        } catch (IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e);
        } catch (JDOMException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e);
        } catch (SQLException e) {
            // database errors are thrown like the other import errors
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e);
        }
        // Imports assign no identifier, so "" is returned.
        return "";
    }

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#uninstall(DatabaseHelper, TCDriver)
     */
    public void uninstall(DatabaseHelper dbHelper, TCDriver tcdriver)
            throws TCDriverManagerException {
        // do nothing!!
    }

}
