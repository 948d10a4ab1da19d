/*
 * Deletes the vlan row that ties a VLAN id to a switch. Both ids must match, so the same VLAN id
 * on another switch is left alone.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A VLAN as defined on a switch; deleting it drops its trunk, native VLAN and broadcast links too.
 */
public class SwitchVlan {

    public static void delete(Connection conn, int switchId, int vlanId) {
        new SqlStatementTemplate(conn, "DELETE FROM vlan WHERE switch_id = ? AND vlan_id = ?",
                new Object[] { Integer.valueOf(switchId), Integer.valueOf(vlanId) }) {
        }.update();
    }
}
