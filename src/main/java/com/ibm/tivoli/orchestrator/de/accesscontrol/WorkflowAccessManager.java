/*
 * checkPermissions resolves the thread's principal to a User and lets a superuser through at once.
 * For anyone else, getTarget finds the operation's first formal parameter and reads that
 * parameter's value from the given properties as an integer object id. GRANTING_ROLES then lists
 * the role names that the object's access groups grant with a permission named like the operation,
 * and the first role the user holds allows the call. Every other outcome throws
 * J2EEAccessDeniedException, and SQL failures become KanahaSystemException.
 */
package com.ibm.tivoli.orchestrator.de.accesscontrol;

import com.ibm.tivoli.orchestrator.datacentermodel.accesscontrol.AccessControlManager;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.FormalParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.WorkflowDAO;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.users.J2EEAccessDeniedException;
import com.quasavio.users.User;
import com.quasavio.users.UserAndRoleFactory;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Decides whether the principal pushed on the AccessControlManager may run a logical operation.
 * The operation's target is the DCM object named by its first parameter. A superuser may run
 * anything; anyone else needs a role (of the user factory) named like a permission group that is
 * granted on an access group holding the target and holds the permission named like the
 * operation. With no target object in the parameters there is no instance to check.
 */
public class WorkflowAccessManager {

    /**
     * The joins follow the object into its access groups, then to the roles granted on those
     * groups, then to those roles' permissions. A role reached through several groups appears more
     * than once, which only repeats an isInRole check.
     */
    private static final String GRANTING_ROLES = "SELECT r.name FROM access_domain_membership m"
        + " JOIN domain_role d ON d.access_domain_id = m.access_domain_id"
        + " JOIN instance_access_role r ON r.instance_access_role_id = d.instance_access_role_id"
        + " JOIN instance_access_role_permission rp ON rp.instance_access_role_id = r.instance_access_role_id"
        + " JOIN instance_permission p ON p.instance_permission_id = rp.instance_permission_id"
        + " WHERE m.dcm_object_id = ? AND p.name = ?";

    /**
     * @throws J2EEAccessDeniedException if the caller may not run the operation
     */
    public static void checkPermissions(Connection conn, String logicalOperationName, Properties parameters) {
        Principal principal = AccessControlManager.getPrincipal();
        // Both a missing principal and a name the user factory does not know end in denial; with
        // no principal, the denial carries a null name.
        User user = principal == null ? null : UserAndRoleFactory.getUserFactory().findUser(principal.getName());
        if (user == null) {
            throw new J2EEAccessDeniedException(principal == null ? null : principal.getName(), logicalOperationName);
        }
        if (user.isSuperUser()) {
            return;
        }
        try {
            Integer target = getTarget(conn, logicalOperationName, parameters);
            // The target is null when the operation is unknown, has no formal parameters, gets
            // null properties, or its first parameter's value is not a numeric String.
            if (target == null) {
                return;
            }
            // The finally block closes the statement even on the early return inside the loop, and
            // closing a JDBC statement also closes its open result set.
            PreparedStatement ps = conn.prepareStatement(GRANTING_ROLES);
            try {
                ps.setInt(1, target.intValue());
                ps.setString(2, logicalOperationName);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    if (user.isInRole(rs.getString(1))) {
                        return;
                    }
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new KanahaSystemException(ErrorCode.COPCOM093EdcmSqlException, e.getMessage(), e);
        }
        // Reached only after the query ran and no returned role matched, which includes an object
        // that belongs to no access group.
        throw new J2EEAccessDeniedException(user.getName(), logicalOperationName);
    }

    /** The id in the operation's first parameter, or null if there is none. */
    private static Integer getTarget(Connection conn, String logicalOperationName, Properties parameters)
            throws SQLException {
        Workflow operation = new WorkflowDAO().findByName(conn, logicalOperationName);
        // The first parameter is taken as the first element that findByWorkflowId returns.
        Iterator formal = operation == null ? null
            : new FormalParameterDAO().findByWorkflowId(conn, operation.getId()).iterator();
        if (formal == null || !formal.hasNext() || parameters == null) {
            return null;
        }
        Object value = parameters.get(((FormalParameter) formal.next()).getName());
        try {
            // Properties.get returns Object, so a value that is not a String gives null; " 42 "
            // gives 42, and "abc" gives null through the catch.
            return value instanceof String ? Integer.valueOf(((String) value).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
