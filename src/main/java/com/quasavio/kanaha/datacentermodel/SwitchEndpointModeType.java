package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Trunking modes of a switch endpoint (vlan_switch_endpoint.mode_type_id).
 */
public class SwitchEndpointModeType {

    private static final List all = new ArrayList();

    public static final SwitchEndpointModeType ACCESS = new SwitchEndpointModeType(1, "ACCESS");
    public static final SwitchEndpointModeType TRUNK = new SwitchEndpointModeType(2, "TRUNK");
    public static final SwitchEndpointModeType AUTO = new SwitchEndpointModeType(3, "AUTO");
    public static final SwitchEndpointModeType DESIRABLE = new SwitchEndpointModeType(4, "DESIRABLE");
    public static final SwitchEndpointModeType NONEGOTIATE = new SwitchEndpointModeType(5, "NONEGOTIATE");

    private final int id;

    private final String name;

    private SwitchEndpointModeType(int id, String name) {
        this.id = id;
        this.name = name;
        all.add(this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The mode with this id, or null. */
    public static SwitchEndpointModeType getSwitchEndpointModeType(int id) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            SwitchEndpointModeType t = (SwitchEndpointModeType) it.next();
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** The mode of this name, or null. */
    public static SwitchEndpointModeType getSwitchEndpointModeType(String name) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            SwitchEndpointModeType t = (SwitchEndpointModeType) it.next();
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }
}
