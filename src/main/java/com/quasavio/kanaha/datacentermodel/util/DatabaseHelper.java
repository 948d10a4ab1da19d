/*
 * Wraps a database error in a new SQLException whose message leads with the product name, error
 * code and SQLState, and which keeps the original state, code and cause; a null error gets a fixed
 * message.
 */
package com.quasavio.kanaha.datacentermodel.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Helpers for database errors.
 */
public class DatabaseHelper {

    /**
     * The error with the database product named in its message, for the log; a missing error
     * gives a plain one.
     */
    public static SQLException formatSQLException(Connection conn, SQLException e) {
        if (e == null) {
            return new SQLException("Unknown database error");
        }
        // Used when the metadata read fails, so a failing metadata read still yields a message.
        String product = "database";
        try {
            product = conn.getMetaData().getDatabaseProductName();
        } catch (SQLException ignored) {
            // the message keeps the plain name
        }
        SQLException formatted = new SQLException(product + " error " + e.getErrorCode() + " (" + e.getSQLState()
                + "): " + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
        return formatted;
    }
}
