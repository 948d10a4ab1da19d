/*
 * Stores, finds and deletes the property template row of a device model. create inserts the row
 * and fills the new object from its arguments and the generated id, without reading the row back.
 * findByDeviceModelId maps the matching row with selectOne. Neither fills templateProperties,
 * which starts empty and is reached only through its getter.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The set of property definitions that a device model offers. The template properties are held
 * only by a template read from a driver's descriptor; a stored template keeps its properties in
 * their own table.
 */
public class DcmObjectPropertyTemplate {

    private int id;

    private String name;

    private String description;

    /**
     * Created empty for every instance, so the getter never returns null. The getter hands out
     * this same collection, so adding to its result changes the template.
     */
    private Collection templateProperties = new ArrayList();

    /**
     * Private, so stored templates come from the static methods here.
     */
    private DcmObjectPropertyTemplate() {
    }

    /** A template read from a driver's descriptor, not stored. */
    public DcmObjectPropertyTemplate(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public static DcmObjectPropertyTemplate createDcmObjectPropertyTemplate(Connection conn, String name,
            String description, Integer deviceModelId) {
        DcmObjectPropertyTemplate t = new DcmObjectPropertyTemplate();
        t.name = name;
        t.description = description;
        // The device model id is written to the row but not kept in the object.
        t.id = new SqlStatementTemplate(conn, "INSERT INTO dcm_object_property_template (name, description, "
                + "device_model_id) VALUES (?, ?, ?)", new Object[] { name, description, deviceModelId }) {
        }.insert();
        return t;
    }

    /** The template of the device model, or null. */
    static DcmObjectPropertyTemplate findByDeviceModelId(Connection conn, boolean lock, Integer deviceModelId) {
        // Passes the lock flag through to selectOne; the mapper reads only the id, name and
        // description.
        return (DcmObjectPropertyTemplate) new SqlStatementTemplate(conn, "SELECT * FROM dcm_object_property_template "
                + "WHERE device_model_id = ?", new Object[] { deviceModelId }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DcmObjectPropertyTemplate t = new DcmObjectPropertyTemplate();
                t.id = rset.getInt("dcm_object_property_template_id");
                t.name = rset.getString("name");
                t.description = rset.getString("description");
                return t;
            }
        }.selectOne(lock);
    }

    public void delete(Connection conn) {
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object_property_template WHERE dcm_object_property_template_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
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

    public Collection getTemplateProperties() {
        return templateProperties;
    }
}
