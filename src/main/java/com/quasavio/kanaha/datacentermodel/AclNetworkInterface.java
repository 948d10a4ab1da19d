/*
 * Maps rows of acl_network_interface, which link an ACL to a network interface with a type and an
 * enabled flag. The package-private find and create are the ways in, and delete removes a link by
 * its acl_id and network_interface_id pair. All SQL runs through SqlStatementTemplate on the
 * caller's connection.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An access control list applied to a network interface of a firewall, of a type (direction),
 * enabled or disabled.
 */
public class AclNetworkInterface {

    private int aclId;

    private int networkInterfaceId;

    private int type;

    /**
     * where is pasted into the SQL text, so it must be a condition using ? placeholders that match
     * params in number and order; results come sorted by acl_id.
     */
    static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM acl_network_interface WHERE " + where + " ORDER BY acl_id",
                params) {
            // Columns are read by name because the query selects *.
            protected Object getValueObject(ResultSet rset) throws SQLException {
                AclNetworkInterface a = new AclNetworkInterface();
                a.aclId = rset.getInt("acl_id");
                a.networkInterfaceId = rset.getInt("network_interface_id");
                a.type = rset.getInt("type");
                return a;
            }
        }.select(lock);
    }

    /**
     * enabled is written to the row but not kept on the returned object, which holds only the two
     * ids and the type.
     */
    static AclNetworkInterface create(Connection conn, int aclId, int networkInterfaceId, int type, boolean enabled) {
        // The subclass is empty because an insert needs no row mapping, only update().
        new SqlStatementTemplate(conn, "INSERT INTO acl_network_interface (acl_id, network_interface_id, type, enabled) "
                + "VALUES (?, ?, ?, ?)", new Object[] { Integer.valueOf(aclId), Integer.valueOf(networkInterfaceId),
                Integer.valueOf(type), Boolean.valueOf(enabled) }) {
        }.update();
        AclNetworkInterface a = new AclNetworkInterface();
        a.aclId = aclId;
        a.networkInterfaceId = networkInterfaceId;
        a.type = type;
        return a;
    }

    /**
     * The acl_id and network_interface_id pair picks the rows, so every type of that pair is
     * deleted together.
     */
    public static void delete(Connection conn, int aclId, int networkInterfaceId) {
        new SqlStatementTemplate(conn, "DELETE FROM acl_network_interface WHERE acl_id = ? AND network_interface_id = ?",
                new Object[] { Integer.valueOf(aclId), Integer.valueOf(networkInterfaceId) }) {
        }.update();
    }

    public void delete(Connection conn) {
        delete(conn, aclId, networkInterfaceId);
    }

    public int getType() {
        return type;
    }
}
