/*
 * Keeps rows of the vlans_in_trunk table, each pairing a VLAN with a switch endpoint, and turns
 * them into objects. Every read goes through the private find, which builds one SELECT from a
 * WHERE fragment and its parameters, sorts by vlan_id and maps each row to an object holding only
 * the VLAN id. Writes run their own statements. All of them use the caller's connection, which
 * owns the transaction and the commit.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A VLAN carried through a trunking switch endpoint.
 */
public class VlansInTrunk {

    /**
     * The only column read back, so the endpoint id is never kept on the object.
     */
    private int vlanId;

    /**
     * The where fragment is appended as given and must use ? placeholders matching params in
     * order; lock is handed straight to select.
     */
    private static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM vlans_in_trunk WHERE " + where + " ORDER BY vlan_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                VlansInTrunk v = new VlansInTrunk();
                v.vlanId = rset.getInt("vlan_id");
                return v;
            }
        }.select(lock);
    }

    /** Records the VLAN as carried by the endpoint; a VLAN already carried stays as it is. */
    public static void createVlansInTrunk(Connection conn, int endpointId, int vlanId) {
        new SqlStatementTemplate(conn, "MERGE INTO vlans_in_trunk (vlan_id, endpoint_id) KEY (vlan_id, endpoint_id) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(vlanId), Integer.valueOf(endpointId) }) {
        }.update();
    }

    public static VlansInTrunk findById(Connection conn, boolean lock, int vlanId, int endpointId) {
        Collection c = find(conn, lock, "vlan_id = ? AND endpoint_id = ?",
                new Object[] { Integer.valueOf(vlanId), Integer.valueOf(endpointId) });
        // Returns the first match in vlan_id order, or null when no row has both ids.
        return c.isEmpty() ? null : (VlansInTrunk) c.iterator().next();
    }

    public static Collection findByVlanSwitchEndpoint(Connection conn, boolean lock, int endpointId) {
        return find(conn, lock, "endpoint_id = ?", new Object[] { Integer.valueOf(endpointId) });
    }

    /**
     * Removes only the row with both ids; other endpoints carrying the same VLAN keep their rows.
     */
    public static void delete(Connection conn, int vlanId, int endpointId) {
        new SqlStatementTemplate(conn, "DELETE FROM vlans_in_trunk WHERE vlan_id = ? AND endpoint_id = ?",
                new Object[] { Integer.valueOf(vlanId), Integer.valueOf(endpointId) }) {
        }.update();
    }

    public int getVlanId() {
        return vlanId;
    }
}
