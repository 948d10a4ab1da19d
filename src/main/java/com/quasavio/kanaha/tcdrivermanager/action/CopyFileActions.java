/*
 * Installs a file item: the destination path is registered in the driver-file table under the
 * owning driver, then the item stream is written to that path and an optional chmod is run. The
 * table record decides ownership, so a destination held by another driver is refused, and one held
 * by the same driver is rewritten only when force is set. install returns the record id as a
 * string. uninstall finds every record of the driver, deleting each record and then its file.
 */
package com.quasavio.kanaha.tcdrivermanager.action;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.TcDriverFile;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.tcdrivermanager.DatabaseHelper;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;
import com.quasavio.kanaha.util.PathHelper;
import com.quasavio.kanaha.util.ShellCommandException;
import com.quasavio.kanaha.util.ShellCommandHelper;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.TimeOutException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class performs copy file action, which writes a file to the specified destination.
 * 
 */
public class CopyFileActions extends AbstractDriverItemActions {

    public static final String DESTINATION = "dest.path";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
            + "5724-F75\n" + "(C) Copyright ExampleSoft  2003, 2004, 2005\n"
            + "All Rights Reserved\n" + "US Government Users Restricted Rights -"
            + "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"
            + " Contract with ExampleSoft.";

    private static TIOLogger log = TIOLogger.getTIOLogger(CopyFileActions.class.getName());

    /**
     * One symbolic chmod clause, such as "u+x", "go-w" or "a=rX".
     */
    private static final String CHMOD_SYMBOLIC_CLAUSE = "[ugoa]*(?:[-+=](?:[rwxXst]*|[ugo]))+";

    /**
     * Zero or more dash flags each followed by whitespace, then either a 1-4 digit octal mode or
     * comma-separated symbolic clauses. For example "-R 755" and "u+x,g-w" match, while "755; rm
     * x" does not, because the whole string must match.
     */
    private static final String CHMOD_ARGUMENTS = "(?:-[A-Za-z]+\\s+)*(?:[0-7]{1,4}|"
            + CHMOD_SYMBOLIC_CLAUSE + "(?:," + CHMOD_SYMBOLIC_CLAUSE + ")*)";

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#getType()
     */
    public String getType() {
        return COPY_FILE;
    }

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#install(DatabaseHelper,
     *      java.io.InputStream, java.util.Properties, TCDriver tcdriver )
     */
    public String install(DatabaseHelper dbHelper, InputStream itemDefinition,
            Properties parameters, TCDriver tcdriver) throws TCDriverManagerException {

        TcDriverFile driverFile = null;
        String destPath = parameters.getProperty(DESTINATION);
        String srcPath = parameters.getProperty(ITEM_NAME);

        if (destPath == null)
            throw new TCDriverManagerException(
                    ErrorCode.COPTDM153EtdmMissingDriverItemParameter, new String[] {
                            DESTINATION, "CopyFileActions" });

        if (srcPath == null)
            throw new TCDriverManagerException(
                    ErrorCode.COPTDM153EtdmMissingDriverItemParameter, new String[] {
                            ITEM_NAME, "CopyFileActions" });

        Exception exceptionCaught = null;

        FileOutputStream outputStream = null;

        try {

            //   Register the file to make sure that files
            //   that belong to other TC drivers are not overwritten.
            

            DTOFactory dtos = new DTOFactoryImpl();
            // The destination path is the lookup key, so ownership is decided per path, not per
            // source name.
            driverFile = dtos.getTcDriverFileDto().findByDestination(dbHelper.getConnection(), destPath);

            // First install of this path: a record with source, destination and driver id is
            // inserted, and the id returned by insert becomes the result of install.
            if (driverFile == null) {
                driverFile = new TcDriverFile();
                driverFile.setDestination(destPath);
                driverFile.setSource(srcPath);
                driverFile.setTcDriverId(tcdriver.getId());

                //insert to the db
                long id = dtos.getTcDriverFileDto().insert(dbHelper.getConnection(), driverFile);
                driverFile.setId(id);

            } else if (driverFile.getTcDriverId() != tcdriver.getId()) {
                // A path owned by another driver is refused even when force is set.
                throw new TCDriverManagerException (ErrorCode.COPTDM185EDuplicateTCDriverFile, new String[] {destPath , tcdriver.getName()});
            } else if (!force) {
                // The same driver reinstalling a registered path needs force; with force, the
                // existing record and its id are reused.
                log.error("Overwriting file '" + destPath + "'.");
                throw new TCDriverManagerException(ErrorCode.COPTDM184EOverwriteFilesNotAllowed, destPath);
            }

            File dest = new File(destPath);

            // A bare file name has no parent, so no directories are created for it.
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                log.info("creating directory '" + parent.getPath() + "'.");
                parent.mkdirs();
            }

            // The file on disk is checked separately from the record, so an unregistered file
            // already at the path also needs force to be replaced.
            if (!dest.exists()) {
                log.info("creating file '" + destPath + "'.");
                dest.createNewFile();
            } else if (!force) {
                log.error("Overwriting file '" + destPath + "'.");
                throw new TCDriverManagerException(ErrorCode.COPTDM184EOverwriteFilesNotAllowed, destPath);
            } else {
                log.warn("Overwriting file '" + destPath + "'.");
            }

            // Opening the stream truncates any existing content before the copy.
            outputStream = new FileOutputStream(dest);

            int read = 0;
            // Each loop writes only the bytes just read, so a final partial chunk of, say, 100
            // bytes writes 100 bytes, not 4096. The input stream is not closed here.
            byte[] buffer = new byte[4096];

            log.info("copying data to file '" + destPath + "'.");
            while ((read = itemDefinition.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            String chmodProperty = parameters.getProperty("chmod");

            // chmod runs only when the trimmed arguments match the whole pattern and the path
            // survives double quoting; otherwise the problem is only logged, and install still
            // succeeds.
            if (chmodProperty != null
                    && (!chmodProperty.trim().matches(CHMOD_ARGUMENTS)
                            || !isQuotablePath(PathHelper.onlyForwardSlash(destPath)))) {
                log.error("Invalid chmod arguments '" + chmodProperty + "' for file '"
                        + destPath + "'.");
            } else if (chmodProperty != null) {
                try {
                    String command;
                    // Handle spaces in the path
                    command = "chmod "
                            + chmodProperty.trim()
                            + " "
                            + "\""
                            + PathHelper.onlyForwardSlash(destPath)
                            + "\"";
                    // 120000 is passed as the timeout for the command.
                    ShellCommandHelper shellCommand = new ShellCommandHelper(command,
                            120000);
                    shellCommand.execute();
                } catch (TimeOutException toe) {
                    // A chmod timeout or failure is logged only and does not fail the install.
                    log.error(toe.getMessage(), toe);
                } catch (ShellCommandException sce) {
                    log.error(sce.getMessage(), sce);
                }
            }

        } catch (FileNotFoundException e) {
            exceptionCaught = e;

        } catch (IOException e) {
            exceptionCaught = e;
        } catch (SQLException e) {
            exceptionCaught = e;
        } finally {
            // The output stream is closed on every path out of the try, including thrown
            // exceptions; a failing close is only logged at debug level.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    log.debug("Ignored exception:" + e);
                }
            }

        }

        // I/O and SQL errors are rethrown only after the stream is closed, wrapped with the
        // cause's message. TCDriverManagerExceptions raised in the try propagate directly.
        if (exceptionCaught != null) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    exceptionCaught.getMessage(), exceptionCaught);
        }

        //return ID of the registered file
        return driverFile.getId() + "";
    }

    /**
     * Checks that a path can be placed between double quotes in a command line.
     */
    private static boolean isQuotablePath(String path) {
        // Inside double quotes a shell still interprets $, ` and \, and " ends the quoting, so
        // these characters and line breaks are rejected. For example "/tmp/a b" passes and
        // "/tmp/$x" fails.
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '"' || c == '$' || c == '`' || c == '\\' || c == '\n' || c == '\r') {
                return false;
            }
        }
        return true;
    }

    /**
     * Uninstalls a driver item.  Deletes the driver's files from the destination filesystem.
     *
     */
    public void uninstall(DatabaseHelper dbHelper, TCDriver tcdriver)
            throws TCDriverManagerException {
        DTOFactory dtos = new DTOFactoryImpl();

        try {
            // Every file registered to the driver is listed, including files copied with force.
            Collection files = dtos.getTcDriverFileDto().findByTCDriverId(dbHelper.getConnection(),
                    tcdriver.getId());

            Iterator filesIter = files.iterator();
            while (filesIter.hasNext()) {
                // The first delete that throws stops the loop, so the remaining records and files
                // stay in place.
                deleteFile((TcDriverFile) filesIter.next(), dtos, dbHelper.getConnection());
            }
        } catch (SQLException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e);
        }
    }

    /**
     * Deletes a specified file belonging to a driver.
     */
    private void deleteFile(TcDriverFile driverFile, DTOFactory dtos, Connection conn)
            throws TCDriverManagerException, SQLException {
        // The database record is removed before the file is touched.
        if (driverFile != null) {
            //delete record from database
            dtos.getTcDriverFileDto().delete(conn, driverFile.getId());

        }

        String destPath = driverFile.getDestination();

        File dest = new File(destPath);

        // A file that cannot be deleted but still exists fails uninstall; a file already gone only
        // logs a warning.
        if (dest.delete()) {
            log.info("Successfully deleted file '" + destPath + "'.");
        } else if (dest.exists()) {
            log.info("Unable to delete file '" + destPath + "'.");

            throw new TCDriverManagerException(
                    ErrorCode.COPCOM140EunexpectedKanahaException,
                    "Unable to delete file '" + destPath + "'.");
        } else {
            log.warn("Trying to delete a not existing file");
        }

    }

}
