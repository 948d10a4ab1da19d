/*
 * Opens a new JDBC connection per call from the url, user and password attributes of the
 * configured database element, with auto-commit off. It closes connections after rolling back any
 * uncommitted work. SQL failures come out as the unchecked DataCenterSystemException.
 */
package com.quasavio.kanaha.datacentermodel.inprocess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.jdom.Element;

import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.util.XmlSetting;

/**
 * Hands out connections to the data center model database named by the database element of
 * tdnetwork.xml. Connections do not auto-commit: callers commit, and closing rolls back the rest.
 */
public class ConnectionManager {

    public static Connection getConnection() {
        Element db = XmlSetting.getDatabaseElement();
        try {
            Connection conn = DriverManager.getConnection(db.getAttributeValue("url"),
                    db.getAttributeValue("user"), db.getAttributeValue("password"));
            // With auto-commit off, nothing a caller writes is kept unless it commits before
            // closeConnection.
            conn.setAutoCommit(false);
            return conn;
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /** Rolls back what was not committed and closes the connection; null is ignored. */
    public static void closeConnection(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            if (!conn.isClosed()) {
                // The rollback is skipped when the connection is already closed. close still runs
                // in the finally block, so a failed rollback does not leave the connection open.
                conn.rollback();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                throw new DataCenterSystemException(e);
            }
        }
    }
}
