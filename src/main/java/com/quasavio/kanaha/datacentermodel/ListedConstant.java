/*
 * A base for typed constants. Each constant registers itself, when constructed, in a list supplied
 * by its subclass, and lookups by id or by name scan that list linearly.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.Iterator;
import java.util.List;

/**
 * A constant with an id and a name; each kind keeps its constants in a list of its own.
 */
abstract class ListedConstant {

    private final int id;

    private final String name;

    /**
     * The list comes from the subclass so each kind keeps its own registry. It must already exist
     * when the first constant is built, because the constructor adds to it.
     */
    protected ListedConstant(List all, int id, String name) {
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

    /** The constant of the list with this id, or null. */
    static Object find(List all, int id) {
        // Linear scan; if two constants share an id, the one added first wins.
        for (Iterator it = all.iterator(); it.hasNext();) {
            ListedConstant c = (ListedConstant) it.next();
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The constant of the list with this name, or null. */
    static Object find(List all, String name, boolean ignoreCase) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            ListedConstant c = (ListedConstant) it.next();
            // A null name matches nothing, because equals and equalsIgnoreCase both return false
            // for null.
            if (ignoreCase ? c.name.equalsIgnoreCase(name) : c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }
}
