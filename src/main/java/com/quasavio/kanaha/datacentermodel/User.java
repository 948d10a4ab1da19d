/*
 * Looks up a user by name with one plain JDBC query and exposes only the superuser flag.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A user as the data center model knows it: its name and whether it holds every permission.
 */
public class User {

    private String name;
    private boolean superuser;

    private User(String name, boolean superuser) {
        this.name = name;
        this.superuser = superuser;
    }

    public boolean isSuperuser() {
        return superuser;
    }

    /**
     * Returns null when no row has the name; otherwise the first row is mapped. Closing the
     * statement in finally also closes its result set. A SQLException is rethrown as
     * DataCenterSystemException, which the method does not need to declare.
     */
    public static User findByName(Connection conn, String name) {
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT name, superuser FROM dcm_user WHERE name = ?");
            try {
                ps.setString(1, name);
                ResultSet rs = ps.executeQuery();
                return rs.next() ? new User(rs.getString(1), rs.getBoolean(2)) : null;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }
}
