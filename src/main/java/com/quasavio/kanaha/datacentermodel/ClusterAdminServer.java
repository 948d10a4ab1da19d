/*
 * Looks up one cluster admin server by its object id through the shared select helper of
 * DcmObject.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * The administration server of clusters (e.g. an application server's deployment manager); when it fails, its clusters go into maintenance.
 */
public class ClusterAdminServer extends ManagedSystem {

    public static ClusterAdminServer findById(Connection conn, int id) {
        // Inner joins on all three tables, so an id missing from any of them yields no row and the
        // method returns null.
        Collection c = select(conn, false, ClusterAdminServer.class, "SELECT * FROM dcm_object d JOIN managed_system ms "
                + "ON ms.managed_system_id = d.dcm_object_id JOIN cluster_admin_server x ON x.cluster_admin_server_id = d.dcm_object_id "
                + "WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (ClusterAdminServer) c.iterator().next();
    }
}
