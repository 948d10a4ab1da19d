/*
 * Reads and writes the dcm_object_property table. Every lookup goes through find, which appends a
 * WHERE fragment and maps each row, in property-id order, to a fully filled instance; single-row
 * lookups then take the first element or null. Instances built by the public constructor have id
 * 0. update saves only value, driver name, default value and description, so key, component and
 * owning object stay as created.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A named value that a component keeps on a DCM object (one per object, component and key).
 */
public class DcmObjectProperty {

    /**
     * Generated key of the row; 0 for instances not read from the table.
     */
    private int id;

    private KanahaComponent component;

    private String key;

    private String value;

    private String deviceDriverName;

    private String defaultValue;

    private String description;

    private DcmObjectProperty() {
    }

    /** A property read from a driver's descriptor, not stored. */
    public DcmObjectProperty(KanahaComponent component, String key, String value) {
        this.component = component;
        this.key = key;
        this.value = value;
    }

    private static Collection find(Connection conn, String where, Object[] params) {
        // where is concatenated into the SQL, so it must be a fixed fragment whose ? placeholders
        // match params in order.
        return new SqlStatementTemplate(conn, "SELECT * FROM dcm_object_property WHERE " + where
                + " ORDER BY dcm_object_property_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DcmObjectProperty p = new DcmObjectProperty();
                p.id = rset.getInt("dcm_object_property_id");
                // Turned into a KanahaComponent here; the raw component id is not kept.
                p.component = KanahaComponent.getKanahaComponent(rset.getInt("component_id"));
                p.key = rset.getString("property_key");
                p.value = rset.getString("property_value");
                p.deviceDriverName = rset.getString("device_driver_name");
                p.defaultValue = rset.getString("default_value");
                p.description = rset.getString("description");
                return p;
            }
        }.select(false);
    }

    public static DcmObjectProperty createProperty(Connection conn, int componentId, int dcmObjectId, String key,
            String value) {
        // The insert returns the generated property id, which is then used to read the row back.
        int id = new SqlStatementTemplate(conn, "INSERT INTO dcm_object_property (dcm_object_id, component_id, "
                + "property_key, property_value) VALUES (?, ?, ?, ?)",
                new Object[] { Integer.valueOf(dcmObjectId), Integer.valueOf(componentId), key, value }) {
        }.insert();
        // Reading the row back gives the caller an object with its id and with whatever the table
        // holds for the columns the insert did not set.
        return findById(conn, id);
    }

    public static DcmObjectProperty findById(Connection conn, int id) {
        Collection c = find(conn, "dcm_object_property_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (DcmObjectProperty) c.iterator().next();
    }

    /** The property of the object with this key for the component, or null. */
    public static DcmObjectProperty getProperty(Connection conn, String key, int dcmObjectId, int componentId) {
        // If several rows share object, component and key, the one with the lowest property id is
        // returned, because find sorts by id.
        Collection c = find(conn, "dcm_object_id = ? AND component_id = ? AND property_key = ?",
                new Object[] { Integer.valueOf(dcmObjectId), Integer.valueOf(componentId), key });
        return c.isEmpty() ? null : (DcmObjectProperty) c.iterator().next();
    }

    /** All properties of the object, of every component. */
    public static Collection getProperties(Connection conn, int dcmObjectId) {
        // Ordered by property id, with the properties of all components mixed together.
        return find(conn, "dcm_object_id = ?", new Object[] { Integer.valueOf(dcmObjectId) });
    }

    /** Deletes all properties of the object. */
    public static void delete(Connection conn, int dcmObjectId) {
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object_property WHERE dcm_object_id = ?",
                new Object[] { Integer.valueOf(dcmObjectId) }) {
        }.update();
    }

    /** Deletes the properties that the component keeps on the object. */
    public static void delete(Connection conn, int componentId, int dcmObjectId) {
        // Both ids are ints with the component first, as in createProperty but unlike getProperty,
        // so swapped arguments still compile.
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object_property WHERE component_id = ? AND dcm_object_id = ?",
                new Object[] { Integer.valueOf(componentId), Integer.valueOf(dcmObjectId) }) {
        }.update();
    }

    public void update(Connection conn) {
        // Matches the row by id, so only instances read from the table change a stored row.
        new SqlStatementTemplate(conn, "UPDATE dcm_object_property SET property_value = ?, device_driver_name = ?, "
                + "default_value = ?, description = ? WHERE dcm_object_property_id = ?",
                new Object[] { value, deviceDriverName, defaultValue, description, Integer.valueOf(id) }) {
        }.update();
    }

    public int getId() {
        return id;
    }

    public KanahaComponent getComponent() {
        return component;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceDriverName() {
        return deviceDriverName;
    }

    public void setDeviceDriverName(String deviceDriverName) {
        this.deviceDriverName = deviceDriverName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
