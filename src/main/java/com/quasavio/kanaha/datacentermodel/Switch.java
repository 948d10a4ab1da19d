/*
 * Loads a switch as a managed system joined to its DCM object, checking the type id so that only
 * switches are returned. It also finds a switch's VLAN by number through Vlan.find.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * A network switch: its ports are NICs of the switch (SwitchPort), its VLANs rows of vlan.
 */
public class Switch extends ManagedSystem {

    public static Switch findById(Connection conn, int id) {
        // Without the type_id check, the id of any managed system would load as a Switch; with it,
        // such an id gives null.
        Collection c = select(conn, false, Switch.class, "SELECT * FROM dcm_object d JOIN managed_system ms "
                + "ON ms.managed_system_id = d.dcm_object_id WHERE d.dcm_object_id = ? AND d.type_id = ?",
                new Object[] { Integer.valueOf(id), Integer.valueOf(DcmObjectType.SWITCH.getId()) });
        return c.isEmpty() ? null : (Switch) c.iterator().next();
    }

    /** The switch's VLAN of this number, or null. */
    public static Vlan getVlanByVlanNumber(Connection conn, boolean lock, int switchId, int vlanNumber) {
        // lock is passed through to Vlan.find, and the first matching VLAN is returned.
        Collection c = Vlan.find(conn, lock, "switch_id = ? AND vlan_number = ?",
                new Object[] { Integer.valueOf(switchId), Integer.valueOf(vlanNumber) });
        return c.isEmpty() ? null : (Vlan) c.iterator().next();
    }
}
