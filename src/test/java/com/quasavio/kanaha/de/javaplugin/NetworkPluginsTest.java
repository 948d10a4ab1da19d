package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The simulator's and the Windows network plug-ins on the interfaces of a server in the DCM. */
public class NetworkPluginsTest extends PluginFixture {

    /**
     * Full class-name prefixes are needed here because run() prepends the datacentermodel package
     * only to names without a dot.
     */
    private static final String SIMULATOR = "com.quasavio.kanaha.de.javaplugin.simulator.";
    private static final String WINDOWS = "com.quasavio.kanaha.de.javaplugin.software.Windows.";

    /**
     * These ids are all set by server(), so a test must call it before reading them.
     */
    private int server;
    private int data;
    private int nic;
    private int mgmt;

    /** A server with a managed interface "data" on a NIC in 127.5.0.0/24 and an unmanaged one. */
    private void server() throws Exception {
        server = object("net-srv", "managed_system", "server");
        nic = object("net-nic");
        sql("INSERT INTO nic (nic_id, system_id) VALUES (?, ?)", nic, server);
        int old = sql("INSERT INTO subnetwork (ipaddress, netmask) VALUES ('127.5.0.0', '255.255.255.0')");
        data = object("data");
        sql("INSERT INTO network_interface (network_interface_id, system_id, ipaddress, nic_id, subnetwork_id) VALUES "
                + "(?, ?, '127.5.0.9', ?, ?)", data, server, nic, old);
        sql("INSERT INTO network_interface (network_interface_id, system_id, ipaddress, managed) VALUES (?, ?, '127.6.0.9', "
                + "FALSE)", mgmt = object("mgmt"), server);
    }

    /** A subnetwork whose first address is taken. */
    private static int subnetwork(String ip) throws Exception {
        int id = sql("INSERT INTO subnetwork (ipaddress, netmask) VALUES (?, '255.255.255.0')", ip + "0");
        // request_id 1 is the same request id that run() passes to every plug-in by default.
        sql("INSERT INTO allocated_ip_address (subnetwork_id, ipaddress, request_id) VALUES (?, ?, 1)", id, ip + "1");
        return id;
    }

    @Test
    public void simulatorMovesInterfaces() throws Exception {
        server();
        int dest = subnetwork("127.7.0.");
        run(SIMULATOR + "SimulatorMoveNetworkInterfaces", "Server ID=" + server, "Destination Subnetwork ID=" + dest);
        // The move gives the interface the destination subnetwork: .0 is the network address and
        // .1 is allocated, so the test expects 127.7.0.2.
        assertEquals("127.7.0.2", query("SELECT ipaddress FROM network_interface WHERE network_interface_id = ? "
                + "AND subnetwork_id = ?", data, dest));
        assertEquals("127.6.0.9", query("SELECT ipaddress FROM network_interface WHERE network_interface_id = ?", mgmt));
        // The add/remove plug-in accepts no Action=move and fails with the invalid-variable code.
        assertEquals("COPTDM113EdeInvalidVariableValue", error(SIMULATOR + "SimulatorAddRemoveNetworkInterfaces",
                "Server ID=" + server, "Destination Subnetwork ID=" + dest, "Action=move"));
        run(SIMULATOR + "SimulatorAddRemoveNetworkInterfaces", "Server ID=" + server, "Destination Subnetwork ID=" + dest,
                "Action=remove");
        // COALESCE is null only when both the address and the subnetwork id are null, so this
        // proves that remove cleared both.
        assertNull(query("SELECT COALESCE(ipaddress, subnetwork_id) FROM network_interface WHERE network_interface_id = ?", data));
    }

    @Test
    public void scriptMovesInterfacesAndRoutes() throws Exception {
        server();
        int dest = subnetwork("127.8.0.");
        int group = object("net-group");
        int template = sql("INSERT INTO server_template (owner_id) VALUES (?)", group);
        int any = sql("INSERT INTO subnetwork (ipaddress, netmask) VALUES ('0.0.0.0', '255.255.255.255')");
        sql("INSERT INTO route_template (server_template_id, subnetwork_id, gateway) VALUES (?, ?, '127.8.0.254')", template, any);
        sql("INSERT INTO route_template (server_template_id, subnetwork_id, gateway) VALUES (?, ?, '127.8.0.253')", template, dest);
        String dir = System.getProperty("java.io.tmpdir");
        String file = (String) run(WINDOWS + "CreateScriptMoveNetworkInterfaces", "Server ID=" + server,
                "Destination Group of Servers ID=" + group, "Destination Subnetwork ID=" + dest, "Local Temp Path=" + dir)
                .get("Script File Name");
        assertEquals("netsh interface ip delete address \\\"data\\\" addr=127.5.0.9 gateway=all\r\n"
                + "netsh interface ip add address \\\"data\\\" addr=127.8.0.2 mask=255.255.255.0 gateway=127.8.0.254 gwmetric=1\r\n"
                + "\r\nroute delete *\r\n\r\n"
                + "route add 0.0.0.0 mask 255.255.255.255 127.8.0.254\r\n"
                + "route add 127.8.0.0 mask 255.255.255.0 127.8.0.253\r\n", new String(Files.readAllBytes(new File(file).toPath())));
        new File(file).delete();
        // Creating the script leaves the DCM untouched, so the interface keeps its old address.
        assertEquals("127.5.0.9", query("SELECT ipaddress FROM network_interface WHERE network_interface_id = ?", data));
        int other = object("net-group-no-default");
        sql("INSERT INTO route_template (server_template_id, subnetwork_id, gateway) VALUES (?, ?, '127.8.0.253')",
                sql("INSERT INTO server_template (owner_id) VALUES (?)", other), dest);
        assertEquals("COPTDM138EnoDestinationDefaultRoute", error(WINDOWS + "CreateScriptMoveNetworkInterfaces",
                "Server ID=" + server, "Destination Group of Servers ID=" + other,
                "Destination Subnetwork ID=" + dest, "Local Temp Path=" + dir));
    }

    @Test
    public void newInterfaceName() throws Exception {
        server();
        assertEquals("data", run(WINDOWS + "GetNewNetworkInterfaceName", "NicID=" + nic).get("NewName"));
        // A NIC with no interface on it yields no NewName variable at all.
        assertNull(run(WINDOWS + "GetNewNetworkInterfaceName", "NicID=" + object("bare-nic")).get("NewName"));
    }
}
