/*
 * Lists, adds and removes the parameters of a Java plug-in in java_plugin_parameter. insert lets
 * the database assign java_plugin_parameter_id and writes it back into the object, so right after
 * insert the object's getId can be passed to delete. The finder returns parameters in ascending id
 * order.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rows of java_plugin_parameter: the parameters of the Java plug-ins.
 */
public class JavaPluginParameterInfoDAO {

    public Collection findByJavaPluginInfoId(Connection conn, String javaPluginId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT java_plugin_parameter_id, name, description"
                + " FROM java_plugin_parameter WHERE java_plugin_id = ? ORDER BY java_plugin_parameter_id");
        try {
            ps.setString(1, javaPluginId);
            ResultSet rs = ps.executeQuery();
            Collection parameters = new ArrayList();
            while (rs.next()) {
                // The plug-in id comes from the argument; the row's id is set afterwards because
                // the constructor takes only plug-in, name and description.
                JavaPluginParameterInfo parameter = new JavaPluginParameterInfo(javaPluginId, rs.getString(2), rs.getString(3));
                parameter.setId(rs.getLong(1));
                parameters.add(parameter);
            }
            return parameters;
        } finally {
            ps.close();
        }
    }

    public void insert(Connection conn, JavaPluginParameterInfo parameter) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO java_plugin_parameter (java_plugin_id, name, description)"
                + " VALUES (?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
        try {
            ps.setString(1, parameter.getJavaPluginId());
            ps.setString(2, parameter.getName());
            ps.setString(3, parameter.getDescription());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            // Unlike the other inserts in this package that return the key, this one stores it on
            // the parameter.
            parameter.setId(rs.getLong(1));
        } finally {
            ps.close();
        }
    }

    public void delete(Connection conn, long id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM java_plugin_parameter WHERE java_plugin_parameter_id = ?");
        try {
            ps.setLong(1, id);
            // An id with no row deletes nothing.
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
