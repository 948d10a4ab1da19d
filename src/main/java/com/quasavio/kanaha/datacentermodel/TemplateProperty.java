/*
 * Creates template properties of a property template and carries their name, description and a
 * list of offered values. createTemplateProperty inserts the row and keeps the generated id. The
 * value list starts empty and is never read from the database here, so it holds only what callers
 * add to it.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A property that a device model's property template offers, with the values to choose from.
 * The values are held only by a property read from a driver's descriptor.
 */
public class TemplateProperty {

    private int id;

    private String name;

    private String description;

    /**
     * The getter returns this live list; callers fill it in place.
     */
    private Collection templatePropertyValues = new ArrayList();

    /**
     * Leaves id at 0; only createTemplateProperty sets a stored id.
     */
    public TemplateProperty(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public static TemplateProperty createTemplateProperty(Connection conn, String name, String description,
            Integer templateId) {
        TemplateProperty p = new TemplateProperty(name, description);
        p.id = new SqlStatementTemplate(conn, "INSERT INTO template_property (name, description, "
                + "dcm_object_property_template_id) VALUES (?, ?, ?)", new Object[] { name, description, templateId }) {
        }.insert();
        return p;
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

    public Collection getTemplatePropertyValues() {
        return templatePropertyValues;
    }
}
