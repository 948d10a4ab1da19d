package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.Evaluator;

/** Rows for the DCM helper tests, and calls made the way a workflow's Java call makes them. */
class DcmFixture {

    final Connection conn = ConnectionManager.getConnection();

    /** Runs an INSERT, UPDATE or DELETE and returns the generated key (or 0). */
    int sql(String sql, Object... params) throws Exception {
        PreparedStatement st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        st.executeUpdate();
        ResultSet keys = st.getGeneratedKeys();
        int key = keys.next() ? keys.getInt(1) : 0;
        st.close();
        return key;
    }

    /** The first column of the first row, or null; commits the rows made so far first. */
    Object query(String sql, Object... params) throws Exception {
        conn.commit();
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        ResultSet rs = st.executeQuery();
        Object value = rs.next() ? rs.getObject(1) : null;
        st.close();
        return value;
    }

    /** A DCM object of the type with a row of its own (id column = table name + _id) in each table. */
    int object(int type, String name, String... tables) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (?, ?)", type, name);
        for (int i = 0; i < tables.length; i++) {
            sql("INSERT INTO " + tables[i] + " (" + tables[i] + "_id) VALUES (?)", id);
        }
        return id;
    }

    int device(String name) throws Exception {
        return object(3, name, "managed_system");
    }

    /** The helper's method called with the arguments as strings (arrays as they are). */
    Object call(Class helper, String method, Object... args) throws Throwable {
        conn.commit();
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i] == null || args[i] instanceof String[] ? args[i] : args[i].toString();
        }
        try {
            return Evaluator.eval(null, method, args, helper.getName());
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    void close() {
        ConnectionManager.closeConnection(conn);
    }
}
