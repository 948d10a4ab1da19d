/*
 * Adds the rcActive and rcMonitor roles through the user-and-role factory, then sets the
 * TIOVersion31 role's description and display name to its FP2 value, creating it hidden if absent.
 * The constructor initializes the factory, which must happen before updateRolesInLdapForFP2 runs.
 * main does both in that order and catches nothing, so any exception ends the program.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.J2EERole;
import com.quasavio.users.UserAndRoleFactory;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * This class is designed to insert several patch roles into LDAP.
 */
public class NewCustomizableRoleForFP2 {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$;

    private static final String TIOFP2 = "TIOVersion31_FP2";
    private static final String TIO_ROLE = "TIOVersion31";
    private static TIOLogger log = TIOLogger.getLogger(NewCustomizableRoleForFP2.class.getName());
    private String root;
    private UserAndRoleFactory userFactory;

    /**
     * Default constructor.
     */
    public NewCustomizableRoleForFP2() {
        init();
    }

    /**
     * create TIOVersion31 role
     * @return J2EERole
     */
    private J2EERole createTIOFP2Role() {

        J2EERole role = new J2EERole(TIO_ROLE);
        role.setDescription(TIOFP2);
        role.setDisplayname(TIOFP2);
        role.setAsHiddenRole(); // need set to hidden role

        return role;
    }

    /**
     * Initialize all properties of this class.
     */
    private void init() {

        userFactory = UserAndRoleFactory.getUserAndRoleFactory();
        userFactory.initialize();
    }

    /**
     * The display name is copied from the description, so rcActive shows as 'Remote Control
     * Operator'; no type is set.
     */
    private J2EERole generateRole(String roleName, String description) {

        // the description doubles as the display name
        String displayName = description;

        J2EERole role = new J2EERole(roleName);
        role.setDescription(description);
        role.setDisplayname(displayName);

        return role;
    }

    private void performCreateRole(String name, String[] members, String description) {

        log.info("Creating new customizable role: " + name);

        // Only a role that does not exist yet is created and then given the member CN list through
        // updateRole; an existing role is left unchanged, though the 'Creating' message is still
        // logged.
        J2EERole patchRole = userFactory.findRole(name);
        if (patchRole == null) {
            patchRole = generateRole(name, description);
            userFactory.createRole(patchRole);

            ArrayList al = new ArrayList();
            // The list keeps array order, giving [UILogin, WorkflowExecute] for both
            // remote-control roles.
            for (int i = 0; i < members.length; i++)
                al.add(members[i]);
            userFactory.updateRole(patchRole, al);
        }
    }

    private void createPRCActiveRole() {

        String rmControlName = "rcActive";
        String description = "Remote Control Operator";
        String[] roleNames = { "UILogin", "WorkflowExecute" };

        performCreateRole(rmControlName, roleNames, description);
    }

    private void createRCMonitorRole() {

        String rmControlName = "rcMonitor";
        String description = "Remote Control Monitor";
        String[] roleNames = { "UILogin", "WorkflowExecute" };

        performCreateRole(rmControlName, roleNames, description);
    }

    private void createNewPatchRoles() {

        createPRCActiveRole();

        createRCMonitorRole();

    }

    /**
     * Update TIOVersion31 role(desc and display name)
     * 
     */
    private void updateTIORole() {

        J2EERole tioRole = userFactory.findRole(TIO_ROLE);

        // As in the FP2 LDAP updater, an existing role only gets new text and an empty list, while
        // a missing one is created hidden.
        if (tioRole != null) {
            tioRole.setDescription(TIOFP2);
            tioRole.setDisplayname(TIOFP2);
            //there is no parent be assigned to TIOVersion31
            userFactory.updateRole(tioRole, new ArrayList());
        }
        else {
            //if role is not exist, create one
            J2EERole role = createTIOFP2Role();
            userFactory.createRole(role);
        }
    }


    private void updateExistingRoles() {
        //just update TIORole
        updateTIORole();
        // Logged once updateTIORole returns, whichever branch it took.
        log.info("Roles are updated successfuly.");
    }

    /**
     * update roles in ldap to fp2.
     */
    private void updateRolesInLdapForFP2() {
        log.info("Update of Ldap is initiated.");

        // The user factory config's root text is read into the root field before any role is
        // created.
        Element ele = XmlSetting.getUserFactoryConfig();
        root = ele.getChildText("root");

        createNewPatchRoles();

        updateExistingRoles();

    }

    /**
     * Main method.
     * @param args Command Line arguments
     */
    public static void main(String[] args) {

        NewCustomizableRoleForFP2 updater = new NewCustomizableRoleForFP2();
        updater.updateRolesInLdapForFP2();
    }

}
