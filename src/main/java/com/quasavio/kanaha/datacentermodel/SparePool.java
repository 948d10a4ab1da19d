/*
 * Creates a spare pool as a bare DCM object of type SPARE_POOL and returns the id that
 * createDcmObject hands back.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

/**
 * A pool of idle servers that the resource broker hands to clusters; servers and clusters name it
 * by its DCM object id (pool_id), and its resource broker settings are its properties.
 */
public class SparePool extends DcmObject {

    public static int createSparePool(Connection conn, String name) {
        return createDcmObject(conn, DcmObjectType.SPARE_POOL, name);
    }
}
