/*
 * Maps rows of instance_access_role to role objects and links roles to instance permissions
 * through the instance_access_role_permission join table. A role comes either from a lookup by
 * name or from inserting a new row. The id held in the object then keys every later permission
 * query or insert. Each method prepares one statement on the caller's connection, closes it in a
 * finally block, and rethrows any SQLException as a DataCenterSystemException, so callers handle
 * no checked exceptions.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * A permission group: a named set of instance permissions.
 */
public class InstanceAccessRole {

    /**
     * Key of the role row; getPermissions and addPermission bind it to find and write the role's
     * permission links.
     */
    private int id;
    private String name;
    private String description;

    /**
     * Private, so instances come only from findByName, which reads a row, and from
     * createInstanceAccessRole, which inserts one.
     */
    private InstanceAccessRole(int id, String name, String description) {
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

    public static InstanceAccessRole findByName(Connection conn, String name) {
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT instance_access_role_id, name, description"
                    + " FROM instance_access_role WHERE name = ?");
            try {
                ps.setString(1, name);
                ResultSet rs = ps.executeQuery();
                // Gives null when no row has the name. If several rows share it, the first row the
                // query yields is used, and the query has no ORDER BY to fix which one that is.
                return rs.next() ? new InstanceAccessRole(rs.getInt(1), rs.getString(2), rs.getString(3)) : null;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /**
     * Inserts the role and takes its id from the generated keys. The returned object carries the
     * database-assigned key, while its name and description are the values passed in, not values
     * read back.
     */
    public static InstanceAccessRole createInstanceAccessRole(Connection conn, String name, String description) {
        try {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO instance_access_role (name, description)"
                    + " VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
            try {
                ps.setString(1, name);
                ps.setString(2, description);
                ps.executeUpdate();
                ResultSet rs = ps.getGeneratedKeys();
                rs.next();
                return new InstanceAccessRole(rs.getInt(1), name, description);
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /** The InstancePermissions this group holds. */
    public Set getPermissions(Connection conn) {
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT p.instance_permission_id, p.name"
                    + " FROM instance_permission p JOIN instance_access_role_permission rp"
                    + " ON rp.instance_permission_id = p.instance_permission_id WHERE rp.instance_access_role_id = ?");
            try {
                ps.setInt(1, id);
                ResultSet rs = ps.executeQuery();
                // Each joined row becomes a new InstancePermission, which does not override
                // equals, so the set keeps one object per link row. A role with no links yields an
                // empty set.
                Set permissions = new HashSet();
                while (rs.next()) {
                    permissions.add(new InstancePermission(rs.getInt(1), rs.getString(2)));
                }
                return permissions;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /**
     * Inserts a link row pairing this role's id with the permission's id; nothing here checks
     * whether that link already exists.
     */
    public void addPermission(Connection conn, InstancePermission permission) {
        try {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO instance_access_role_permission"
                    + " (instance_access_role_id, instance_permission_id) VALUES (?, ?)");
            try {
                ps.setInt(1, id);
                ps.setInt(2, permission.getId());
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }
}
