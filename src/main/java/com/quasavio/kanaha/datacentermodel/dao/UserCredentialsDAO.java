/*
 * Reads credentials of any kind through the static finders of UserCredentials on the caller's
 * connection. It finds them by id, by service access point and search key, or lists all of one
 * access point.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.UserCredentials;

/**
 * Credentials of service access points, of any kind.
 */
public class UserCredentialsDAO {

    /**
     * The id is unboxed first, so a null id throws NullPointerException.
     */
    public UserCredentials findById(Connection conn, Integer id) throws SQLException {
        return UserCredentials.findById(conn, id.intValue());
    }

    public UserCredentials findByProtocolEndPointAndSearchKey(Connection conn, int protocolEndPointId, String searchKey)
            throws SQLException {
        return UserCredentials.findByProtocolEndPointAndSearchKey(conn, protocolEndPointId, searchKey);
    }

    public Collection findByProtocolEndPoint(Connection conn, int protocolEndPointId) throws SQLException {
        return UserCredentials.findByProtocolEndPoint(conn, protocolEndPointId);
    }
}
