/*
 * Lists and creates the value options of one stored property, keyed by property id. Options are
 * written with a plain statement and read back in option-id order, each keeping only its value and
 * default flag.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * One of the values offered for a DCM object property; at most one is the default.
 */
public class DcmObjectPropertyValueOption {

    private String value;

    private boolean defaultValue;

    public static Collection findByPropertyId(Connection conn, boolean lock, int propertyId) {
        return new SqlStatementTemplate(conn, "SELECT * FROM dcm_object_property_value_option "
                + "WHERE dcm_object_property_id = ? ORDER BY dcm_object_property_value_option_id",
                new Object[] { Integer.valueOf(propertyId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DcmObjectPropertyValueOption o = new DcmObjectPropertyValueOption();
                o.value = rset.getString("option_value");
                // getBoolean gives false for SQL NULL, so a missing flag reads as not the default.
                o.defaultValue = rset.getBoolean("default_value");
                return o;
            }
        }.select(lock);
    }

    public static void createDcmObjectPropertyValueOption(Connection conn, int propertyId, String value,
            boolean isDefault) {
        // Runs as an update, so the new option's id is not read back; isDefault is stored exactly
        // as given.
        new SqlStatementTemplate(conn, "INSERT INTO dcm_object_property_value_option (dcm_object_property_id, "
                + "option_value, default_value) VALUES (?, ?, ?)",
                new Object[] { Integer.valueOf(propertyId), value, Boolean.valueOf(isDefault) }) {
        }.update();
    }

    public String getValue() {
        return value;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }
}
