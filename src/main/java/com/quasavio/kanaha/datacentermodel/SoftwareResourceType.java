/*
 * Enumerates the kinds of software resource as fixed constants and maps an upper-case name back to
 * its constant by searching this class's own list.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of software resources (software_resource.resource_type, software_resource_template.software_resource_type).
 * A placeholder groups other templates and gives no resource of its own.
 */
public class SoftwareResourceType extends ListedConstant {

    /**
     * Must stay above the constants: static fields initialize in textual order, so a constant
     * built before this list exists would pass a null list to the super constructor.
     */
    private static final List all = new ArrayList();

    public static final SoftwareResourceType PLACEHOLDER = new SoftwareResourceType(1, "PLACEHOLDER");
    public static final SoftwareResourceType INSTALLATION = new SoftwareResourceType(2, "INSTALLATION");
    public static final SoftwareResourceType INSTANCE = new SoftwareResourceType(3, "INSTANCE");
    public static final SoftwareResourceType CONFIGURATION = new SoftwareResourceType(4, "CONFIGURATION");
    public static final SoftwareResourceType APPLICATION_DATA = new SoftwareResourceType(5, "APPLICATION_DATA");

    private SoftwareResourceType(int id, String name) {
        super(all, id, name);
    }

    /** The type of this (upper-case) name, or null. */
    public static SoftwareResourceType getSoftwareResourceType(String name) {
        return (SoftwareResourceType) find(all, name, false);
    }

    /**
     * Prints as the bare name, such as INSTALLATION.
     */
    public String toString() {
        return getName();
    }
}
