package com.quasavio.kanaha.de.javaplugin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import com.quasavio.examples.PluginRunner;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/** DCM rows for the plug-in tests, and plug-ins run the way the example runner runs them. */
abstract class PluginFixture {

    static final Connection conn = ConnectionManager.getConnection();

    /** Runs and commits an INSERT, UPDATE or DELETE; returns the generated key (or 0). */
    static int sql(String sql, Object... params) throws Exception {
        PreparedStatement st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        st.executeUpdate();
        ResultSet keys = st.getGeneratedKeys();
        Object key = keys.next() ? keys.getObject(1) : null;
        st.close();
        conn.commit();
        return key instanceof Integer ? ((Integer) key).intValue() : 0;
    }

    static Object query(String sql, Object... params) throws Exception {
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        ResultSet rs = st.executeQuery();
        Object value = rs.next() ? rs.getObject(1) : null;
        st.close();
        conn.commit();
        return value;
    }

    /** A DCM object with a row of its own (id column = table name + _id) in each table. */
    static int object(String name, String... tables) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (3, ?)", name);
        for (int i = 0; i < tables.length; i++) {
            sql("INSERT INTO " + tables[i] + " (" + tables[i] + "_id) VALUES (?)", id);
        }
        return id;
    }

    /** The variables after the plug-in ran for request 1 on NAME=VALUE variables. */
    static Map run(String plugin, Object... nameValues) throws Exception {
        return run(1L, plugin, nameValues);
    }

    static Map run(long requestId, String plugin, Object... nameValues) throws Exception {
        String[] values = new String[nameValues.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(nameValues[i]);
        }
        String name = plugin.indexOf('.') < 0 ? "com.quasavio.kanaha.de.javaplugin.datacentermodel." + plugin : plugin;
        return PluginRunner.run(name, Long.valueOf(requestId), values).getVariables();
    }

    /** The error code the plug-in fails with, or "none". */
    static String error(String plugin, Object... nameValues) throws Exception {
        try {
            run(plugin, nameValues);
            return "none";
        } catch (KanahaSystemException e) {
            return e.getErrorCode().getName();
        }
    }
}
