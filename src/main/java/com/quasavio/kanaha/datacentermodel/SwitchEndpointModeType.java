/*
 * Lists the trunking modes as constants with fixed ids and names, kept in this class's own list,
 * and resolves either an id or a name back to its constant.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Trunking modes of a switch endpoint (vlan_switch_endpoint.mode_type_id).
 */
public class SwitchEndpointModeType extends ListedConstant {

    /**
     * Must precede the constants: static initializers run in textual order, and each constructor
     * passes this list to ListedConstant.
     */
    private static final List all = new ArrayList();

    public static final SwitchEndpointModeType ACCESS = new SwitchEndpointModeType(1, "ACCESS");
    public static final SwitchEndpointModeType TRUNK = new SwitchEndpointModeType(2, "TRUNK");
    public static final SwitchEndpointModeType AUTO = new SwitchEndpointModeType(3, "AUTO");
    public static final SwitchEndpointModeType DESIRABLE = new SwitchEndpointModeType(4, "DESIRABLE");
    public static final SwitchEndpointModeType NONEGOTIATE = new SwitchEndpointModeType(5, "NONEGOTIATE");

    private SwitchEndpointModeType(int id, String name) {
        super(all, id, name);
    }

    /** The mode with this id, or null. */
    public static SwitchEndpointModeType getSwitchEndpointModeType(int id) {
        return (SwitchEndpointModeType) find(all, id);
    }

    /** The mode of this name, or null. */
    public static SwitchEndpointModeType getSwitchEndpointModeType(String name) {
        return (SwitchEndpointModeType) find(all, name, false);
    }
}
