/*
 * Inserts, updates, deletes and finds RSA credentials on the caller's connection, committing
 * nothing itself.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.RsaCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;

/**
 * RsaCredentials records.
 */
public class RsaCredentialsDAO {

    /**
     * Returns whatever int the record's own insert returns.
     */
    public int insert(Connection conn, RsaCredentials credentials) throws SQLException {
        return credentials.insert(conn);
    }

    public void update(Connection conn, RsaCredentials credentials) throws SQLException {
        credentials.update(conn);
    }

    /**
     * Deletes by id alone through UserCredentials rather than through RsaCredentials.
     */
    public void delete(Connection conn, int id) throws SQLException {
        UserCredentials.delete(conn, id);
    }

    public RsaCredentials findById(Connection conn, int id) throws SQLException {
        return RsaCredentials.findById(conn, id);
    }
}
