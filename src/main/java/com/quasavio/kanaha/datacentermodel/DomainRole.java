/*
 * Reads and inserts domain_role rows, each linking an access domain to an instance access role,
 * using plain JDBC prepared statements. Each method closes its statement in a finally block and
 * turns any SQLException into a DataCenterSystemException.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Grants a permission group on an access group.
 */
public class DomainRole {

    private int id;

    private DomainRole(int id) {
        this.id = id;
    }

    public static DomainRole findByDomainAndRole(Connection conn, AccessDomain domain, InstanceAccessRole role) {
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT domain_role_id FROM domain_role"
                    + " WHERE access_domain_id = ? AND instance_access_role_id = ?");
            try {
                ps.setInt(1, domain.getId());
                ps.setInt(2, role.getId());
                ResultSet rs = ps.executeQuery();
                // Only the first matching row is read; null when the pair is not linked.
                return rs.next() ? new DomainRole(rs.getInt(1)) : null;
            } finally {
                // Under JDBC, closing the statement also closes its current result set, so rs
                // needs no close of its own.
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    /**
     * The arguments come in role-then-domain order, the reverse of findByDomainAndRole. No
     * existing link is checked for first; each call inserts a row.
     */
    public static void createDomainRole(Connection conn, InstanceAccessRole role, AccessDomain domain) {
        try {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO domain_role"
                    + " (access_domain_id, instance_access_role_id) VALUES (?, ?)");
            try {
                ps.setInt(1, domain.getId());
                ps.setInt(2, role.getId());
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }
}
