/*
 * Inserts, updates, deletes and finds SNMP credentials on the caller's connection, committing
 * nothing itself.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;

/**
 * SNMPCredentials records.
 */
public class SNMPCredentialsDAO {

    /**
     * Returns whatever int the record's own insert returns.
     */
    public int insert(Connection conn, SNMPCredentials credentials) throws SQLException {
        return credentials.insert(conn);
    }

    public void update(Connection conn, SNMPCredentials credentials) throws SQLException {
        credentials.update(conn);
    }

    /**
     * Deletes by id alone through UserCredentials rather than through SNMPCredentials.
     */
    public void delete(Connection conn, int id) throws SQLException {
        UserCredentials.delete(conn, id);
    }

    public SNMPCredentials findById(Connection conn, int id) throws SQLException {
        return SNMPCredentials.findById(conn, id);
    }
}
