/*
 * A fixed set of operation types, each with a numeric id, a short name and a description,
 * registered in a name map as the constants are built.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of operation done on a device through a service access point.
 */
public class DeviceOperationType {

    /**
     * This field must stay above the constants. Static initialisers run in text order, and the
     * constructor puts each constant into this map, so the map would still be null if it came
     * after them.
     */
    private static final Map byName = new HashMap();

    /**
     * These ids are the values passed as operationTypeId to DefaultProtocolEndPoint.find.
     */
    public static final DeviceOperationType FILE_TRANSFER = new DeviceOperationType(1, "file-transfer", "File transfer");
    public static final DeviceOperationType EXECUTE_COMMAND = new DeviceOperationType(2, "execute-command", "Execute command");

    private final int id;

    private final String name;

    private final String description;

    private DeviceOperationType(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        byName.put(name, this);
    }

    /** The type of this name, or null. */
    public static DeviceOperationType getDeviceOperationType(String name) {
        // Looks up by the short name, e.g. "file-transfer", not by the description. An unknown
        // name gives null.
        return (DeviceOperationType) byName.get(name);
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return name;
    }
}
