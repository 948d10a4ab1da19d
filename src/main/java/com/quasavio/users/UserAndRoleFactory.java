package com.quasavio.users;

import com.ibm.tivoli.orchestrator.datacentermodel.audit.AuditManager;
import com.quasavio.kanaha.datacentermodel.AuditDatabaseOperationException;
import com.quasavio.kanaha.datacentermodel.AuditOperationType;
import com.quasavio.kanaha.datacentermodel.UserManagementRoleAudit;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The UserAndRoleFactory unifies the User management with Role management.
 * 
 *
 */
public abstract class UserAndRoleFactory extends UserFactory {
    public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    // AUDIT
    private static TIOLogger log = TIOLogger.getTIOLogger(UserAndRoleFactory.class.getName());

    public abstract void createRole(J2EERole role) throws UserFactoryException;        
    public abstract Collection getInterfaceRole();        
    public abstract Collection getInternalRole();
    public abstract Collection getCustomizableRole();
    public abstract J2EERole getCustomizableRoleByName(String tk);
    public abstract J2EERole findRole(String roleName);
    
    /**
     * Add parent roles to a role, creating a relationship and heritability between
     * the roles.
     * 
     * @param role the role to add the parent roles to
     * @param parentRoles A list of String objects with the roles to add
     * 
     * @exception UserFactoryException if in creation of the role, there 
     * was a problem.
     */
    public final void addParentRoles(final String role, final List parentRoles) 
        throws UserFactoryException {

        // The cycle check runs before any connection is opened, so a rejected request writes no
        // audit row and changes no role.
        checkForCyclicRelationship(role, parentRoles);

        Connection connection = null;
        
        try {
            connection = ConnectionManager.getConnection();
            // The audit row is written before the role change and committed only after the change
            // succeeds. If addExistingRoleToRoles throws, commit is not reached, and the
            // connection is still closed in finally.
            UserManagementRoleAudit.createUserManagementRoleAudit(connection, role, getRolesString(parentRoles), -1, new Date(), AuditManager.getAuditUserName(), "No business context", AuditOperationType.ADD_ROLE_TO_ROLES.getId());
            addExistingRoleToRoles(role, parentRoles);
            connection.commit();
        } catch (SQLException e) {
            // A database failure is logged and rethrown, so the caller sees the failure.
            log.errorMessage(new AuditDatabaseOperationException("Add role to roles", e));
            throw new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, e);
          
        } finally {
        	if(connection != null) {
                try {					
                    connection.close();
                } catch (SQLException e) {                	
                    log.errorMessage(new AuditDatabaseOperationException("Close connection", e));                    
                }
            }
        }
    }
    
    /**
     * Each parent is checked with a fresh path list, and the first cycle found stops the loop.
     */
    protected void checkForCyclicRelationship(String role, List parentRoles) {
        // check for a cyclical relationship
        boolean hasCyclicRelationship = false;
        ArrayList cyclicRoleNames = null;
        for (int i = 0; i < parentRoles.size(); i++) {
            // Find the possible cyclical role
            String possibleCyclicRole = (String) parentRoles.get(i);

            cyclicRoleNames = new ArrayList();
            cyclicRoleNames.add(possibleCyclicRole);
            hasCyclicRelationship = doCheckForCyclicRelationship(role, possibleCyclicRole, cyclicRoleNames);
           
            if (hasCyclicRelationship) {
                break;
            }
        }
        
        if (hasCyclicRelationship) {
            // The message starts with the role and follows every name visited. For example, adding
            // parent B to A when B already has parent A gives "A->B->A". Names from branches
            // searched before the cycle was found are included too.
            String cyclicRoleNamesString = role;
            if(cyclicRoleNames != null) {
                for (int i = 0; i < cyclicRoleNames.size(); i++) {
                    cyclicRoleNamesString += "->" + cyclicRoleNames.get(i);
                }
            }
            throw new J2EEUserAndRoleException(role, cyclicRoleNamesString);
        }
    }
    
    /**
     * Names are compared ignoring case. No visited set is kept, so recursion ends only if the
     * stored hierarchy has no cycle of its own.
     */
    private boolean doCheckForCyclicRelationship(String role, String possibleCyclicRole, ArrayList cyclicRoleNames) {
        // for multiple parent - if role is null, it is no a cyclic relationship
        if (role == null) {
            return false;
        }
        
        // If the possible cyclic role is the same as the role to check cyclic role, it is a cyclic relationship
        if (role.equalsIgnoreCase(possibleCyclicRole))
            return true;

        // Get the role
        J2EERole tRole = this.findRole(possibleCyclicRole);

        // Get the immediate role parents
        Collection cParents = tRole.getImmediateCustomizableParent();
        if (cParents.isEmpty())
            return false;
        
        // check recursively if any of its parents equals to the role to check for cyclic relationship
        boolean cyclicRelationshipForSubtree = false;
        
        Iterator it = cParents.iterator();
        while (it.hasNext()) {
            J2EERole fetchedRole = (J2EERole) it.next();
            String fetchedRoleName = fetchedRole.getCn();
            cyclicRoleNames.add(fetchedRoleName);
            // Once a branch reports a cycle, || skips recursion into the remaining parents, but
            // their names are still appended to the path.
            cyclicRelationshipForSubtree = cyclicRelationshipForSubtree
                    || doCheckForCyclicRelationship(role, fetchedRoleName, cyclicRoleNames);
        }
                
        return cyclicRelationshipForSubtree;
    }
    
    /**
     * Add roles to a role, creating a relationship and heritability between
     * the roles.
     * 
     * @param role the role to add the roles to
     * @param roles A list of String objects with the roles to add
     * 
     * @exception UserFactoryException if in creation of the role, there 
     * was a problem.
     */
    protected abstract void addExistingRoleToRoles(String role, List roles) throws UserFactoryException;

    public final void removeRoleFromRoles(final String role, final List roles) 
        throws UserFactoryException {
        Connection connection = null;
        
        try {
            connection = ConnectionManager.getConnection();
            // Same order as addParentRoles: audit row, role change, then commit. SQL errors are
            // logged and rethrown, and no cycle check is needed for a removal.
            UserManagementRoleAudit.createUserManagementRoleAudit(connection, role, getRolesString(roles), -1, new Date(), AuditManager.getAuditUserName(), "No business context", AuditOperationType.REMOVE_ROLE_FROM_ROLES.getId());
            removeExistingRoleFromRoles(role, roles);
            connection.commit();
        } catch (SQLException e) {
            log.errorMessage(new AuditDatabaseOperationException("Remove role from roles", e));
            throw new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, e);

        } finally {
        	if(connection != null) {
                try {					
                    connection.close();
                } catch (SQLException e) {                	
                    log.errorMessage(new AuditDatabaseOperationException("Close connection", e));                    
                }
            }
        }
    }
    
    protected abstract void removeExistingRoleFromRoles(String role, List roles) throws UserFactoryException;

    /**
     * Updates or modifies a role.
     * 
     * @param role the role to modify
     * 
     * @exception UserFactoryException if during modification, there 
     * was a problem.
     */
    public abstract void updateRole(J2EERole role, List roleIds) throws UserFactoryException;

    /**
     * Deletes a role.
     * 
     * @param roleId the role to delete
     * 
     * @exception UserFactoryException if during deletion, there 
     * was a problem.
     */
    public abstract void deleteRole(String roleId) throws UserFactoryException;
    
    /**
     * Return the UserAndRole factory, or throws a UserFactoryException if there isn't
     * one.
     * 
     * @return UserAndRoleFactory the configured user and role factory for this environment.
     * @throws UserFactoryException if there is no user and role factory configured.
     */
    static public UserAndRoleFactory getUserAndRoleFactory() throws UserFactoryException {
        UserFactory userFactory = UserFactory.getUserFactory();
        // Only a factory that also manages roles is returned. A plain UserFactory causes a
        // UserFactoryException naming its class.
        if(userFactory instanceof UserAndRoleFactory) {
            return (UserAndRoleFactory) userFactory;
        } else {
            throw new UserFactoryException(ErrorCode.COPJEE006EuserFactoryNoRoleSupport, userFactory.getClass().getName());
        }
    }

}
