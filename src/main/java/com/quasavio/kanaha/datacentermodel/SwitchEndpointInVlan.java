/*
 * Maps the switch_endpoint_in_vlan row of one endpoint to an object, creates such a row, and
 * rewrites its VLAN id. Rows are keyed by endpoint id. Create inserts a row and reads it back
 * through findById, and update writes the VLAN chosen by setVlanId to that same endpoint.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The native (untagged) VLAN of a switch endpoint; one an endpoint.
 */
public class SwitchEndpointInVlan {

    private int endpointId;

    private int vlanId;

    public static SwitchEndpointInVlan findById(Connection conn, boolean lock, int endpointId) {
        return (SwitchEndpointInVlan) new SqlStatementTemplate(conn,
                "SELECT * FROM switch_endpoint_in_vlan WHERE endpoint_id = ?", new Object[] { Integer.valueOf(endpointId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SwitchEndpointInVlan e = new SwitchEndpointInVlan();
                e.endpointId = rset.getInt("endpoint_id");
                e.vlanId = rset.getInt("vlan_id");
                return e;
            }
        }.selectOne(lock);
    }

    /**
     * vlanId is an Integer and is bound as given, so the insert can carry a null VLAN. getInt
     * turns a SQL NULL into 0 when the row is read back.
     */
    public static SwitchEndpointInVlan createSwitchEndpointInVlan(Connection conn, Integer vlanId, int endpointId) {
        new SqlStatementTemplate(conn, "INSERT INTO switch_endpoint_in_vlan (endpoint_id, vlan_id) VALUES (?, ?)",
                new Object[] { Integer.valueOf(endpointId), vlanId }) {
        }.update();
        // Reads back without a lock, and returns null if no row exists for the endpoint after the
        // insert.
        return findById(conn, false, endpointId);
    }

    /**
     * Writes the in-memory vlanId. endpointId is set only on load, so the row changed is always
     * the one that was read.
     */
    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE switch_endpoint_in_vlan SET vlan_id = ? WHERE endpoint_id = ?",
                new Object[] { Integer.valueOf(vlanId), Integer.valueOf(endpointId) }) {
        }.update();
    }

    public int getVlanId() {
        return vlanId;
    }

    public void setVlanId(int vlanId) {
        this.vlanId = vlanId;
    }
}
