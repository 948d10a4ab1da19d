/*
 * Reads and writes a call stack frame's public variables in call_stack_public_variable over the
 * caller's connection. Reads come back in name order through a LinkedHashMap, and
 * getPublicVariables is a view of that same map's entries. Writes upsert one row per map entry.
 * Every SQLException is rethrown as PersistentStateException, and each statement is closed in a
 * finally block whatever happens.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The public variables of a call stack frame (name and string value; array elements are named
 * a[0], a[1], ...).
 */
public class CallStackDAOBean {

    /** The frame's variables as name/value entries (Map.Entry), by name. */
    public Collection getPublicVariables(Connection conn, long frameId) {
        // The entries keep the name order of the query because they come from the LinkedHashMap
        // built below.
        return getPublicVariablesMap(conn, frameId).entrySet();
    }

    /** The frame's variables: name to value (null for a variable without value), by name. */
    public Map getPublicVariablesMap(Connection conn, long frameId) {
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT name, variable_value FROM call_stack_public_variable "
                    + "WHERE call_stack_frame_id = ? ORDER BY name");
            try {
                ps.setLong(1, frameId);
                ResultSet rs = ps.executeQuery();
                // LinkedHashMap keeps the ORDER BY name sequence. If a name were repeated, the
                // last value read would win.
                Map result = new LinkedHashMap();
                while (rs.next()) {
                    result.put(rs.getString(1), rs.getString(2));
                }
                return result;
            } finally {
                // Under JDBC, closing the statement also closes its ResultSet, so rs needs no
                // close of its own.
                ps.close();
            }
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        }
    }

    /** Sets each variable of the map (name to value) in the frame, adding those it lacks. */
    public void setPublicVariableValues(Connection conn, long frameId, Map values) {
        try {
            // MERGE with KEY updates the row for that frame and name if it exists, and inserts it
            // otherwise.
            PreparedStatement ps = conn.prepareStatement("MERGE INTO call_stack_public_variable "
                    + "(call_stack_frame_id, name, variable_value) KEY (call_stack_frame_id, name) VALUES (?, ?, ?)");
            try {
                // One prepared statement serves every entry. An empty map writes nothing. A
                // failure partway leaves the earlier entries already executed on the connection.
                for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ps.setLong(1, frameId);
                    ps.setString(2, (String) entry.getKey());
                    // Keys and values must be Strings, or the casts throw ClassCastException
                    // before anything is sent.
                    ps.setString(3, (String) entry.getValue());
                    ps.executeUpdate();
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        }
    }
}
