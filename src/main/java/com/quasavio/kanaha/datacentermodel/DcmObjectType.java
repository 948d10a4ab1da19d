/*
 * Fixed set of object kinds. Each kind is registered by id when the class initializes, so that
 * rows can be mapped back from dcm_object.type_id. The constructor is private and each id has one
 * constant, so instances can be compared with ==.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Kinds of data center model objects; the id is stored in dcm_object.type_id.
 */
public class DcmObjectType {

    /**
     * Must stay above the constants. Static fields initialize in text order, and each constructor
     * puts itself into this map, so the first constructor call would fail on a null map if this
     * were declared below them.
     */
    private static final Map byId = new HashMap();

    /**
     * Id 0 is the kind of the system object DcmObjectId.KANAHA, whose own object id is also 0.
     */
    public static final DcmObjectType KANAHA = new DcmObjectType(0, "KANAHA");
    public static final DcmObjectType APPLICATION = new DcmObjectType(1, "APPLICATION");
    public static final DcmObjectType CLUSTER = new DcmObjectType(2, "CLUSTER");
    public static final DcmObjectType SERVER = new DcmObjectType(3, "SERVER");
    public static final DcmObjectType SPARE_POOL = new DcmObjectType(4, "SPARE_POOL");
    public static final DcmObjectType CLUSTER_ADMIN_SERVER = new DcmObjectType(5, "CLUSTER_ADMIN_SERVER");
    public static final DcmObjectType LOAD_BALANCER = new DcmObjectType(6, "LOAD_BALANCER");
    public static final DcmObjectType SWITCH = new DcmObjectType(7, "SWITCH");
    public static final DcmObjectType NETWORK_INTERFACE = new DcmObjectType(8, "NETWORK_INTERFACE");
    public static final DcmObjectType PROTOCOL_END_POINT = new DcmObjectType(9, "PROTOCOL_END_POINT");
    public static final DcmObjectType EVENT_CONSUMER_WKF = new DcmObjectType(10, "EVENT_CONSUMER_WKF");
    public static final DcmObjectType EVENT_CONSUMER_JAVA = new DcmObjectType(11, "EVENT_CONSUMER_JAVA");
    public static final DcmObjectType DEVICE_MODEL = new DcmObjectType(12, "DEVICE_MODEL");
    public static final DcmObjectType SOFTWARE_MODULE = new DcmObjectType(13, "SOFTWARE_MODULE");
    public static final DcmObjectType SOFTWARE_PRODUCT = new DcmObjectType(14, "SOFTWARE_PRODUCT");
    public static final DcmObjectType SOFTWARE_RESOURCE = new DcmObjectType(15, "SOFTWARE_RESOURCE");
    public static final DcmObjectType TC_DRIVER = new DcmObjectType(16, "TC_DRIVER");

    private final int id;

    private final String name;

    private DcmObjectType(int id, String name) {
        this.id = id;
        this.name = name;
        // A second constant with the same id would replace the first one in this map.
        byId.put(Integer.valueOf(id), this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The type with this id, or null. */
    public static DcmObjectType getDcmObjectType(int id) {
        // Returns null for an id with no constant, for example 17.
        return (DcmObjectType) byId.get(Integer.valueOf(id));
    }

    public String toString() {
        return name;
    }
}
