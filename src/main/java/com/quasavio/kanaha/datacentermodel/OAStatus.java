/*
 * A fixed set of reservation statuses. Each constant registers itself in byId as it is
 * constructed, so getOAStatus can turn a stored oa_status_id back into its constant.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Status of an objective analyzer instance (a reservation); the id is stored in
 * oa_instance.oa_status_id.
 */
public class OAStatus {

    /**
     * Must stay above the constants: static fields initialise in source order, so the
     * constructor's put needs this map to exist already.
     */
    private static final Map byId = new HashMap();

    public static final OAStatus APPROVED = new OAStatus(1, "APPROVED", "approved, waiting for its start");
    public static final OAStatus DEPLOYED = new OAStatus(2, "DEPLOYED", "objective analyzer running");
    public static final OAStatus NOACTION = new OAStatus(3, "NOACTION", "ended before it was deployed");
    public static final OAStatus COMPLETED = new OAStatus(4, "COMPLETED", "withdrawn after its end");
    public static final OAStatus DECLINED = new OAStatus(5, "DECLINED", "declined for want of servers");

    private final int id;

    private final String name;

    private final String description;

    private OAStatus(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        // A second status with the same id would replace the first in the map.
        byId.put(Integer.valueOf(id), this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The status with this id, or null. */
    public static OAStatus getOAStatus(int id) {
        // An id with no constant, such as 0 or 6, gives null.
        return (OAStatus) byId.get(Integer.valueOf(id));
    }

    public String toString() {
        return name;
    }
}
