/*
 * Stores and looks up java_plugin rows. Every finder goes through find, which fills a fixed SQL
 * condition with one key and returns the matches sorted by java_plugin_id; the single-result
 * finders take the first of that list. The nullable tc_driver_id travels as an Integer: insert
 * writes setNull when it is absent, and find reads it back with wasNull, because getInt alone
 * turns SQL NULL into 0.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rows of java_plugin: the Java plug-ins the drivers installed.
 */
public class JavaPluginInfoDAO {

    public Collection findByTCDriverId(Connection conn, Integer tcDriverId) throws SQLException {
        return find(conn, "tc_driver_id = ?", tcDriverId);
    }

    /** Null when no plug-in has the class. */
    public JavaPluginInfo findByJavaClassName(Connection conn, String javaClassName) throws SQLException {
        Collection c = find(conn, "java_class_name = ?", javaClassName);
        // If several plug-ins share the class name, the one with the lowest java_plugin_id is
        // returned.
        return c.isEmpty() ? null : (JavaPluginInfo) c.iterator().next();
    }

    public JavaPluginInfo findByPrimaryKey(Connection conn, String id) throws SQLException {
        Collection c = find(conn, "java_plugin_id = ?", id);
        // Null when no plug-in has the id.
        return c.isEmpty() ? null : (JavaPluginInfo) c.iterator().next();
    }

    public void insert(Connection conn, JavaPluginInfo plugin) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO java_plugin (java_plugin_id, name, java_class_name,"
                + " description, tc_driver_id) VALUES (?, ?, ?, ?, ?)");
        try {
            ps.setString(1, plugin.getId());
            ps.setString(2, plugin.getName());
            ps.setString(3, plugin.getJavaClassName());
            ps.setString(4, plugin.getDescription());
            // A plug-in with no driver is stored as SQL NULL rather than 0.
            if (plugin.getTcDriverId() == null) {
                ps.setNull(5, Types.INTEGER);
            } else {
                ps.setInt(5, plugin.getTcDriverId().intValue());
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public void delete(Connection conn, String id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM java_plugin WHERE java_plugin_id = ?");
        try {
            ps.setString(1, id);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private static Collection find(Connection conn, String condition, Object key) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT java_plugin_id, name, java_class_name, description, tc_driver_id"
                + " FROM java_plugin WHERE " + condition + " ORDER BY java_plugin_id");
        try {
            ps.setObject(1, key);
            ResultSet rs = ps.executeQuery();
            Collection plugins = new ArrayList();
            while (rs.next()) {
                JavaPluginInfo plugin = new JavaPluginInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
                int tcDriverId = rs.getInt(5);
                // Without wasNull, a NULL driver id would read back as driver 0.
                plugin.setTcDriverId(rs.wasNull() ? null : new Integer(tcDriverId));
                plugins.add(plugin);
            }
            return plugins;
        } finally {
            ps.close();
        }
    }
}
