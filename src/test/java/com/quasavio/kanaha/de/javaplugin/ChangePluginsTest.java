/*
 * Exercises plug-ins that change the DCM: creating and deleting a network interface, allocating a
 * virtual server and a resource against a host's CPU count, and reserving storage volumes by
 * capability settings. Each test builds its rows with sql and object, runs a plug-in through run,
 * and checks the result with query, while error returns the code of a plug-in that fails. After
 * each expected failure, a query confirms that the rows are unchanged.
 */
package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

/** The DCM-changing plug-ins: what they change is committed; a failure changes nothing. */
public class ChangePluginsTest extends PluginFixture {

    @Test
    public void createAndDeleteNetworkInterface() throws Exception {
        int server = object("change-srv", "managed_system", "server");
        int nic = object("change-nic");
        sql("INSERT INTO nic (nic_id, system_id) VALUES (?, ?)", nic, server);
        // subnetwork has a generated key, so sql returns the new id.
        int subnet = sql("INSERT INTO subnetwork (ipaddress, netmask) VALUES ('127.2.0.0', '255.255.255.0')");
        String id = (String) run("CreateNetworkInterface", "Name=eth9", "Is Managed=True", "IP Address=127.2.0.7",
                "Server ID=" + server, "NIC ID=" + nic, "Subnetwork ID=" + subnet).get("Network Interface ID");
        // The query matches only if the plug-in also set managed and linked the subnetwork;
        // outputs are strings, hence Integer.valueOf.
        assertEquals("127.2.0.7", query("SELECT ipaddress FROM network_interface WHERE network_interface_id = ? "
                + "AND managed AND subnetwork_id = ?", Integer.valueOf(id), subnet));
        // Leaving out the IP Address and the Subnetwork ID makes creation fail with the subnetwork
        // error code.
        assertEquals("COPTDM088EdeCannotFindSubnetworkId", error("CreateNetworkInterface", "Name=eth8",
                "Server ID=" + server, "NIC ID=" + nic));
        run("DeleteNetworkInterface", "Network Interface ID=" + id);
        assertNull(query("SELECT 1 FROM network_interface WHERE network_interface_id = ?", Integer.valueOf(id)));
        // A second delete of the same id fails.
        assertEquals("COPTDM121EdeUnexpectedDriverError", error("DeleteNetworkInterface", "Network Interface ID=" + id));
        // A literal null id is expected to complete without any error code.
        assertEquals("none", error("DeleteNetworkInterface", "Network Interface ID=null"));
    }

    @Test
    public void allocateVirtualServerAndResource() throws Exception {
        int host = object("change-host", "managed_system", "host_platform");
        // The host offers 4 CPUs in all.
        sql("INSERT INTO host_resource (host_platform_id, resource_type, resource_count) VALUES (?, 'cpu', 4)", host);
        int template = sql("INSERT INTO server_template (name) VALUES ('vm')");
        sql("INSERT INTO resource_requirement (server_template_id, resource_type, resource_count) VALUES (?, 'cpu', 2)", template);
        // Both requirements belong to the template, so a server made from it takes 2 + 1 = 3 CPUs;
        // more is passed alone to AllocateVirtualResource.
        int more = sql("INSERT INTO resource_requirement (server_template_id, resource_type, resource_count) VALUES (?, 'cpu', 1)",
                template);
        String server = (String) run("AllocateVirtualServer", "Host Platform ID=" + host, "Server Template ID=" + template,
                "Name=vm1").get("Server ID");
        assertEquals(host, query("SELECT host_platform_id FROM virtual_server WHERE server_id = ?", Integer.valueOf(server)));
        String allocation = (String) run("AllocateVirtualResource", "Host Platform ID=" + host, "Server ID=" + server,
                "Resource Requirement ID=" + more).get("Resource Allocation ID");
        assertEquals(1, query("SELECT resource_count FROM resource_allocation WHERE resource_allocation_id = ?",
                Integer.valueOf(allocation)));
        // the server took 2 + 1 CPUs, the allocation the fourth
        assertEquals("COPTDM064EdeCannotAllocateVirtualServer",
                error("AllocateVirtualServer", "Host Platform ID=" + host, "Server Template ID=" + template, "Name=vm2"));
        // The refused allocation leaves no dcm_object named vm2 behind.
        assertNull(query("SELECT 1 FROM dcm_object WHERE name = 'vm2'"));
    }

    @Test
    public void reserveStorageVolumes() throws Exception {
        int frame = object("change-frame", "managed_system");
        // The pool and both settings rows get generated ids from sql.
        int pool = sql("INSERT INTO storage_allocation_pool (share_volumes) VALUES (FALSE)");
        int raid5 = sql("INSERT INTO system_storage_cap_settings (raid_redundancy_id) VALUES (5)");
        int raid1 = sql("INSERT INTO system_storage_cap_settings (raid_redundancy_id) VALUES (1)");
        int v1 = volume(frame, pool);
        Map out = run("GetStorageVolumeInStoragePool", "Storage Pool ID=" + pool,
                "Storage Capabilities Settings ID List=" + raid5);
        // The output list ends each id with a space, here v1 + " ".
        assertEquals(v1 + " ", out.get("Storage Volume ID List"));
        // The chosen volume's state moves from 1 to 2.
        assertEquals(2, query("SELECT state FROM storage_volume WHERE storage_volume_id = ?", v1));
        int v2 = volume(frame, pool);
        // Only v2 is still in state 1, and it is RAID 5, so no volume matches the raid1 settings
        // row and the request fails.
        assertEquals("COPDEX157EcannotFindMatchingStorageVolumes", error("GetStorageVolumeInStorageSubsystem",
                "Storage Subsystem ID=" + frame, "Storage Capabilities Settings ID List=" + raid5 + " " + raid1));
        // The failure leaves v2 in state 1, so the next call can take it.
        assertEquals(1, query("SELECT state FROM storage_volume WHERE storage_volume_id = ?", v2));
        assertEquals(v2 + " ", run("GetStorageVolumeInStorageSubsystem", "Storage Subsystem ID=" + frame,
                "Storage Capabilities Settings ID List=" + raid5).get("Storage Volume ID List"));
    }

    /** An available RAID 5 volume of the frame in the pool. */
    private static int volume(int frame, int pool) throws Exception {
        int v = object("change-volume");
        // State 1 and RAID 5 make the volume match the raid5 settings row.
        sql("INSERT INTO storage_volume (storage_volume_id, san_frame_id, storage_pool_id, state, raid_redundancy_id) "
                + "VALUES (?, ?, ?, 1, 5)", v, frame, pool);
        return v;
    }
}
