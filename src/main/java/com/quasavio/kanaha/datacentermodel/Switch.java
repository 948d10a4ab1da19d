package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * A network switch: its ports are NICs of the switch (SwitchPort), its VLANs rows of vlan.
 */
public class Switch {

    /** The switch's VLAN of this number, or null. */
    public static Vlan getVlanByVlanNumber(Connection conn, boolean lock, int switchId, int vlanNumber) {
        Collection c = Vlan.find(conn, lock, "switch_id = ? AND vlan_number = ?",
                new Object[] { Integer.valueOf(switchId), Integer.valueOf(vlanNumber) });
        return c.isEmpty() ? null : (Vlan) c.iterator().next();
    }
}
