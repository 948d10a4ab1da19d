/*
 * Checks cluster-domain, topology, lock and repository helpers against the database. Each test
 * builds rows through DcmFixture, calls a helper method by name with its arguments turned into
 * strings, and then queries the rows it left. JUnit makes a fresh instance, and so a fresh fixture
 * and connection, for every test, and tearDown removes what the test created.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.quasavio.kanaha.de.DeploymentException;

public class ClusterDomainHelperTest {

    private final DcmFixture f = new DcmFixture();

    @After
    public void tearDown() throws Exception {
        // server_template rows are inserted straight into their table rather than made as objects,
        // so the id-based object cleanup misses them and close must empty that table too.
        f.close("server_template");
    }

    /**
     * Creates an object of type 15 with its software_resource row on the given managed system, and
     * returns the new id.
     */
    private int resource(String name, int node) throws Exception {
        int id = f.object(15, name);
        f.sql("INSERT INTO software_resource (software_resource_id, managed_system_id) VALUES (?, ?)", id, node);
        return id;
    }

    /**
     * Inserts a dependency with qualifier 'q' and links it to each listed node; with no nodes it
     * gets no link rows. Returns the key generated by the first insert.
     */
    private int dependency(int from, int to, String relation, int... nodes) throws Exception {
        int id = f.sql("INSERT INTO software_resource_dependency (software_resource_id, target_id, relationship_name, "
                + "qualifier) VALUES (?, ?, ?, 'q')", from, to, relation);
        for (int i = 0; i < nodes.length; i++) {
            f.sql("INSERT INTO cluster_resource_dependency_in_node VALUES (?, ?)", nodes[i], id);
        }
        return id;
    }

    @Test
    public void dependencyLinksGoOnTheDomainsNodesAndAttributesAreReplaced() throws Throwable {
        int domain = f.object(0, "domain", "cluster_domain");
        int n1 = f.device("n1"), n2 = f.device("n2"), outside = f.device("n3");
        f.sql("INSERT INTO cluster_node_in_cluster_domain VALUES (?, ?), (?, ?)", n1, domain, n2, domain);
        int res = f.object(0, "ip");
        f.sql("INSERT INTO cluster_resource VALUES (?, ?)", res, domain);
        // dep1 and other both sit on n1 and differ only in relation; dep2 is linked to n2, a
        // domain node, and to n3, which is outside the domain.
        int dep1 = dependency(resource("db", n1), resource("disk", n1), "uses", n1);
        int dep2 = dependency(resource("db", n2), resource("disk", n2), "uses", n2, outside);
        int other = dependency(resource("db", n1), resource("disk", n1), "hosts", n1);

        f.call(ClusterDomainHelper.class, "deleteClusterResourceDependency", res, dep1);
        String sql = "SELECT COUNT(*) FROM cluster_resource_dependency_in_node WHERE software_resource_dependency_id = ?";
        // The dependency row itself is deleted, so reading its qualifier yields null.
        assertNull(f.query("SELECT qualifier FROM software_resource_dependency WHERE software_resource_dependency_id = ?", dep1));
        // dep2 started with two node links, so the expected count of 1 shows the call also changed
        // dep2's links, while other, with a different relation, keeps its single link.
        assertEquals(1L, f.query(sql, dep2));
        assertEquals(1L, f.query(sql, other));
        try {
            // Passing the domain id where a cluster resource id belongs must fail with
            // DeploymentException.
            f.call(ClusterDomainHelper.class, "deleteClusterResourceDependency", domain, dep2);
            fail();
        } catch (DeploymentException expected) {
        }

        // A component 2 property is planted first; the total count below then proves the update
        // drops it rather than only adding rows.
        f.sql("INSERT INTO dcm_object_property (dcm_object_id, component_id, property_key) VALUES (?, 2, 'old')", res);
        f.call(ClusterDomainHelper.class, "updateResourceAttributes", res, "deployment_engine",
                new String[] { "a", "b" }, new String[] { "1", "2" });
        // Attributes given for deployment_engine are expected under component_id 1, joined in key
        // order as a=1 b=2.
        assertEquals("a=1 b=2", f.query("SELECT LISTAGG(property_key || '=' || property_value, ' ') WITHIN GROUP "
                + "(ORDER BY property_key) FROM dcm_object_property WHERE dcm_object_id = ? AND component_id = 1", res));
        assertEquals(2L, f.query("SELECT COUNT(*) FROM dcm_object_property WHERE dcm_object_id = ?", res));
        try {
            // One name with no values: arrays of different lengths are refused.
            f.call(ClusterDomainHelper.class, "updateResourceAttributes", res, "deployment_engine",
                    new String[] { "a" }, new String[0]);
            fail();
        } catch (DeploymentException expected) {
        }
    }

    @Test
    public void nicTemplatesMatchManagedNicsByNativeVlan() throws Throwable {
        // vlanNic is the managed server NIC cabled to a switch port in VLAN 10; the other managed
        // NIC and the unmanaged one have no port.
        int server = f.device("s"), sw = f.device("sw");
        int vlanNic = nic(server, true);
        nic(server, false);
        nic(server, true);
        int port = nic(sw, true);
        f.sql("INSERT INTO switch_port (switch_port_id, peer_nic_id) VALUES (?, ?)", port, vlanNic);
        // The inner insert runs first, and its generated vlan id becomes the second parameter.
        f.sql("INSERT INTO switch_endpoint_in_vlan VALUES (?, ?)", port,
                f.sql("INSERT INTO vlan (switch_id, vlan_number) VALUES (?, 10)", sw));
        int template = f.sql("INSERT INTO server_template (name) VALUES ('t')");
        String[] nicTemplates = new String[3];
        Integer[] vlans = { 10, null, 99 };
        for (int i = 0; i < 3; i++) {
            // Ids go in as strings because the helper takes the NIC-template ids as a String
            // array.
            nicTemplates[i] = "" + f.sql("INSERT INTO nic_template (server_template_id, vlan_number) VALUES (?, ?)",
                    template, vlans[i]);
        }
        // Only the VLAN 10 template finds a NIC; the one without a VLAN and the one for VLAN 99
        // give null in their own positions.
        assertArrayEquals(new String[] { "" + vlanNic, null, null },
                (String[]) f.call(ApplicationTopologyHelper.class, "findMatchingNic", server, template, nicTemplates));
    }

    private int nic(int system, boolean managed) throws Exception {
        int id = f.object(8, "nic");
        f.sql("INSERT INTO nic VALUES (?, ?, ?)", id, system, managed);
        return id;
    }

    @Test
    public void locksAreTheRequestsOwnAndRepositoryCatalogueRefreshTimeIsSet() throws Throwable {
        int repo = f.object(0, "repo", "repository");
        f.sql("INSERT INTO resource_request_lock_key (dcm_object_id, request_id) VALUES (?, 4)", repo);
        // The lock belongs to request 4, so only that request sees the object as locked by it.
        assertEquals(true, f.call(DcmLockHelper.class, "isLockedByDeploymentRequest", repo, 4));
        assertEquals(false, f.call(DcmLockHelper.class, "isLockedByDeploymentRequest", repo, 5));
        f.sql("DELETE FROM resource_request_lock_key WHERE dcm_object_id = ?", repo);
        f.call(RepositoryHelper.class, "updateCatalogRefreshTime", repo);
        // Only checks that a refresh time was written, not its value.
        assertNotNull(f.query("SELECT last_catalog_update FROM repository WHERE repository_id = ?", repo));
    }
}
