/*
 * Loads routers by joining the object, managed system and router tables on one id. It also lists a
 * device's routes by going from the device to its network interfaces and then to their routes.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * A router; its routes are those of its network interfaces.
 */
public class Router extends ManagedSystem {

    public static Router findById(Connection conn, int id) {
        Collection c = select(conn, false, Router.class, "SELECT * FROM dcm_object d JOIN managed_system ms "
                + "ON ms.managed_system_id = d.dcm_object_id JOIN router r ON r.router_id = d.dcm_object_id "
                + "WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Router) c.iterator().next();
    }

    /** The routes of the network interfaces of the device. */
    public static Collection getRoutes(Connection conn, boolean lock, int deviceId) {
        // deviceId is matched against the interfaces' system_id, so any device with interfaces
        // works here, not only a router; lock is passed on to Route.find.
        return Route.find(conn, lock, " WHERE network_interface_id IN (SELECT network_interface_id FROM "
                + "network_interface WHERE system_id = ?)", new Object[] { Integer.valueOf(deviceId) });
    }
}
