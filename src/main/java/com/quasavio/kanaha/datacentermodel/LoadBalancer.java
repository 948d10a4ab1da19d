/*
 * Loads a load balancer by id, joining dcm_object, managed_system and load_balancer on the shared
 * object id. Only objects with rows in all three tables are found; a miss gives null.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * A load balancer in front of clusters; when it fails, its clusters go into maintenance.
 */
public class LoadBalancer extends ManagedSystem {

    public static LoadBalancer findById(Connection conn, int id) {
        Collection c = select(conn, false, LoadBalancer.class, "SELECT * FROM dcm_object d JOIN managed_system ms "
                + "ON ms.managed_system_id = d.dcm_object_id JOIN load_balancer x ON x.load_balancer_id = d.dcm_object_id "
                + "WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (LoadBalancer) c.iterator().next();
    }
}
