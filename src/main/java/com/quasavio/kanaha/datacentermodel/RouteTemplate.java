/*
 * Reads the routes that server templates hand to their servers, each joined with its subnetwork's
 * address and netmask so callers can build a route without another query. find puts a caller's
 * WHERE fragment between the join and a fixed ordering by route template id. findByGroupId selects
 * through the templates the group owns.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A route that a server template gives its servers: to a subnetwork through a gateway.
 */
public class RouteTemplate {

    /**
     * The inner join drops route templates whose subnetwork row is missing.
     */
    private static final String SELECT = "SELECT rt.*, s.ipaddress, s.netmask FROM route_template rt "
            + "JOIN subnetwork s ON s.subnetwork_id = rt.subnetwork_id";

    private int subnetId;

    private String gateway;

    private String subnetIpAddress;

    private String subnetNetmask;

    /**
     * where must start with a space and use the aliases rt and s from SELECT.
     */
    static Collection find(Connection conn, String where, Object[] params) {
        return new SqlStatementTemplate(conn, SELECT + where + " ORDER BY rt.route_template_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                RouteTemplate t = new RouteTemplate();
                t.subnetId = rset.getInt("subnetwork_id");
                t.gateway = rset.getString("gateway");
                t.subnetIpAddress = rset.getString("ipaddress");
                t.subnetNetmask = rset.getString("netmask");
                return t;
            }
        }.select(false);
    }

    /** The route templates of the server templates that the group (e.g. a cluster) owns. */
    public static Collection findByGroupId(Connection conn, int groupId) {
        // A group owning several server templates gets the routes of all of them, in one list
        // ordered by route template id.
        return find(conn, " WHERE rt.server_template_id IN (SELECT server_template_id FROM server_template "
                + "WHERE owner_id = ?)", new Object[] { Integer.valueOf(groupId) });
    }

    public int getSubnetId() {
        return subnetId;
    }

    public String getGateway() {
        return gateway;
    }

    public String getSubnetIpAddress() {
        return subnetIpAddress;
    }

    public String getSubnetNetmask() {
        return subnetNetmask;
    }
}
