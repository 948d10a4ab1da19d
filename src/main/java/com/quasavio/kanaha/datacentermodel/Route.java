/*
 * Creates, finds and deletes static routes of network interfaces. find appends a caller-supplied
 * WHERE fragment between the table and a fixed ORDER BY route_id, so results always come in
 * creation order. The subnetwork id is kept as a nullable Integer so that a route without a
 * subnetwork survives the round trip.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A static route of a router interface: to a subnetwork (none: the default route) through a gateway.
 */
public class Route {

    private int id;

    /** Adds the route and returns its id. */
    public static int createRoute(Connection conn, int networkInterfaceId, Integer subnetworkId, String gateway) {
        // subnetworkId is passed as an Integer so that null can be stored for a route without a
        // subnetwork; insert() returns the generated route id.
        return new SqlStatementTemplate(conn, "INSERT INTO route (network_interface_id, subnetwork_id, gateway) "
                + "VALUES (?, ?, ?)", new Object[] { Integer.valueOf(networkInterfaceId), subnetworkId, gateway }) {
        }.insert();
    }

    public static Route findById(Connection conn, int id) {
        // The fragment begins with a space because find concatenates it directly after the table
        // name.
        Collection c = find(conn, false, " WHERE route_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Route) c.iterator().next();
    }

    /**
     * where must be empty or start with a space and a WHERE clause; lock is handed to select
     * unchanged.
     */
    static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM route" + where + " ORDER BY route_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                Route r = new Route();
                r.id = rset.getInt("route_id");
                r.interfaceId = rset.getInt("network_interface_id");
                // getInteger is used instead of getInt so that a NULL column stays null rather
                // than becoming 0.
                r.subnetId = SqlStatementTemplate.getInteger(rset, "subnetwork_id");
                r.gateway = rset.getString("gateway");
                return r;
            }
        }.select(lock);
    }

    private int interfaceId;

    private Integer subnetId;

    private String gateway;

    public int getInterfaceId() {
        return interfaceId;
    }

    public Integer getSubnetId() {
        return subnetId;
    }

    public String getGateway() {
        return gateway;
    }

    public void delete(Connection conn) {
        // The delete uses only the id loaded by find, so it works on routes obtained from findById
        // or find.
        new SqlStatementTemplate(conn, "DELETE FROM route WHERE route_id = ?", new Object[] { Integer.valueOf(id) }) {
        }.update();
    }
}
