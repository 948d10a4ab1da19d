/*
 * Lists the encapsulation kinds as constants with fixed ids and names, kept in this class's own
 * list, and resolves either an id or a name back to its constant.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame encapsulations of a trunking switch endpoint (vlan_switch_endpoint.encapsulation_type_id).
 */
public class SwitchEndpointEncapsulationType extends ListedConstant {

    /**
     * Must precede the constants: static initializers run top to bottom, and each constructor
     * hands this list to ListedConstant, so a list declared later would still be null.
     */
    private static final List all = new ArrayList();

    /**
     * The ids are the values stored in encapsulation_type_id, so changing one changes what
     * existing rows mean.
     */
    public static final SwitchEndpointEncapsulationType NOT_APPLICABLE = new SwitchEndpointEncapsulationType(1, "NOT_APPLICABLE");
    public static final SwitchEndpointEncapsulationType ISL = new SwitchEndpointEncapsulationType(2, "ISL");
    public static final SwitchEndpointEncapsulationType DOT1Q = new SwitchEndpointEncapsulationType(3, "DOT1Q");
    public static final SwitchEndpointEncapsulationType NEGOTIATE = new SwitchEndpointEncapsulationType(4, "NEGOTIATE");

    private SwitchEndpointEncapsulationType(int id, String name) {
        super(all, id, name);
    }

    /** The encapsulation with this id, or null. */
    public static SwitchEndpointEncapsulationType getSwitchEndpointEncapsulationType(int id) {
        return (SwitchEndpointEncapsulationType) find(all, id);
    }

    /** The encapsulation of this name, or null. */
    public static SwitchEndpointEncapsulationType getSwitchEndpointEncapsulationType(String name) {
        return (SwitchEndpointEncapsulationType) find(all, name, false);
    }
}
