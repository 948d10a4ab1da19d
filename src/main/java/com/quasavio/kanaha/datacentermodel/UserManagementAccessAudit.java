/*
 * Writes audit rows of user and role changes. Both kinds share one insert in which the caller
 * chooses the table and the subject column; the other six values are the same for both.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Audit row of a change to a user: the user, its roles after the change, who made it and when.
 */
public class UserManagementAccessAudit {

    public static void createUserManagementAccessAudit(Connection conn, String userName, String roles,
            int dcmObjectId, Date time, String auditUserName, String businessContext, int operationTypeId)
            throws SQLException {
        insert(conn, "user_management_access_audit", "user_name", userName, roles, dcmObjectId, time,
                auditUserName, businessContext, operationTypeId);
    }

    /** Shared by the role audit, whose row differs only in the subject column. */
    static void insert(Connection conn, String table, String subjectColumn, String subject, String roles,
            int dcmObjectId, Date time, String auditUserName, String businessContext, int operationTypeId)
            throws SQLException {
        // Table and column names are concatenated into the SQL and come from the constant strings
        // of the two callers; all values go in as parameters.
        PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " (" + subjectColumn
                + ", roles, dcm_object_id, audit_time, audit_user_name, business_context, audit_operation_type_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)");
        try {
            ps.setString(1, subject);
            ps.setString(2, roles);
            ps.setInt(3, dcmObjectId);
            // time must not be null; the Timestamp keeps its milliseconds.
            ps.setTimestamp(4, new Timestamp(time.getTime()));
            ps.setString(5, auditUserName);
            ps.setString(6, businessContext);
            ps.setInt(7, operationTypeId);
            // A SQLException is not caught here; it reaches the caller after finally closes the
            // statement.
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
