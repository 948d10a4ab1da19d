/*
 * Keeps a fixed set of signal kinds, each registering itself by numeric id as it is constructed,
 * so getSignalType can map an id back to its constant.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Performance signals of a cluster or server; the id names the signal in metric requests.
 */
public class SignalType {

    /**
     * Declared before the constants: static fields initialise in textual order, and the
     * constructor puts into this map, so moving it below them would make class loading fail.
     */
    private static final Map byId = new HashMap();

    /** Requests a second. */
    public static final SignalType ARRIVAL_RATE = new SignalType(1, "ARRIVAL_RATE");
    /** Per cent of the servers' CPU. */
    public static final SignalType CPU_UTILIZATION = new SignalType(2, "CPU_UTILIZATION");

    private final String name;

    private SignalType(int id, String name) {
        this.name = name;
        // A second constant with an existing id would replace the first in the map.
        byId.put(Integer.valueOf(id), this);
    }

    /** The signal with this id, or null. */
    public static SignalType getSignalType(int id) {
        return (SignalType) byId.get(Integer.valueOf(id));
    }

    public String toString() {
        return name;
    }
}
