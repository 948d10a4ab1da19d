/*
 * Runs shell commands and copies files on managed devices by building Expect scripts and running
 * them through ExpectRunner. It also reads the ids of the local and repository servers from the
 * DCM. Each remote operation opens a DCM connection, looks up the device's default SAP,
 * credentials and address, and appends Tcl text to a buffer. It then closes the connection and
 * only after that runs the script, so no connection is held while the device works.
 * copyTemporaryScript chains executeRemoteCommand, the scp script and executeRemoteCommand again,
 * and a failing step stops the rest. Failures reach callers as DeploymentException, except where
 * level "warning" turns a failed command into a logged warning.
 */
package com.quasavio.kanaha.de.javaplugin.sap;

import com.ibm.tivoli.orchestrator.de.scriptlet.ExpectRunner;
import com.ibm.tivoli.orchestrator.de.scriptlet.Protocol;
import com.ibm.tivoli.orchestrator.de.util.LocalServerUtil;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Device operations of the Java plug-ins. The deployment engine's own server and the file
 * repository's server are named by properties of the system object (DCM object 0). Commands run
 * on a device through the protocol class of its default execute SAP (a login in an expect
 * script); files go to a device with scp from the local server, to its default file transfer SAP.
 */
public class DeviceOperationHelper {

    private static final TIOLogger log = TIOLogger.getTIOLogger(DeviceOperationHelper.class);

    /**
     * Name of the system-object property that holds the local server's device id;
     * REPOSITORY_SERVER_ID below is read the same way.
     */
    public static final String LOCAL_SERVER_ID = "LocalServerId";

    public static final String REPOSITORY_SERVER_ID = "RepositoryServerId";

    public static int getLocalServerId(DeploymentEngineUC deUC) throws DeploymentException {
        return getSystemProperty(deUC, LOCAL_SERVER_ID);
    }

    public static int getRepositoryServerId(DeploymentEngineUC deUC) throws DeploymentException {
        return getSystemProperty(deUC, REPOSITORY_SERVER_ID);
    }

    /**
     * Reads the property of object 0. A missing property gives COPTDM113 naming the property. A
     * value such as " 5 " is trimmed to 5, while a non-numeric value lets Integer.parseInt throw
     * NumberFormatException as it is.
     */
    private static int getSystemProperty(DeploymentEngineUC deUC, String name) throws DeploymentException {
        String value = deUC.getProperty(0, 0, name);
        if (value == null) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, name);
        }
        return Integer.parseInt(value.trim());
    }

    /** Writes the content to a new file prefix + unique part + suffix in dir; returns its path. */
    public static String createTempLocalFile(String content, String dir, String prefix, String suffix)
            throws DeploymentException {
        FileWriter writer = null;
        File file = null;
        try {
            // createTempFile puts a unique part between prefix and suffix and creates the file
            // empty, so two callers never get the same path; dir must already exist, or the
            // IOException becomes COPCOM002.
            file = File.createTempFile(prefix, suffix, new File(dir));
            writer = new FileWriter(file);
            writer.write(content);
            // Closing here, not only in finally, lets a failure to flush the content surface as
            // COPCOM002; setting writer to null then keeps the finally block from closing it a
            // second time.
            writer.close();
            writer = null;
            return file.getPath();
        } catch (IOException e) {
            // file is still null when createTempFile itself failed, so the message then names the
            // directory instead of a file.
            throw new DeploymentException(ErrorCode.COPCOM002EcannotCreateFile,
                    new String[] { file == null ? dir : file.getPath(), e.getMessage() }, e);
        } finally {
            close(writer);
        }
    }

    /**
     * Copies srcDir/srcFile of the source device to destDir/destFile on the destination device:
     * destDir is made there with the host key's credentials, the file is sent with the
     * destination key's credentials of the device's file transfer SAP and then given the
     * permissions. The source must be the local server, which runs scp itself, so the client key
     * (for a login to the source) is not needed.
     */
    public static void copyTemporaryScript(int srcDeviceId, String srcDir, String srcFile, int destDeviceId,
            String destDir, String destFile, String clientCredentialsKey, String hostCredentialsKey,
            String destCredentialsKey, String permissions) throws DeploymentException {
        // Joins dir and file with exactly one slash: "/tmp/" or "/tmp" with "run.sh" both give
        // "/tmp/run.sh".
        String dest = (destDir.endsWith("/") ? destDir : destDir + "/") + destFile;
        // The directory is made with the host key, while the copy and chmod use the destination
        // key; mkdir -p also succeeds when the directory exists, and a failure throws before scp
        // is started.
        executeRemoteCommand(destDeviceId, "mkdir -p '" + destDir + "'", hostCredentialsKey, 60, "error");
        Connection conn = ConnectionManager.getConnection();
        StringBuffer expect = new StringBuffer("set timeout 300\n");
        try {
            // scp is spawned on this server, so only copies from the local server are possible;
            // any other source gives COPTDM106 with both device ids.
            if (srcDeviceId != LocalServerUtil.getLocalServerId(conn)) {
                throw new DeploymentException(ErrorCode.COPTDM106EdeIncompatibleSapConnection,
                        new String[] { String.valueOf(srcDeviceId), String.valueOf(destDeviceId), "scp" });
            }
            // The credentials are found on the destination's default file transfer SAP by
            // destCredentialsKey, and that SAP's port becomes scp's -P.
            ProtocolEndPoint hostSap = defaultSap(conn, destDeviceId, DeviceOperationType.FILE_TRANSFER);
            CredentialsManagerProxy credentials = new CredentialsManagerProxy();
            PasswordCredentials user = credentials.findPasswordCredentials(credentials.findCredentialsBySAPAndKey(
                    hostSap.getId(), destCredentialsKey).getId());
            // The management interface supplies the IP address used in user@address:path.
            NetworkInterface address = ManagedSystem.findManagementInterface(conn, destDeviceId);
            if (address == null) {
                throw new DeploymentException(ErrorCode.COPTDM017EcannotFindDefaultProtocolEndPoint,
                        new String[] { String.valueOf(destDeviceId), "management address" });
            }
            // -O makes scp use the legacy SCP protocol rather than SFTP, and at most one password
            // prompt is allowed; both paths are Tcl-quoted so spaces, dollar signs and brackets
            // reach scp unchanged.
            expect.append("spawn scp -O -P ").append(hostSap.getPort()).append(" -o StrictHostKeyChecking=accept-new ")
                    .append("-o NumberOfPasswordPrompts=1 -o LogLevel=ERROR ")
                    .append(quote((srcDir.endsWith("/") ? srcDir : srcDir + "/") + srcFile)).append(' ')
                    .append(quote(user.getUsername() + "@" + address.getIpaddress() + ":" + dest)).append('\n');
            // The password is sent at each prompt containing "password:" in any case, and
            // exp_continue keeps waiting until eof. [lindex [wait] 3] is the exit status of the
            // spawned scp, which becomes the script's exit code that run checks.
            expect.append("expect {\n    -nocase \"password:\" { send -- ").append(quote(user.getPassword() + "\r"))
                    .append("; exp_continue }\n    eof {}\n}\nexit [lindex [wait] 3]\n");
        } catch (KanahaApplicationException e) {
            throw new DeploymentException(e);
        } finally {
            // The connection closes before run is called, so the copy of up to 300 seconds holds
            // no DCM connection.
            ConnectionManager.closeConnection(conn);
        }
        // Level "error" makes a failed copy throw COPTDM121, so chmod runs only after a successful
        // copy.
        run(expect.toString(), 300, "copy to " + dest + " on device " + destDeviceId, "error");
        executeRemoteCommand(destDeviceId, "chmod " + permissions + " '" + dest + "'", destCredentialsKey, 60, "error");
    }

    /**
     * Runs the command in a login to the device and returns what the session printed. A command
     * that fails (exit code not 0) or times out is logged as a warning with level "warning" and
     * gives COPTDM121 with any other level.
     */
    public static String executeRemoteCommand(int deviceId, String command, String credentialsKey, int timeoutSeconds,
            String level) throws DeploymentException {
        Connection conn = ConnectionManager.getConnection();
        // tio_exit starts at 124 so that a script whose exit marker never arrives within the
        // timeout still ends with a non-zero code, and run treats it as a failure.
        StringBuffer expect = new StringBuffer("set timeout ").append(timeoutSeconds).append("\nset tio_exit 124\n");
        try {
            ProtocolEndPoint sap = defaultSap(conn, deviceId, DeviceOperationType.EXECUTE_COMMAND);
            Protocol protocol = protocol(conn, sap);
            // The protocol class supplies the Tcl that logs in with the credentials found on this
            // SAP by credentialsKey, and later the Tcl that logs out.
            expect.append(protocol.login(conn, sap.getId(), credentialsKey));
            // The shell prints TIO_EXIT=<status> after the command. The quotes around = are
            // removed by the shell, so the echoed command line, which still shows them, cannot
            // match the regex below. \r is the Enter key sent to the session.
            expect.append("send -- ").append(quote(command + "; echo TIO_EXIT\"=\"$?\r")).append('\n');
            expect.append("expect -re {TIO_EXIT=([0-9]+)} { set tio_exit $expect_out(1,string) }\n");
            expect.append(protocol.logout());
            expect.append("exit $tio_exit\n");
        } catch (SQLException e) {
            throw new DeploymentException(ErrorCode.COPTDM121EdeUnexpectedDriverError, e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        // The runner gets 60 seconds more than the script's own timeout, so the script's timeout
        // and its exit 124 come first.
        return run(expect.toString(), timeoutSeconds + 60, command + " on device " + deviceId, level);
    }

    /**
     * An exit value of 0 returns the session output. Any other exit value, or a
     * KanahaApplicationException from the runner, builds a failure text. That text is thrown as
     * COPTDM121 unless level is exactly "warning"; in that case it is only logged and the output
     * collected is returned anyway.
     */
    private static String run(String expect, int timeoutSeconds, String what, String level) throws DeploymentException {
        ExpectRunner runner = new ExpectRunner(timeoutSeconds * 1000, expect);
        String failure;
        try {
            runner.execute();
            if (runner.getExitValue() == 0) {
                log.debug(what + ": " + runner.getResultStreamContent());
                return runner.getResultStreamContent();
            }
            // Both the output and the error stream go into the message, so the device's own error
            // text is kept.
            failure = what + " exited with " + runner.getExitValue() + ": " + runner.getResultStreamContent()
                    + runner.getErrorStreamContent();
        } catch (KanahaApplicationException e) {
            failure = what + ": " + e.getMessage();
        }
        if (!"warning".equals(level)) {
            throw new DeploymentException(ErrorCode.COPTDM121EdeUnexpectedDriverError, failure);
        }
        log.warn(failure);
        return runner.getResultStreamContent();
    }

    /** The SAP the device uses by default for the operation; COPTDM017 if it has none. */
    private static ProtocolEndPoint defaultSap(Connection conn, int deviceId, DeviceOperationType type)
            throws DeploymentException {
        // The DCM keeps, per device and operation type, the id of the default end point; that id
        // is then loaded as a full ProtocolEndPoint.
        DefaultProtocolEndPoint sap = ManagedSystem.getDefaultProtocolEndPointByOpertionType(conn, deviceId, type.getId());
        if (sap == null) {
            throw new DeploymentException(ErrorCode.COPTDM017EcannotFindDefaultProtocolEndPoint,
                    new String[] { String.valueOf(deviceId), type.getDescription() });
        }
        return ProtocolEndPoint.findById(conn, sap.getDefaultEndPointId());
    }

    /** The protocol class of the SAP's application protocol (e.g. SSH). */
    private static Protocol protocol(Connection conn, ProtocolEndPoint sap) throws DeploymentException {
        String name = ApplicationProtocol.findById(conn, sap.getAppProtocolId()).getName();
        // The class is looked up by name in the package of Protocol: an application protocol named
        // SSH gives the class SSH in com.ibm.tivoli.orchestrator.de.scriptlet.
        return (Protocol) ReflectionHelper.newInstance(Protocol.class.getPackage().getName() + "." + name);
    }

    /** The text as a Tcl string in double quotes. */
    private static String quote(String text) {
        // Puts a backslash before each backslash, double quote, dollar sign and square bracket,
        // the characters Tcl would otherwise substitute or end the string on: a$b[c] becomes
        // "a\$b\[c\]".
        return "\"" + text.replaceAll("([\\\\\"$\\[\\]])", "\\\\$1") + "\"";
    }

    /**
     * Closes a writer still open after a failure; an error while closing is only logged at debug,
     * so it does not replace the exception already thrown.
     */
    private static void close(FileWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                log.debug(e);
            }
        }
    }
}
