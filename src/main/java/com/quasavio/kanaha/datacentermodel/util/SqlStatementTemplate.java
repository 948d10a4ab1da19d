/*
 * Each of select, selectOne, update and insert prepares getSql on the shared connection, calls
 * bindParams, runs the statement and closes the statement and result set before returning.
 * Subclasses override getSql, bindParams or getValueObject to change the SQL, the binding or the
 * row mapping. The defaults use the constructor's SQL and parameters and the first column. The
 * connection is never closed or committed here.
 */
package com.quasavio.kanaha.datacentermodel.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;

/**
 * Runs one prepared statement on a connection. Subclasses give the SQL, bind the parameters and
 * map each row; or the SQL and its parameters are given to the constructor.
 * SQL errors come out as DataCenterSystemException.
 */
public abstract class SqlStatementTemplate {

    private final Connection conn;

    private String sql;

    private Object[] params;

    /**
     * With this constructor sql and params stay null, so a subclass must override getSql, and the
     * default bindParams binds nothing.
     */
    public SqlStatementTemplate(Connection conn) {
        this.conn = conn;
    }

    public SqlStatementTemplate(Connection conn, String sql, Object[] params) {
        this.conn = conn;
        this.sql = sql;
        this.params = params;
    }

    protected String getSql() {
        return sql;
    }

    protected void bindParams(PreparedStatement stmt) throws SQLException {
        // JDBC parameter indexes start at 1, so params[0] binds to the first placeholder; null
        // params bind nothing.
        for (int i = 0; params != null && i < params.length; i++) {
            stmt.setObject(i + 1, params[i]);
        }
    }

    /** Maps the current row; by default its first column. */
    protected Object getValueObject(ResultSet rset) throws SQLException {
        return rset.getObject(1);
    }

    /** All rows mapped; forUpdate locks the rows read until the transaction ends. */
    public Collection select(boolean forUpdate) {
        // The clause is appended to the text as is, so a query from getSql gains FOR UPDATE at its
        // very end.
        String query = forUpdate ? getSql() + " FOR UPDATE" : getSql();
        try (PreparedStatement stmt = conn.prepareStatement(query)) {
            bindParams(stmt);
            Collection result = new ArrayList();
            try (ResultSet rset = stmt.executeQuery()) {
                while (rset.next()) {
                    result.add(getValueObject(rset));
                }
            }
            return result;
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /** The first row mapped, or null when there is none. */
    public Object selectOne(boolean forUpdate) {
        Collection result = select(forUpdate);
        // All rows are still read and mapped; only the first is kept.
        return result.isEmpty() ? null : result.iterator().next();
    }

    /** Runs an INSERT, UPDATE or DELETE; returns the count of rows changed. */
    public int update() {
        try (PreparedStatement stmt = conn.prepareStatement(getSql())) {
            bindParams(stmt);
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /** Runs an INSERT and returns the key that the database generated. */
    public int insert() {
        // Only the first column of the first generated-key row is read, as an int.
        try (PreparedStatement stmt = conn.prepareStatement(getSql(), Statement.RETURN_GENERATED_KEYS)) {
            bindParams(stmt);
            stmt.executeUpdate();
            try (ResultSet keys = stmt.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    public static void setInteger(PreparedStatement stmt, int index, Integer value) throws SQLException {
        // A null value needs setNull with Types.INTEGER, because setInt takes a primitive.
        if (value == null) {
            stmt.setNull(index, Types.INTEGER);
        } else {
            stmt.setInt(index, value.intValue());
        }
    }

    public static void setBoolean(PreparedStatement stmt, int index, boolean value) throws SQLException {
        stmt.setBoolean(index, value);
    }

    /** A nullable INTEGER column. */
    public static Integer getInteger(ResultSet rset, String column) throws SQLException {
        // getInt gives 0 for SQL NULL, so wasNull is what tells a stored 0 from NULL.
        int value = rset.getInt(column);
        return rset.wasNull() ? null : Integer.valueOf(value);
    }
}
