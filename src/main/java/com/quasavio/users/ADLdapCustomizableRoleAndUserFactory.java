/*
 * User and role factory backed by a directory server, delegating user work to MSADLdapUser and
 * role work to MSADLdapRole. Every operation follows one pattern: open a service-account context
 * through ADLdapContext, pass it to the delegate, and release it in a finally block. Lookups log a
 * NamingException and return null. Changes log it and rethrow it as a UserFactoryException.
 * initialize must run before any other method because it sets up ADLdapContext and creates both
 * delegates.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class ADLdapCustomizableRoleAndUserFactory extends UserAndRoleFactory {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n" + "5724-F75"
            + "\n"
            + "(C) Copyright IBM Corp.  2003, 2004, 2005"
            + "\n" + "All Rights Reserved"
            + "\n" + "US Government Users Restricted Rights -"
            + "Use, duplication or " + "\n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";

    /**
     * Assigned to the inherited adminRole field during initialize.
     */
    private static final String MSAD_ADMIN_ROLE = "Admin";

    private MSADLdapUser userManagement;
    private MSADLdapRole roleManagement;
    
    private static TIOLogger log = TIOLogger
        .getTIOLogger(ADLdapCustomizableRoleAndUserFactory.class);

    public ADLdapCustomizableRoleAndUserFactory() {
    }

    /**
     * ADLdapContext is initialized before the delegates exist; without it every getContext call
     * returns null.
     */
    public synchronized void initialize() throws KanahaSystemException,
            CryptoException {
        adminRole = MSAD_ADMIN_ROLE;
        ADLdapContext.initialize();
        userManagement = new MSADLdapUser();
        userManagement.initialize();        
        roleManagement = new MSADLdapRole();
        roleManagement.initialize();
    }

    /**
     * Returns null instead of an empty collection when the directory query fails.
     */
    public Collection findAllUsers() {
        DirContext context = ADLdapContext.getContext();
        try {
            return userManagement.findAllUsers(context, null);
        } catch (NamingException namingException) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, namingException
                            .getMessage(), namingException);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }
        return null;
    }
    
    /**
     * The password is not checked here; the result is the same as findUser(name).
     */
    public User findUser(String name, String password) {
        return findUser(name);
    }

    public User findUser(String name) {
        DirContext context = ADLdapContext.getContext();
        try {
            return userManagement.findUser(context, null, name);
        } catch (NamingException namingException) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, namingException
                            .getMessage(), namingException);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }
        return null;
    }
    
    /**
     * A NamingException is logged before rethrowing, while an encoding failure is wrapped and
     * thrown without logging.
     */
    protected void createNewUser(User user) throws UserFactoryException {
        DirContext context = ADLdapContext.getContext();
        try {
            userManagement.createUser(context, user);           
        } catch (NamingException namingException) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, namingException
                            .getMessage(), namingException);
            log.error(uFE.getMessage(), uFE);
            throw uFE;
        } catch (UnsupportedEncodingException ue) {
            throw new UserFactoryException(
                    ErrorCode.COPCOM138EuiUserGeneric, ue);
        } finally {
            ADLdapContext.releaseContext(context);
        }

    }
    
    /**
     * The caller owns the returned context, which is not released here, and should pass it to
     * ADLdapContext.releaseContext when done.
     */
    public DirContext getSecureContext() {
        DirContext context = ADLdapContext.getSecureContext();
        return context;
    }
    
    /**
     * The context is released in finally on every path, including the rethrow.
     */
    protected void updateExistingUser(User user) throws UserFactoryException {

        DirContext context = ADLdapContext.getContext();
        try {
            userManagement.updateUser(context, null, user);
        } catch (NamingException namingException) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, namingException
                            .getMessage(), namingException);
            log.error(uFE.getMessage(), uFE);
            throw uFE;
        } catch (UnsupportedEncodingException ue) {
            throw new UserFactoryException(
                    ErrorCode.COPCOM138EuiUserGeneric, ue);
        } finally {
            ADLdapContext.releaseContext(context);
        }
    }
    
    /**
     * Failures reach the caller as UserFactoryException after being logged.
     */
    protected void deleteExistingUser(String name) throws UserFactoryException {

        DirContext context = ADLdapContext.getContext();
        try {
            userManagement.deleteUser(context, name);
        } catch (NamingException namingException) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, namingException
                            .getMessage(), namingException);
            log.error(uFE.getMessage(), uFE);            
            throw uFE;
        } finally {
            ADLdapContext.releaseContext(context);
        }
    }

    public void createRole(J2EERole role) throws UserFactoryException {
        DirContext context = ADLdapContext.getContext();
        try {
            roleManagement.createRole(context, role);
        } catch (NamingException namingException) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, namingException
                            .getMessage(), namingException);
            log.error(uFE.getMessage(), uFE);
            throw uFE;
        } finally {
            ADLdapContext.releaseContext(context);
        }
    }
    
    /**
     * This and the next two role lookups return null on a directory error, so callers must check
     * for null.
     */
    public Collection getInternalRole() {
        DirContext context = ADLdapContext.getContext();
        try {
            return roleManagement.getInternalRole(context);
        }
        catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
        }
        finally {
            ADLdapContext.releaseContext(context);
        }
        return null;
    }

    public Collection getInterfaceRole() {
        DirContext context = ADLdapContext.getContext();
        try {
            return roleManagement.getInterfaceRole(context);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }
        return null;        
    }
    
    public Collection getCustomizableRole() {
        DirContext context = ADLdapContext.getContext();
        try {
            return roleManagement.getCustomizableRole(context);            
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }
        return null;                
    }

    /**
     * A null result can also mean the lookup failed with a NamingException, which is only logged.
     */
    public J2EERole findRole(String roleName) {
        DirContext context = ADLdapContext.getContext();
        try {
            return roleManagement.findRole(context, roleName);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }
        return null;    
    }

    /**
     * Errors are only logged; the method returns normally, so callers cannot tell whether the role
     * was removed.
     */
    public void deleteRole(String roleName) {
        DirContext context = ADLdapContext.getContext();
        try {
            roleManagement.deleteRole(context, null, roleName);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }        
    }

    /**
     * roleName is added to each role in newRoles by the delegate; errors are logged and rethrown.
     */
    protected void addExistingRoleToRoles(String roleName, List newRoles)
            throws UserFactoryException {
        DirContext context = ADLdapContext.getContext();
        try {
            roleManagement.addRoleToRoles(context, roleName, newRoles);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
            throw uFE;
        } finally {
            ADLdapContext.releaseContext(context);
        }      
    }

    /**
     * Mirror of addExistingRoleToRoles, removing roleName from each role in oldRoles.
     */
    protected void removeExistingRoleFromRoles(String roleName, List oldRoles)
            throws UserFactoryException {
        DirContext context = ADLdapContext.getContext();
        try {
            roleManagement.removeRoleFromRoles(context, roleName, oldRoles);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
            throw uFE;
        } finally {
            ADLdapContext.releaseContext(context);
        }      
    }
    
    /**
     * Returns null on a directory error, the same as the other lookups.
     */
    public J2EERole getCustomizableRoleByName(String cnName) {
        DirContext context = ADLdapContext.getContext();
        try {
            return roleManagement.getCustomizableRoleByName(context, cnName);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
        } finally {
            ADLdapContext.releaseContext(context);
        }    
        return null;
    }

    /**
     * The cycle check runs before a context is opened, so a rejected role list never opens a
     * connection.
     */
    public void updateRole(J2EERole role, List newRoleList) throws UserFactoryException {
        checkForCyclicRelationship(role.getCn(), newRoleList);        
        DirContext context = ADLdapContext.getContext();
        try {
            roleManagement.updateRole(context, role, newRoleList);
        } catch (NamingException ne) {
            UserFactoryException uFE = new UserFactoryException(
                    ErrorCode.COPCOM132EuiLdapError, ne.getMessage(),
                    ne);
            log.error(uFE.getMessage(), uFE);
            throw uFE;
        } finally {
            ADLdapContext.releaseContext(context);
        }  
    }

    /**
     * True exactly when a service-account bind succeeds; releasing a null context is a no-op, so
     * both branches release safely.
     */
    public boolean checkConnectionToLdap() {
        DirContext context = ADLdapContext.getContext();
        if (context == null) {            
            ADLdapContext.releaseContext(context);
            return false;        
        }      
        ADLdapContext.releaseContext(context);
        return true;
    } 
}
