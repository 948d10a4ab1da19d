/*
 * Finds a device model category's id by name, or inserts a new category; either way it returns a
 * holder with just the id. findByName maps the single selected column through an anonymous
 * SqlStatementTemplate. createDeviceModelCategory keeps the generated key that insert returns.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A named group of device models (for example the models of one kind of device).
 */
public class DeviceModelCategory {

    private int id;

    public static DeviceModelCategory findByName(Connection conn, String name) {
        // The name is the only criterion. When selectOne finds no row the result is null, the same
        // case HostPlatform tests for.
        return (DeviceModelCategory) new SqlStatementTemplate(conn,
                "SELECT device_model_category_id FROM device_model_category WHERE name = ?", new Object[] { name }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DeviceModelCategory c = new DeviceModelCategory();
                c.id = rset.getInt(1);
                return c;
            }
        }.selectOne(false);
    }

    public static DeviceModelCategory createDeviceModelCategory(Connection conn, String name, String description) {
        DeviceModelCategory c = new DeviceModelCategory();
        // insert returns the generated key, so no reread is needed. The description is stored but
        // is not kept on the object.
        c.id = new SqlStatementTemplate(conn, "INSERT INTO device_model_category (name, description) VALUES (?, ?)",
                new Object[] { name, description }) {
        }.insert();
        return c;
    }

    public int getId() {
        return id;
    }
}
