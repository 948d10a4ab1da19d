/*
 * Helpers for tests that build DCM rows with plain JDBC and call static methods the way a workflow
 * would. The methods that take a connection commit after every statement and before every query.
 * The overloads without a connection take one from ConnectionManager and always close it in
 * finally. object chains sql calls: it inserts a dcm_object and reuses its generated id as the key
 * of each subtype row. call turns its arguments into strings and lets Evaluator pick the method.
 */
package com.quasavio.kanaha.datacentermodel;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.Evaluator;

/** Test rows of the DCM written with plain SQL, and calls made the way a workflow's Java call makes them. */
public class DcmRows {

    /** Runs and commits the statement; returns the generated key of an insert, else the count of rows. */
    public static int sql(Connection conn, String sql, Object... params) throws Exception {
        // Generated keys are always requested, so one method serves both inserts and updates.
        try (PreparedStatement stmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            int count = parameters(stmt, params).executeUpdate();
            conn.commit();
            ResultSet keys = stmt.getGeneratedKeys();
            Object key = keys.next() ? keys.getObject(1) : null;
            // For example, an insert into a table with a generated key returns the new id; an
            // UPDATE produces no key, so its row count comes back, and a key that is not a Number
            // is ignored in the same way.
            return key instanceof Number ? ((Number) key).intValue() : count;
        }
    }

    /** The first column of the first row, or null; commits the rows made so far first. */
    public static Object value(Connection conn, String sql, Object... params) throws Exception {
        conn.commit();
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            ResultSet rset = parameters(stmt, params).executeQuery();
            // An empty result gives null instead of an exception.
            return rset.next() ? rset.getObject(1) : null;
        }
    }

    /** A DCM object of the type with a row of its own (id column = table name + _id) in each table. */
    public static int object(Connection conn, int type, String name, String... tables) throws Exception {
        int id = sql(conn, "INSERT INTO dcm_object (type_id, name) VALUES (?, ?)", type, name);
        for (int i = 0; i < tables.length; i++) {
            // Each subtype row shares the dcm_object id, and the rows are inserted in the order
            // given, for example managed_system before server.
            sql(conn, "INSERT INTO " + tables[i] + " (" + tables[i] + "_id) VALUES (?)", id);
        }
        return id;
    }

    /** sql on a connection of its own. */
    public static int sql(String sql, Object... params) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try {
            return sql(conn, sql, params);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** value on a connection of its own. */
    public static Object value(String sql, Object... params) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try {
            return value(conn, sql, params);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    private static PreparedStatement parameters(PreparedStatement stmt, Object... params) throws Exception {
        for (int i = 0; i < params.length; i++) {
            // JDBC parameter indexes start at 1, so params[0] binds the first ?.
            stmt.setObject(i + 1, params[i]);
        }
        return stmt;
    }

    /** The class's static method called with the arguments as strings (arrays as they are); throws what it throws. */
    public static Object call(Class clazz, String method, Object... args) throws Throwable {
        for (int i = 0; i < args.length; i++) {
            // The args array is changed in place: 5 becomes "5", while null and String[] values
            // stay as they are.
            args[i] = args[i] == null || args[i] instanceof String[] ? args[i] : args[i].toString();
        }
        try {
            return Evaluator.eval(null, method, args, clazz.getName());
        } catch (InvocationTargetException e) {
            // Evaluator wraps what the called method throws, and unwrapping it lets tests catch
            // the method's own exception.
            throw e.getCause();
        }
    }
}
