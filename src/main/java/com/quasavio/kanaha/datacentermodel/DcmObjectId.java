/*
 * Immutable kind-and-id pair naming a model object; equals is not overridden, so compare two of
 * them by getType and getId.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * Names one data center model object by kind and id. KANAHA is the system itself (id 0), which
 * holds the global settings.
 */
public class DcmObjectId {

    public static final DcmObjectId KANAHA = new DcmObjectId(DcmObjectType.KANAHA, 0);

    private final DcmObjectType type;

    private final int id;

    public DcmObjectId(DcmObjectType type, int id) {
        this.type = type;
        this.id = id;
    }

    public DcmObjectType getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
