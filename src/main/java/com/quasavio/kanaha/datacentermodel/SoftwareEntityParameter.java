/*
 * Looks up one named parameter value of a software entity, where the entity is identified by a
 * type string (one of the three constants) together with its id, using a single read without a
 * lock.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Named parameters of software entities: products, modules and stack entries.
 */
public class SoftwareEntityParameter {

    /**
     * These constants are the entity_type values that findValue matches against.
     */
    public static final String PRODUCT = "PRODUCT";

    public static final String MODULE = "MODULE";

    public static final String ENTRY = "ENTRY";

    /** The value of the entity's parameter, or null. */
    public static String findValue(Connection conn, String entityType, int entityId, String name) {
        // The anonymous subclass overrides nothing, so the single selected column is cast straight
        // to String; the false argument reads without a lock.
        return (String) new SqlStatementTemplate(conn, "SELECT parameter_value FROM software_entity_parameter "
                + "WHERE entity_type = ? AND entity_id = ? AND name = ?",
                new Object[] { entityType, Integer.valueOf(entityId), name }) {
        }.selectOne(false);
    }
}
