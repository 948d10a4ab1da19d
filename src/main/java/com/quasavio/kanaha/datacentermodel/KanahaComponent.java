package com.quasavio.kanaha.datacentermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parts of the program that own DCM properties (dcm_object_property.component_id).
 */
public class KanahaComponent {

    private static final List all = new ArrayList();

    public static final KanahaComponent KANAHA = new KanahaComponent(0, "KANAHA");
    public static final KanahaComponent DEPLOYMENT_ENGINE = new KanahaComponent(1, "DEPLOYMENT_ENGINE");
    public static final KanahaComponent RESOURCE_BROKER = new KanahaComponent(2, "RESOURCE_BROKER");

    private final int id;

    private final String name;

    private KanahaComponent(int id, String name) {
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

    /** The component of this name (case ignored), or null. */
    public static KanahaComponent getKanahaComponent(String name) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            KanahaComponent c = (KanahaComponent) it.next();
            if (c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /** The component of this id, or null. */
    public static KanahaComponent getKanahaComponent(int id) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            KanahaComponent c = (KanahaComponent) it.next();
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public String toString() {
        return name;
    }
}
