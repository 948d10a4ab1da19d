/*
 * Reads and inserts rows of the access_domain table on a connection supplied by the caller, and
 * returns value objects that have no setters. Every SQLException is rethrown as
 * DataCenterSystemException. Neither method commits, so commit and close are left to whoever owns
 * the connection.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An access group: a named set of DCM objects that users reach through their permission groups.
 */
public class AccessDomain {

    private int id;
    private String name;
    private String description;

    /**
     * Private, so instances come only from findByName or createAccessDomain.
     */
    private AccessDomain(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no row has the name; if several rows share it, the first row the database
     * returns is used.
     */
    public static AccessDomain findByName(Connection conn, String name) {
        try {
            PreparedStatement ps = conn.prepareStatement(
                    "SELECT access_domain_id, name, description FROM access_domain WHERE name = ?");
            try {
                ps.setString(1, name);
                ResultSet rs = ps.executeQuery();
                return rs.next() ? new AccessDomain(rs.getInt(1), rs.getString(2), rs.getString(3)) : null;
            } finally {
                // Closing the statement also closes its result set, so the result set needs no
                // close of its own.
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    public static AccessDomain createAccessDomain(Connection conn, String name, String description) {
        try {
            // RETURN_GENERATED_KEYS makes the database-assigned access_domain_id readable after
            // the insert.
            PreparedStatement ps = conn.prepareStatement(
                    "INSERT INTO access_domain (name, description) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
            try {
                ps.setString(1, name);
                ps.setString(2, description);
                ps.executeUpdate();
                ResultSet rs = ps.getGeneratedKeys();
                // Expects exactly one generated key row, and reads the new id from its first
                // column.
                rs.next();
                // Name and description are kept as the caller passed them, not read back from the
                // row.
                return new AccessDomain(rs.getInt(1), name, description);
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }
}
