/*
 * Tests NetworkingHelper on the two switches built in setUp: VLAN carriage and the broadcast links
 * between peer ports, port status and trunking, interface ownership, routes, ACLs and the address
 * history. links() counts the vlan_broadcast_link rows of the two VLAN 10 rows, one per switch.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quasavio.ejb.dcm.interaction.DcmInteractionException;

public class NetworkingHelperTest {

    private final DcmFixture f = new DcmFixture();

    private int switchA, portA, portB, vlanA, vlanB;

    /** Two switches, a port of each cabled to the other, both trunking (TRUNK, DOT1Q), VLAN 10 on each. */
    @Before
    public void setUp() throws Exception {
        switchA = f.device("swA");
        int switchB = f.device("swB");
        portA = nic(switchA);
        portB = nic(switchB);
        // Each port names the other as its peer, so the cable is seen from both ends.
        f.sql("INSERT INTO switch_port (switch_port_id, peer_nic_id) VALUES (?, ?), (?, ?)", portA, portB, portB, portA);
        f.sql("INSERT INTO vlan_switch_endpoint VALUES (?, 2, 3), (?, 2, 3)", portA, portB);
        vlanA = f.sql("INSERT INTO vlan (switch_id, vlan_number) VALUES (?, 10)", switchA);
        vlanB = f.sql("INSERT INTO vlan (switch_id, vlan_number) VALUES (?, 10)", switchB);
    }

    private int nic(int systemId) throws Exception {
        int id = f.object(8, "nic");
        // Switch ports here are plain nic rows with only an id and the owning system.
        f.sql("INSERT INTO nic (nic_id, system_id) VALUES (?, ?)", id, systemId);
        return id;
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    private Object links() throws Exception {
        return f.query("SELECT COUNT(*) FROM vlan_broadcast_link WHERE vlan_id IN (?, ?)", vlanA, vlanB);
    }

    @Test
    public void carryingVlanOnBothEndsMergesDomainsAndClearingSplitsThem() throws Throwable {
        f.call(NetworkingHelper.class, "postCarryVLANThroughSwitchEndpoint", portB, vlanB);
        // Carrying the VLAN on only one end of the cable makes no link.
        assertEquals(0L, links());
        f.call(NetworkingHelper.class, "postCarryVLANThroughSwitchEndpoint", portA, vlanA);
        // With both ends carrying VLAN 10, two link rows appear for the pair.
        assertEquals(2L, links());
        f.call(NetworkingHelper.class, "postClearVLANFromSwitchEndpoint", portA, vlanA);
        // Clearing one end removes every link of the pair.
        assertEquals(0L, links());
        f.call(NetworkingHelper.class, "postCarryVLANThroughSwitchEndpoint", portA, vlanA);
        // Deleting the VLAN also removes the links it was part of, along with its vlan row.
        f.call(NetworkingHelper.class, "deleteVlan", switchA, vlanA);
        assertEquals(0L, links());
        assertNull(f.query("SELECT vlan_id FROM vlan WHERE vlan_id = ?", vlanA));
    }

    @Test
    public void portStatusModeAndEncapsulationChange() throws Throwable {
        f.call(NetworkingHelper.class, "changeSwitchPortStatus", portA, false);
        assertEquals(false, f.query("SELECT enabled FROM switch_port WHERE switch_port_id = ?", portA));
        assertEquals(true, f.call(NetworkingHelper.class, "isInTrunkingMode", portA));
        // The encapsulation name is accepted in lower case.
        f.call(NetworkingHelper.class, "validateTrunkingEncapsulation", "dot1q");
        try {
            f.call(NetworkingHelper.class, "validateTrunkingMode", "sideways");
            fail();
        } catch (DcmInteractionException expected) {
        }
        // Trunk memberships for both ports, so the check below shows that switching portA to
        // access also clears its peer's.
        f.sql("INSERT INTO vlans_in_trunk VALUES (?, ?), (?, ?)", vlanA, portA, vlanB, portB);
        f.call(NetworkingHelper.class, "postChangeSwitchEndpointAttributes", portA, vlanA, "access", "");
        // In access mode the port joins the given VLAN, and its encapsulation id becomes 1.
        assertEquals(vlanA, f.query("SELECT vlan_id FROM switch_endpoint_in_vlan WHERE endpoint_id = ?", portA));
        assertEquals(1, f.query("SELECT encapsulation_type_id FROM vlan_switch_endpoint WHERE endpoint_id = ?", portA));
        assertEquals(0L, f.query("SELECT COUNT(*) FROM vlans_in_trunk WHERE endpoint_id IN (?, ?)", portA, portB));
        assertEquals(false, f.call(NetworkingHelper.class, "isInTrunkingMode", portA));
    }

    @Test
    public void routesAclsAndAllocatedAddresses() throws Throwable {
        int itf = f.object(8, "eth0");
        f.sql("INSERT INTO network_interface (network_interface_id, system_id) VALUES (?, ?)", itf, switchA);
        // The interface must belong to the given system: switchA owns it, portA does not.
        f.call(NetworkingHelper.class, "checkNetworkInterface", switchA, itf);
        try {
            f.call(NetworkingHelper.class, "checkNetworkInterface", portA, itf);
            fail();
        } catch (DcmInteractionException expected) {
        }
        // The route is added with a null argument and gateway localhost, then found by that
        // gateway.
        f.call(NetworkingHelper.class, "postCreateRoute", itf, null, "localhost");
        Object route = f.query("SELECT route_id FROM route WHERE network_interface_id = ? AND gateway = 'localhost'", itf);
        f.call(NetworkingHelper.class, "postRemoveRoute", route);
        assertNull(f.query("SELECT route_id FROM route WHERE route_id = ?", route));

        f.call(NetworkingHelper.class, "postEnableACL", 7, itf, 2);
        f.call(NetworkingHelper.class, "postDisableACL", 8, itf);
        // After disabling with acl 8, the interface's first row shows acl 8, the type 2 from the
        // enable, and enabled false.
        assertEquals("8 2 FALSE", f.query("SELECT acl_id || ' ' || type || ' ' || enabled FROM acl_network_interface "
                + "WHERE network_interface_id = ?", itf));
        // Removal takes the system id switchA, not the interface id, and still clears the
        // interface's ACL.
        f.call(NetworkingHelper.class, "postRemoveACL", 8, switchA);
        assertNull(f.query("SELECT acl_id FROM acl_network_interface WHERE network_interface_id = ?", itf));

        f.sql("INSERT INTO address_allocation_history (subnetwork_id, nic_id, ipaddress) VALUES (5, ?, 'a'), (5, ?, 'b'), "
                + "(6, ?, 'c')", portA, portA, portA);
        // Only subnetwork 5 addresses of the NIC are returned, a and b in that order; subnetwork
        // 6's c is left out.
        assertArrayEquals(new String[] { "a", "b" },
                (String[]) f.call(NetworkingHelper.class, "getAllocatedIpAddress", portA, 5));
    }
}
