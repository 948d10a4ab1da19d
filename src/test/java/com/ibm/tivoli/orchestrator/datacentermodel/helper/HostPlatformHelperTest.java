/*
 * Drives one host platform through a full virtual-server lifecycle. Capacity comes from
 * host_resource and demand from the template's resource_requirement rows, and each helper call is
 * checked against the allocation rows it leaves.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.DataCenterException;

public class HostPlatformHelperTest {

    private final DcmFixture f = new DcmFixture();

    @After
    public void tearDown() throws Exception {
        f.close("server_template");
    }

    @Test
    public void virtualServersAndResourcesStayWithinTheHostCapacity() throws Throwable {
        int host = f.device("host");
        f.sql("INSERT INTO host_platform VALUES (?, 77)", host);
        // The host offers cpu (4, 1) and memory (1, 2048); the template asks for 2 cpu and 1
        // memory of size 1024, so one server uses up the single memory unit.
        f.sql("INSERT INTO host_resource VALUES (?, 'cpu', 4, 1), (?, 'memory', 1, 2048)", host, host);
        int template = f.sql("INSERT INTO server_template (name) VALUES ('vm')");
        f.sql("INSERT INTO resource_requirement (server_template_id, resource_type, resource_count, resource_size) "
                + "VALUES (?, 'cpu', 2, 0), (?, 'memory', 1, 1024)", template, template);
        assertEquals(77, f.call(HostPlatformHelper.class, "getHostPlatformSoftware", host));

        int vm = (Integer) f.call(HostPlatformHelper.class, "allocateVirtualServer", host, template, "vm1");
        // One allocation row for each template requirement: cpu and memory.
        assertEquals(2L, f.query("SELECT COUNT(*) FROM resource_allocation WHERE server_id = ?", vm));
        try { // the memory count is used up: nothing of the second server is kept
            f.call(HostPlatformHelper.class, "allocateVirtualServer", host, template, "vm2");
            fail();
        } catch (DataCenterException expected) {
        }
        assertNull(f.query("SELECT dcm_object_id FROM dcm_object WHERE name = 'vm2'"));

        int req = f.sql("INSERT INTO resource_requirement (server_template_id, resource_type, resource_count) "
                + "VALUES (?, 'cpu', 1)", template);
        // A further cpu requirement of count 1 is allocated to vm as a row of its own.
        f.call(HostPlatformHelper.class, "allocateVirtualResource", host, vm, req);
        Object alloc = f.query("SELECT MAX(resource_allocation_id) FROM resource_allocation WHERE server_id = ?", vm);
        // The extra cpu unit raises vm's cpu use from 2+1=3 to 4, the host's figure, so this
        // succeeds; the next +1 would need 5 and is refused.
        f.call(HostPlatformHelper.class, "expandResourceAllocation", host, alloc, 1, 0.5);
        try {
            f.call(HostPlatformHelper.class, "expandResourceAllocation", host, alloc, 1, 0);
            fail();
        } catch (DataCenterException expected) {
        }
        try {
            // The allocation now holds count 2, so taking away 3 would go below zero and is
            // refused.
            f.call(HostPlatformHelper.class, "reduceResourceAllocation", host, alloc, 3, 0);
            fail();
        } catch (DataCenterException expected) {
        }
        // Taking back 2 and 0.5 undoes both the allocate and the expand, leaving the expected
        // count 0 and size 0.0.
        f.call(HostPlatformHelper.class, "reduceResourceAllocation", host, alloc, 2, 0.5);
        assertEquals("0 0.0", f.query("SELECT resource_count || ' ' || resource_size FROM resource_allocation "
                + "WHERE resource_allocation_id = ?", alloc));
        f.call(HostPlatformHelper.class, "deallocateVirtualResource", alloc);
        // Deallocating removes only that row; the two template allocations stay.
        assertEquals(2L, f.query("SELECT COUNT(*) FROM resource_allocation WHERE server_id = ?", vm));

        f.call(HostPlatformHelper.class, "destroyVirtualServer", vm);
        // Destroying the server frees all its allocations on the host and deletes the server row.
        assertEquals(0L, f.query("SELECT COUNT(*) FROM resource_allocation WHERE host_platform_id = ?", host));
        assertNull(f.query("SELECT server_id FROM server WHERE server_id = ?", vm));
    }
}
