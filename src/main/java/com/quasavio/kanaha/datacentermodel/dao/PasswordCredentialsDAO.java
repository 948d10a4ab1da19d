/*
 * Inserts, updates, deletes and finds password credentials on the caller's connection, committing
 * nothing itself.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;

/**
 * PasswordCredentials records.
 */
public class PasswordCredentialsDAO {

    /**
     * Returns whatever int the record's own insert returns.
     */
    public int insert(Connection conn, PasswordCredentials credentials) throws SQLException {
        return credentials.insert(conn);
    }

    public void update(Connection conn, PasswordCredentials credentials) throws SQLException {
        credentials.update(conn);
    }

    /**
     * Deletes by id alone through UserCredentials, as the RSA and SNMP DAOs also do.
     */
    public void delete(Connection conn, int id) throws SQLException {
        UserCredentials.delete(conn, id);
    }

    public PasswordCredentials findById(Connection conn, int id) throws SQLException {
        return PasswordCredentials.findById(conn, id);
    }
}
