/*
 * Runs the load balancer plug-ins against a local SNMP agent, started once for the class on the
 * port from the snmp setting, and reads the agent's table values back by OID to see what each
 * plug-in wrote. A load balancer object with read and write SNMP SAPs is also built once, and
 * every plug-in call names it by Device ID and an access context. realServerInGroup takes a real
 * server through creation, activation and grouping to deletion. deviceErrors checks the error
 * codes for a bad index, wrong communities and a device without SAPs.
 */
package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.stubs.snmp.LoadBalancerAgentStandIn;

/** The load balancer plug-ins against the SNMP agent stand-in at the port of the snmp setting. */
public class AlteonPluginsTest extends PluginFixture {

    /**
     * Prefix of the agent's table OIDs; the tests append a column path and an index.
     */
    private static final String SLB = "1.3.6.1.4.1.1872.2.5.4.1.1";
    /**
     * Static and shared by both tests, whose run order JUnit does not fix.
     */
    private static LoadBalancerAgentStandIn agent;
    private static int lb;

    @BeforeClass
    public static void startAgent() throws Exception {
        agent = LoadBalancerAgentStandIn.start(Integer.parseInt(XmlSetting.getAttrStringValue(XmlSetting.getSnmpElement(),
                "port")), "public", "private");
        // The test later expects GetRealGroupIndex to return 4 for this address.
        agent.addVirtualServer(1, "127.9.0.100", 4);
        // Its communities match the agent's: public for read and private for write.
        lb = loadBalancer("public", "private");
    }

    @AfterClass
    public static void stopAgent() throws Exception {
        agent.stop();
    }

    @Test
    public void realServerInGroup() throws Exception {
        // Plug-in outputs come back in a map; the server index is kept as text so it can build
        // OIDs and plug-in inputs.
        String server = alteon("CreateRealServer", "Server IP Address=127.9.0.1").get("Server Index").toString();
        assertEquals(server, alteon("GetRealServerIndex", "Server IP Address=127.9.0.1").get("Real Server Index"));
        // The new server's column reads 3 after creation, 2 after activation and 3 again after
        // deactivation.
        assertEquals("3", agent.get(SLB + ".2.2.1.3." + server));
        alteon("ActivateServer", "Server Index=" + server);
        assertEquals("2", agent.get(SLB + ".2.2.1.3." + server));
        alteon("DeactivateServer", "Server Index=" + server);
        assertEquals("3", agent.get(SLB + ".2.2.1.3." + server));
        String group = alteon("GetRealGroupIndex", "Virtual IP Address=127.9.0.100").get("Real Group Index").toString();
        assertEquals("4", group);
        // Group 1 stays free both before and after the server joins group 4, so the next available
        // index does not move.
        assertEquals("1", alteon("GetNextAvailableGroupIndex").get("Group Index"));
        alteon("AddServerToGroup", "Group Index=" + group, "Server Index=" + server);
        // Adding the server writes its index under group 4's entry in the agent.
        assertEquals(server, agent.get(SLB + ".3.2.1.2.4"));
        assertEquals("1", alteon("GetNextAvailableGroupIndex").get("Group Index"));
        assertEquals("1", alteon("GetVirtualIPIndex", "Virtual IP Address=127.9.0.100").get("Virtual IP Index"));
        assertEquals("2", alteon("GetNextAvailableVirtualIPIndex").get("Virtual IP Index"));
        // The same activation through the read SAP is refused with the invalid variable value
        // code.
        assertEquals("COPTDM113EdeInvalidVariableValue", error(ALTEON + "ActivateServer", "Device ID=" + lb,
                "Access Context=read", "Server Index=" + server));
        alteon("DeleteRealServer", "Server Index=" + server);
        // Deleting the real server also clears it from the group, and the look-up by address below
        // then fails.
        assertEquals("", agent.get(SLB + ".3.2.1.2.4"));
        assertEquals("COPTDM121EdeUnexpectedDriverError", error(ALTEON + "GetRealServerIndex", "Device ID=" + lb,
                "Access Context=read", "Server IP Address=127.9.0.1"));
    }

    @Test
    public void deviceErrors() throws Exception {
        // Neither group 2 nor server 200 was created on the agent, so the plug-in fails with the
        // driver error code.
        assertEquals("COPTDM121EdeUnexpectedDriverError", error(ALTEON + "AddServerToGroup", "Device ID=" + lb,
                "Access Context=write", "Group Index=2", "Server Index=200"));
        // A second load balancer whose communities differ from the ones the agent was started
        // with.
        int wrong = loadBalancer("guess", "guess");
        assertEquals("COPTDM121EdeUnexpectedDriverError", error(ALTEON + "GetNextAvailableGroupIndex", "Device ID=" + wrong,
                "Access Context=read"));
        // A load balancer object without any protocol end points has no SAP to reach the device
        // through.
        assertEquals("COPTDM070EdeCannotFindDeviceAppProtocolSAP", error(ALTEON + "GetNextAvailableGroupIndex",
                "Device ID=" + object("no-lb", "managed_system", "load_balancer"), "Access Context=read"));
    }

    private static final String ALTEON = "com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon.";

    /** Runs the plug-in on the load balancer with write access. */
    private static java.util.Map alteon(String plugin, String... nameValues) throws Exception {
        // Copies the inputs into an Object[] two slots longer so the array can be passed as run's
        // arguments; for example ("A=1") becomes ["A=1", "Device ID=" + lb, "Access
        // Context=write"].
        Object[] values = Arrays.copyOf(nameValues, nameValues.length + 2, Object[].class);
        values[nameValues.length] = "Device ID=" + lb;
        values[nameValues.length + 1] = "Access Context=write";
        return run(ALTEON + plugin, values);
    }

    /** A load balancer managed at 127.0.0.1 with SNMP SAPs "read" and "write" of these communities. */
    private static int loadBalancer(String read, String write) throws Exception {
        int id = object("alteon", "managed_system", "load_balancer");
        // The management interface is a separate object owned by the load balancer.
        sql("INSERT INTO network_interface (network_interface_id, system_id, ipaddress, management) VALUES (?, ?, '127.0.0.1', "
                + "TRUE)", object("alteon-mgmt"), id);
        String[][] saps = { { "read", read }, { "write", write } };
        for (int i = 0; i < saps.length; i++) {
            int sap = object("alteon-snmp");
            // The context column holds the name that a plug-in's Access Context input selects.
            sql("INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, app_protocol_id, port, context) "
                    + "VALUES (?, ?, 3, 161, ?)", sap, id, saps[i][0]);
            // user_credentials generates the id, which snmp_credentials reuses as its key and
            // which the SAP takes as its default.
            int cred = sql("INSERT INTO user_credentials (protocol_end_point_id, search_key) VALUES (?, 'snmp')", sap);
            sql("INSERT INTO snmp_credentials (snmp_credentials_id, community) VALUES (?, ?)", cred, saps[i][1]);
            sql("UPDATE protocol_end_point SET default_credentials_id = ? WHERE protocol_end_point_id = ?", cred, sap);
        }
        return id;
    }
}
