/*
 * Records role audit rows by reusing the user audit insert with the role table and its role_name
 * column.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

/**
 * Audit row of a change to a role's parent roles.
 */
public class UserManagementRoleAudit {

    public static void createUserManagementRoleAudit(Connection conn, String roleName, String roles,
            int dcmObjectId, Date time, String auditUserName, String businessContext, int operationTypeId)
            throws SQLException {
        // Same column order and timestamp handling as the user audit; a SQLException passes
        // through to the caller.
        UserManagementAccessAudit.insert(conn, "user_management_role_audit", "role_name", roleName, roles,
                dcmObjectId, time, auditUserName, businessContext, operationTypeId);
    }
}
