package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A static route of a router interface: to a subnetwork (none: the default route) through a gateway.
 */
public class Route {

    private int id;

    /** Adds the route and returns its id. */
    public static int createRoute(Connection conn, int networkInterfaceId, Integer subnetworkId, String gateway) {
        return new SqlStatementTemplate(conn, "INSERT INTO route (network_interface_id, subnetwork_id, gateway) "
                + "VALUES (?, ?, ?)", new Object[] { Integer.valueOf(networkInterfaceId), subnetworkId, gateway }) {
        }.insert();
    }

    public static Route findById(Connection conn, int id) {
        return (Route) new SqlStatementTemplate(conn, "SELECT route_id FROM route WHERE route_id = ?",
                new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                Route r = new Route();
                r.id = rset.getInt(1);
                return r;
            }
        }.selectOne(false);
    }

    public void delete(Connection conn) {
        new SqlStatementTemplate(conn, "DELETE FROM route WHERE route_id = ?", new Object[] { Integer.valueOf(id) }) {
        }.update();
    }
}
