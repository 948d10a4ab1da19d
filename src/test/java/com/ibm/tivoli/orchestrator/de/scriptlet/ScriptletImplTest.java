package com.ibm.tivoli.orchestrator.de.scriptlet;

import static com.quasavio.kanaha.datacentermodel.DcmRows.sql;
import static com.quasavio.kanaha.datacentermodel.DcmRows.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.engine.NoDefaultExecuteSAPException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowThrownException;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.TimeOutException;
import com.quasavio.stubs.ssh.SshStandIn;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Scriptlets started as the engine does: an instruction's operands and a call stack frame in the DB. */
public class ScriptletImplTest {

    private static SshServer device;
    /**
     * Set once in dcm() and shared by all tests. instruction counts up, so every instruction row
     * gets a new id starting at 1.
     */
    private static long local, target, hostSap, clientSap, localExec, thread, instruction;
    private final ScriptletImpl scriptlet = new ScriptletImpl();

    @BeforeClass
    public static void dcm() throws Exception {
        device = SshStandIn.start(0, "tioadmin", "secret");
        local = system("local");
        target = system("device");
        // Points LocalServerId at the local system, stored as a string.
        sql("INSERT INTO dcm_object_property (dcm_object_id, component_id, property_key, property_value) "
                + "VALUES (0, 0, 'LocalServerId', ?)", String.valueOf(local));
        localExec = sap(local, 2, 0, true);
        clientSap = sap(local, 1, 22, false);
        hostSap = sap(target, 1, device.getPort(), true);
        // Default end points: localExec for the local system and hostSap for the target.
        sql("INSERT INTO default_protocol_end_point VALUES (?, 2, ?), (?, 2, ?)", local, localExec, target, hostSap);
        long nic = sql("INSERT INTO dcm_object (type_id, name) VALUES (8, 'eth0')");
        sql("INSERT INTO network_interface (network_interface_id, system_id, ipaddress, management) VALUES (?, ?, 'localhost', TRUE)",
                nic, target);
        Connection conn = ConnectionManager.getConnection();
        // Credentials are committed before the update below refers to their id. Only the host
        // SAP's credentials become its default.
        new PasswordCredentials((int) clientSap, "admin", "tio", "").insert(conn);
        int cred = new PasswordCredentials((int) hostSap, "admin", "tioadmin", "secret").insert(conn);
        conn.commit();
        ConnectionManager.closeConnection(conn);
        sql("UPDATE protocol_end_point SET default_credentials_id = ? WHERE protocol_end_point_id = ?", cred, hostSap);
        long request = sql("INSERT INTO deployment_request (workflow_name) VALUES ('wf')");
        // Every frame belongs to this thread of a deployment request.
        thread = sql("INSERT INTO workflow_execution_thread (deployment_request_id) VALUES (?)", request);
    }

    @AfterClass
    public static void stop() throws Exception {
        device.stop();
    }

    @Test
    public void localBashSetsVariableAndLogs() throws Exception {
        long frame = frame(target);
        // host comes in through the variables operand. The script sets result and writes a warning
        // log.
        scriptlet.executeLocal(instruction("bash", "tio_setvar result \"$host is up\"\ntio_log warning \"checked $host\"", null, false), frame);
        // $host expands to the frame variable db-1.
        assertEquals("db-1 is up", variable(frame));
        assertEquals("checked db-1", value("SELECT CAST(d.detail_value AS VARCHAR) FROM workflow_execution_log l JOIN workflow_execution_log_detail d "
                + "ON d.workflow_execution_log_id = l.workflow_execution_log_id WHERE l.log_level = 'warning'"));
        // Standard output is logged with a message starting "std out:".
        assertTrue(((String) value("SELECT CAST(message AS VARCHAR) FROM workflow_execution_log WHERE message LIKE 'std out:%'")).contains("<tio>"));
    }

    @Test
    public void thrownExceptionLeavesVariables() throws Exception {
        long frame = frame(target);
        try {
            // result is set before tio_throw. The variable check after the catch shows it is not
            // written back.
            scriptlet.executeLocal(instruction("bash", "tio_setvar result no\ntio_throw NotReady \"$host is down\"", null, false), frame);
            fail();
        } catch (WorkflowThrownException e) {
            assertEquals("NotReady", e.getMessageParameters()[0]);
            // The parameters are the thrown name and the message, with $host expanded.
            assertEquals("db-1 is down", e.getMessageParameters()[1]);
        }
        assertEquals(null, variable(frame));
    }

    @Test
    public void timeoutStopsTheScript() throws Exception {
        try {
            // The timeout operand is 1, far below the 30-second sleep, so the run fails with a
            // TimeOutException cause.
            scriptlet.executeLocal(instruction("bash", "sleep 30", "1", false), frame(target));
            fail();
        } catch (DeploymentException e) {
            assertTrue(e.getCause() instanceof TimeOutException);
        }
    }

    @Test
    public void remoteBashRunsOnTheDevice() throws Exception {
        long frame = frame(target);
        long id = instruction("bash", "tio_setvar result \"$host at $(pwd)\"", null, true);
        File dir = Files.createTempDirectory("device").toFile();
        // The script is extracted into a temporary directory through the target's execute SAP.
        // executeRemote then runs that file in the directory, so $(pwd) is the directory path.
        String file = scriptlet.extract(id, scriptlet.getExecuteSapId((int) target), dir.getPath());
        scriptlet.executeRemote(id, frame, dir.getPath(), file);
        assertEquals("db-1 at " + dir.getPath(), variable(frame));
        assertTrue(((String) value("SELECT CAST(message AS VARCHAR) FROM workflow_execution_log WHERE message LIKE '%tioadmin@localhost%'")).startsWith("std out:"));
    }

    @Test(expected = NoDefaultExecuteSAPException.class)
    public void deviceWithoutExecuteSap() throws Exception {
        // The "bare" system has no default end point, so no execute SAP is found.
        scriptlet.executeRemote(instruction("bash", "true", null, true), frame(system("bare")), "/tmp", "x.sh");
    }

    @Test
    public void inlineExpectSetsVariable() throws Exception {
        long frame = frame(target);
        // The same tio_setvar works in an inline expect script.
        scriptlet.executeExpect(instruction("expect", "tio_setvar result \"$host inline\"", null, false), frame);
        assertEquals("db-1 inline", variable(frame));
    }

    @Test
    public void fileTransferFindsCopyAndLocalExecuteSaps() throws Exception {
        OperationsConnectionInfo info = new OperationsConnectionInfo();
        Connection conn = ConnectionManager.getConnection();
        // For a file transfer from local to target, the copy SAP is the local client SAP with its
        // credentials key "admin". The execute SAP is localExec.
        new SSH().findMatchingSaps(conn, (int) local, (int) target, 1, DeviceOperationType.FILE_TRANSFER, null, null, info);
        ConnectionManager.closeConnection(conn);
        assertEquals(Integer.valueOf((int) clientSap), info.getCopySapInfo().getClientSapId());
        assertEquals("admin", info.getCopySapInfo().getCredentialsKey());
        assertEquals(Integer.valueOf((int) localExec), info.getExecuteSapInfo().getHostSapId());
    }

    private static long system(String name) throws Exception {
        // A dcm_object row plus a managed_system row with the same id.
        long id = sql("INSERT INTO dcm_object (type_id, name) VALUES (3, ?)", name);
        sql("INSERT INTO managed_system (managed_system_id) VALUES (?)", id);
        return id;
    }

    private static long sap(long system, int protocol, int port, boolean host) throws Exception {
        long id = sql("INSERT INTO dcm_object (type_id, name) VALUES (9, 'sap')");
        sql("INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, app_protocol_id, port, host) "
                + "VALUES (?, ?, ?, ?, ?)", id, system, protocol, port, host);
        return id;
    }

    /** A frame whose variables are host=db-1, Device (the target) and result (no value). */
    private static long frame(long device) throws Exception {
        // The Device value is the system id as a string. result starts as NULL.
        long frame = sql("INSERT INTO call_stack_frame (workflow_execution_thread_id) VALUES (?)", thread);
        sql("INSERT INTO call_stack_public_variable VALUES (?, 'host', 'db-1'), (?, 'Device', ?), (?, 'result', NULL)",
                frame, frame, String.valueOf(device), frame);
        return frame;
    }

    private static long instruction(String language, String script, String timeout, boolean target) throws Exception {
        long id = ++instruction;
        // Every instruction has a language, a script and a variables operand passing host.
        sql("INSERT INTO string_operand (instruction_id, name, string_value) VALUES (?, 'language', ?)", id, language);
        sql("INSERT INTO script_operand (instruction_id, name, script_source) VALUES (?, 'script', ?)", id, script);
        sql("INSERT INTO invocation_parameter_operand (instruction_id, name, local_name) VALUES (?, 'variables', 'host')", id);
        if (timeout != null) {
            // The timeout operand's expression is the timeout string.
            sql("INSERT INTO invocation_parameter_operand (instruction_id, name, local_name, expression) VALUES "
                    + "(?, 'timeout', 'timeout', ?)", id, timeout);
        }
        if (target) {
            // The target operand names the Device variable of the frame.
            sql("INSERT INTO invocation_parameter_operand (instruction_id, name, local_name) VALUES (?, 'target', 'Device')", id);
        }
        return id;
    }

    private static Object variable(long frame) throws Exception {
        // Value of the frame's result variable, or null if none was written.
        return value("SELECT variable_value FROM call_stack_public_variable WHERE call_stack_frame_id = ? AND name = 'result'", frame);
    }
}
