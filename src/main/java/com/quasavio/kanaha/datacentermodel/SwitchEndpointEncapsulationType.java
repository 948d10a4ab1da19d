package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Frame encapsulations of a trunking switch endpoint (vlan_switch_endpoint.encapsulation_type_id).
 */
public class SwitchEndpointEncapsulationType {

    private static final List all = new ArrayList();

    public static final SwitchEndpointEncapsulationType NOT_APPLICABLE = new SwitchEndpointEncapsulationType(1, "NOT_APPLICABLE");
    public static final SwitchEndpointEncapsulationType ISL = new SwitchEndpointEncapsulationType(2, "ISL");
    public static final SwitchEndpointEncapsulationType DOT1Q = new SwitchEndpointEncapsulationType(3, "DOT1Q");
    public static final SwitchEndpointEncapsulationType NEGOTIATE = new SwitchEndpointEncapsulationType(4, "NEGOTIATE");

    private final int id;

    private final String name;

    private SwitchEndpointEncapsulationType(int id, String name) {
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

    /** The encapsulation with this id, or null. */
    public static SwitchEndpointEncapsulationType getSwitchEndpointEncapsulationType(int id) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            SwitchEndpointEncapsulationType t = (SwitchEndpointEncapsulationType) it.next();
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** The encapsulation of this name, or null. */
    public static SwitchEndpointEncapsulationType getSwitchEndpointEncapsulationType(String name) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            SwitchEndpointEncapsulationType t = (SwitchEndpointEncapsulationType) it.next();
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }
}
