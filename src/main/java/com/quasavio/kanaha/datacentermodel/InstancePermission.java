/*
 * Holds one instance_permission row, an id and a name, and looks it up by name. The constructor is
 * package-private, so objects come from findByName here or from a role's permission join. Any
 * SQLException is rethrown as a DataCenterSystemException.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A permission on DCM instances, such as DCM.View, that permission groups hold.
 */
public class InstancePermission {

    private int id;
    private String name;

    InstancePermission(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Null when no permission has that name. */
    public static InstancePermission findByName(Connection conn, String name) {
        try {
            PreparedStatement ps = conn.prepareStatement(
                    "SELECT instance_permission_id, name FROM instance_permission WHERE name = ?");
            try {
                ps.setString(1, name);
                ResultSet rs = ps.executeQuery();
                // When several rows share the name, the first row returned is used; the query has
                // no ordering.
                return rs.next() ? new InstancePermission(rs.getInt(1), rs.getString(2)) : null;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }
}
