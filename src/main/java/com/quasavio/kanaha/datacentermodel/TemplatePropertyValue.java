/*
 * Inserts one offered value of a template property and returns it as a plain value object without
 * its row id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * One of the values a template property offers; one of them may be the default.
 */
public class TemplatePropertyValue {

    private String value;

    private boolean defaultValue;

    public TemplatePropertyValue(String value, boolean defaultValue) {
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public static TemplatePropertyValue createTemplatePropertyValue(Connection conn, String value, boolean isDefault,
            Integer templatePropertyId) {
        // isDefault is boxed for the parameter array; the row is tied to its property only through
        // templatePropertyId, so that property must already be stored.
        new SqlStatementTemplate(conn, "INSERT INTO template_property_value (property_value, is_default, "
                + "template_property_id) VALUES (?, ?, ?)", new Object[] { value, Boolean.valueOf(isDefault),
                templatePropertyId }) {
        }.update();
        // Built from the arguments, not read back from the inserted row.
        return new TemplatePropertyValue(value, isDefault);
    }

    public String getValue() {
        return value;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }
}
