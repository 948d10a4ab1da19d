/*
 * Reads VLAN rows: the id, the switch the VLAN is defined on and its VLAN number. find takes a
 * WHERE fragment and parameters, which lets package code query by any column; findById keeps the
 * first match.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A VLAN defined on one switch; the same VLAN number on linked switches forms one broadcast domain.
 */
public class Vlan {

    private int id;

    private int switchId;

    private int vlanNumber;

    /**
     * where is placed after WHERE as it stands, so it must be a non-empty condition; its ? markers
     * take params in order.
     */
    static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM vlan WHERE " + where + " ORDER BY vlan_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                Vlan v = new Vlan();
                v.id = rset.getInt("vlan_id");
                v.switchId = rset.getInt("switch_id");
                v.vlanNumber = rset.getInt("vlan_number");
                return v;
            }
        }.select(lock);
    }

    public static Vlan findById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, "vlan_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Vlan) c.iterator().next();
    }

    public int getId() {
        return id;
    }

    /**
     * Package-private; VLANBroadcastDomain uses it to key its graph by switch.
     */
    int getSwitchId() {
        return switchId;
    }

    public int getVlanNumber() {
        return vlanNumber;
    }
}
