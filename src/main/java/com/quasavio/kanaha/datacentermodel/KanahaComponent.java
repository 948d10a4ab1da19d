/*
 * A fixed set of components with ids 0 to 2, looked up by id or by name in a list they all share.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the program that own DCM properties (dcm_object_property.component_id).
 */
public class KanahaComponent extends ListedConstant {

    /**
     * Must be declared before the constants. Static fields initialise in source order, and each
     * constructor adds itself to this list, which would otherwise still be null.
     */
    private static final List all = new ArrayList();

    public static final KanahaComponent KANAHA = new KanahaComponent(0, "KANAHA");
    public static final KanahaComponent DEPLOYMENT_ENGINE = new KanahaComponent(1, "DEPLOYMENT_ENGINE");
    public static final KanahaComponent RESOURCE_BROKER = new KanahaComponent(2, "RESOURCE_BROKER");

    private KanahaComponent(int id, String name) {
        super(all, id, name);
    }

    /** The component of this name (case ignored), or null. */
    public static KanahaComponent getKanahaComponent(String name) {
        // Example: "deployment_engine" matches DEPLOYMENT_ENGINE because case is ignored; an
        // unknown or null name gives null.
        return (KanahaComponent) find(all, name, true);
    }

    /** The component of this id, or null. */
    public static KanahaComponent getKanahaComponent(int id) {
        return (KanahaComponent) find(all, id);
    }

    public String toString() {
        return getName();
    }
}
