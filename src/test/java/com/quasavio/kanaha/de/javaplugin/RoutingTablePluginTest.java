/*
 * Runs the Windows routing-table plug-in against a local SSH server started by SshStandIn. The DCM
 * is set up so the target server's management interface is localhost and its default protocol end
 * points lead to that server's port. The test captures DeviceOperationHelper's log to learn which
 * script file was copied, and points java.io.tmpdir at an empty directory to check that the local
 * copy is removed. The finally block undoes every global change: the tmpdir property, the logger
 * settings, the LocalServerId property row and the SSH server.
 */
package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.sshd.server.SshServer;
import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.de.javaplugin.sap.DeviceOperationHelper;
import com.quasavio.stubs.ssh.SshStandIn;

/** ApplyRoutingTableWithCredentials copies its script to a device (the ssh stand-in) and runs it there. */
public class RoutingTablePluginTest extends PluginFixture {

    @Test
    public void scriptIsCopiedAndRun() throws Exception {
        SshServer device = SshStandIn.start(0, "tioadmin", "secret");
        String tmp = System.getProperty("java.io.tmpdir");
        // The directory starts empty, so a length of 0 afterwards shows that the plug-in removed
        // its local script.
        File local = Files.createTempDirectory("de-server").toFile();
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger(DeviceOperationHelper.class.getName());
        // DEBUG makes the helper log the copy step, and disabling additivity keeps these messages
        // out of the parent loggers while the test runs.
        logger.addAppender(new WriterAppender(new SimpleLayout(), log));
        logger.setLevel(Level.DEBUG);
        logger.setAdditivity(false);
        try {
            int de = object("de-server", "managed_system");
            // MERGE with KEY replaces any row left from an earlier run instead of failing. The row
            // marks de as the local server.
            sql("MERGE INTO dcm_object_property (dcm_object_id, component_id, property_key, property_value) "
                    + "KEY (dcm_object_id, component_id, property_key) VALUES (0, 0, 'LocalServerId', ?)", String.valueOf(de));
            int target = object("win-server", "managed_system", "server");
            // The plug-in reaches the target through this management interface, whose address is
            // localhost.
            sql("INSERT INTO network_interface (network_interface_id, system_id, ipaddress, management) VALUES (?, ?, "
                    + "'localhost', TRUE)", object("win-nic"), target);
            // The client end point sits on the local server at port 22, and the host end point on
            // the target at the port the SSH server listens on.
            int client = sap(de, 22, false);
            int host = sap(target, device.getPort(), true);
            // Both credentials use the key "admin", matching ClientCredentialsKey and
            // HostCredentialsKey. The commit is explicit because these inserts bypass the sql()
            // helper.
            new PasswordCredentials(client, "admin", "tio", "").insert(conn);
            new PasswordCredentials(host, "admin", "tioadmin", "secret").insert(conn);
            conn.commit();
            // Both default end-point rows of the target point at the host SSH end point.
            sql("INSERT INTO default_protocol_end_point VALUES (?, 1, ?), (?, 2, ?)", target, host, target, host);
            int table = object("routes");
            int template = sql("INSERT INTO server_template (owner_id) VALUES (?)", table);
            sql("INSERT INTO route_template (server_template_id, subnetwork_id, gateway) VALUES (?, ?, '127.0.0.1')", template,
                    sql("INSERT INTO subnetwork (ipaddress, netmask) VALUES ('127.12.0.0', '255.255.0.0')"));
            // The property is changed only right before the run and is restored in finally,
            // because other code in the same JVM reads it.
            System.setProperty("java.io.tmpdir", local.getPath());
            run("com.quasavio.kanaha.de.javaplugin.software.Windows.ApplyRoutingTableWithCredentials", "DeviceID=" + target,
                    "RoutingTableId=" + table, "RemoveExistingRoutes=no", "ClientCredentialsKey=admin",
                    "HostCredentialsKey=admin", "DestinationCredentialsKey=admin");
            assertEquals(0, local.list().length);
            // the device is this machine: the script is in /tmp, and sh ran it (route knows no -p)
            String name = log.toString().replaceAll("(?s).*/tmp/(net-intf-conf-\\d+\\.bat) on device " + target + ": .*", "$1");
            assertTrue(log.toString().contains("Usage: route"));
            File copy = new File("/tmp", name);
            // One route template gives one line. RemoveExistingRoutes=no means no route delete
            // line is written before it.
            assertEquals("route -p add 127.12.0.0 mask 255.255.0.0 127.0.0.1\r\n", new String(Files.readAllBytes(copy.toPath())));
            assertTrue(copy.canExecute());
            copy.delete();
            // A system without a default protocol end point makes the plug-in fail before it
            // connects.
            assertEquals("COPTDM017EcannotFindDefaultProtocolEndPoint", error("com.quasavio.kanaha.de.javaplugin.software.Windows."
                    + "ApplyRoutingTableWithCredentials", "DeviceID=" + object("bare", "managed_system"), "RoutingTableId=" + table,
                    "RemoveExistingRoutes=no", "ClientCredentialsKey=admin", "HostCredentialsKey=admin",
                    "DestinationCredentialsKey=admin"));
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
            logger.setLevel(null);
            logger.setAdditivity(true);
            sql("DELETE FROM dcm_object_property WHERE dcm_object_id = 0 AND property_key = 'LocalServerId'");
            device.stop();
        }
    }

    /** An SSH service access point (host or client side) of the system. */
    private static int sap(int system, int port, boolean host) throws Exception {
        // The host flag tells the host side of the end point from the client side. The new
        // object's id doubles as the protocol_end_point id.
        int id = object("ssh");
        sql("INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, app_protocol_id, port, host) "
                + "VALUES (?, ?, 1, ?, ?)", id, system, port, host);
        return id;
    }
}
