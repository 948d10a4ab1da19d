/*
 * A fixed set of mode constants. The private constructor makes these four the only instances, so
 * they can be compared with == and printed by name.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * Operating modes of a DCM object, as the effective mode changes name them.
 */
public class OperatingModeType {

    public static final OperatingModeType MAINTENANCE = new OperatingModeType("MAINTENANCE");
    public static final OperatingModeType FAILURE = new OperatingModeType("FAILURE");
    /** A cluster the resource broker resizes (managed), and a device in service. */
    public static final OperatingModeType AUTOMATIC = new OperatingModeType("AUTOMATIC");
    /** A cluster that only changes on request. */
    public static final OperatingModeType MANUAL = new OperatingModeType("MANUAL");

    /**
     * getName and toString both give this same text, such as "MANUAL".
     */
    private final String name;

    private OperatingModeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
