/*
 * Upgrades role and user data held through UserAndRoleFactory for the FP1 level. main builds an
 * instance, whose constructor initializes the factory and fills the static newRoles list, then
 * updateRolesInLdapForFP1 runs the steps in order: ensure the hidden SUPERUSER role, add each
 * internal/interface role pair, add three patch roles, refresh the version role and give SUPERUSER
 * every interface role, and finally mark users as superusers from the data center model database.
 * Creation steps skip roles that already exist, so a rerun leaves those alone.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.J2EERole;
import com.quasavio.users.User;
import com.quasavio.users.UserAndRoleFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class LDAPUpdateForFP1 {
	
    public static final String IBM_COPYRIGHT =
        ("Licensed Materials - Property of IBM" + "\n" +
                "5724-F75" + "\n" +
                "(C) Copyright IBM Corp.  2003, 2004, 2005" + "\n" +
                "All Rights Reserved" + "\n" +
                "US Government Users Restricted Rights -Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." );
	
    /**
     * Description and display name given to the version role named by TIO_ROLE.
     */
    private static final String TIOFP1 = "TIOVersion31_FP1";

    private static final String INTERFACE_TYPE = "INTERFACE";
    private static final String TIO_ROLE = "TIOVersion31";
    
    private static final String INTERNAL_TYPE = "INTERNAL";
    
    //
    //TPM: Real Time compliance selection panel option.
    //
    private static final String INTERNAL_MISSING_PATCH = "InternalPatchMissingPatchReportView";
    private static final String INTERFACE_MISSING_PATCH = "patchMissingPatchReportView";
    private static final String INTERFACE_PATCH_MISSING_PATCH_REPORT_DESCRIPTION =
        "View privilege for real-time patch compliance missing patch report";
    /**
     * Each tuple holds, in order, the internal role name, the interface role name and the shared
     * description, as read by createNewRoles.
     */
    static private final String[] MISSING_PATCH_TUPLE = { INTERNAL_MISSING_PATCH, INTERFACE_MISSING_PATCH,
            INTERFACE_PATCH_MISSING_PATCH_REPORT_DESCRIPTION };
    
    //
    //TPM: Common Agent role in data gathering.
    //
    private static final String INTERNAL_COMMON_AGENT_INSTALL = "InternalCommonAgentInstall";
    private static final String INTERFACE_COMMON_AGENT_INSTALL = "commonAgentInstall";
    private static final String INTERFACE_COMMON_AGENT_INSTALL_DESCRIPTION = "Common Agent - Install";
    static private final String[] COMMON_AGENT_TUPLE = { INTERNAL_COMMON_AGENT_INSTALL, INTERFACE_COMMON_AGENT_INSTALL,
            INTERFACE_COMMON_AGENT_INSTALL_DESCRIPTION };

    //
    //TPM: Patch task management view.
    //
    private static final String INTERNAL_PATCH_TASK_MANAGEMENT = "InternalPatchTaskManagement";
    private static final String INTERFACE_PATCH_TASK_MANAGEMENT = "patchTaskManagement";
    private static final String INTERFACE_PATCH_TASK_MANAGEMENT_DESCRIPTION = "Patch Task Management";
    static private final String[] PATCH_TASK_MANAGEMENT_TUPLE = { INTERNAL_PATCH_TASK_MANAGEMENT,
            INTERFACE_PATCH_TASK_MANAGEMENT, INTERFACE_PATCH_TASK_MANAGEMENT_DESCRIPTION };

    private static final String SUPER_ROLE_DESCRIPTION = "SuperUser who has all the permissions.";
    
    /**
     * Static, though filled per instance by setNewRoles from the constructor; createNewRoles reads
     * it.
     */
    private static ArrayList newRoles = null; 
        
    static private TIOLogger log = TIOLogger.getLogger(LDAPUpdateForFP1.class.getName());

    /**
     * Read from the user factory configuration in updateRolesInLdapForFP1.
     */
    private String root;
    private UserAndRoleFactory userFactory;

	/**
	 * construct the super user role. 
	 */
	private J2EERole createSuperUserRole() {
	    
	    String description = SUPER_ROLE_DESCRIPTION;
	    // The name "SUPERUSER" here must match the lookups in createSuperUser and
	    // updateExistingRoles.
	    J2EERole role = new J2EERole("SUPERUSER");
	    role.setDescription(description);
	    role.setDisplayname("SUPERUSER");
	    role.setAsHiddenRole();
	    return role;
	}
	
	/**
	 * construct the TIO FP1 role.
	 */
	private J2EERole createTIOFP1Role() {
	    
	    J2EERole role = new J2EERole(TIO_ROLE);
	    role.setDescription(TIOFP1);
	    role.setDisplayname(TIOFP1);
	    role.setAsHiddenRole();
	    return role;
	}
	
	/**
	 * construct the internal SecurityRole of LDAP. 
	 */
	private J2EERole createInternalRole(String p_name, String p_description) {
	    
	    J2EERole role = new J2EERole(p_name);
	    role.setDescription(p_description);
	    role.setDisplayname(p_name);
	    // Internal roles use their name as display name and are typed INTERNAL.
	    role.setType(INTERNAL_TYPE);
	    return role;
	}
	
	/**
	 * construct the interface SecurityRole of LDAP.
	 */
	private J2EERole createInterfaceRole(String p_name, String p_description) {
	    
	    J2EERole role = new J2EERole(p_name);
	    role.setDescription(p_description);
	    // Interface roles show the description rather than the name, and are typed INTERFACE.
	    role.setDisplayname(p_description);
	    role.setType(INTERFACE_TYPE);
	    return role;
	}
	
	/**
	 * a set of new tuple (roles) to be registered to LDAP.
	 */
	private void setNewRoles() {

		//
		//TPM: Real Time compliance option
		//
		//
		//TPM: Common Agent Install
		//
		//
		//TPM: Patch Task Management roles and views.
		//
		newRoles = new ArrayList();
        // Three tuples, so createNewRoles handles up to six roles.
        newRoles.add(MISSING_PATCH_TUPLE);
        newRoles.add(COMMON_AGENT_TUPLE);
        newRoles.add(PATCH_TASK_MANAGEMENT_TUPLE);
	}
	
	/**
	 * init the userFactory. 
	 */
	private void init() {
	    // Runs from the constructor, so the factory is initialized and newRoles filled before any
	    // update method is called.
	    userFactory = UserAndRoleFactory.getUserAndRoleFactory();
		userFactory.initialize();
		setNewRoles();
	}
	
	/**
	 * 
	 * create the super user role here, if it does not exist yet.
	 *
	 */
	private void createSuperUser() {
	    
	    log.info("Create SuperUser role ... ");
	    
	    J2EERole role = createSuperUserRole();
	    // Created only when the lookup returns null; an existing SUPERUSER is left unchanged.
	    J2EERole superRole = userFactory.findRole("SUPERUSER");
	    if(superRole == null) {
	        userFactory.createRole(role);
	        log.info("Role, SuperUser, was created successfully.");
	    }else {
	        log.info("Role, SuperUser, has been created already. It will continue updating the roles.");
	    }
	}
	
	/**
	 * 
	 * Create the internal and interface roles of each new tuple.
	 *
	 */
	private void createNewRoles() {
	    
	    // Each tuple is handled on its own: the internal and interface roles are each created only
	    // when missing.
	    for(int i=0; i<newRoles.size(); i++) {
	        String[] tuple = (String[])newRoles.get(i);
	        String internalRoleString = tuple[0];
	        String interfaceRoleString = tuple[1];
	        String description = tuple[2];
	        J2EERole internalRole = createInternalRole(internalRoleString, description);
	        J2EERole interfaceRole = createInterfaceRole(interfaceRoleString, description);
	        
		    J2EERole internalNewRole = userFactory.findRole(internalRoleString);
		    J2EERole interfaceNewRole = userFactory.findRole(interfaceRoleString);
		    
		    if(internalNewRole==null) {
		        userFactory.createRole(internalRole);	
		        log.info("Internal Role, "+internalRoleString+", was created successfully.");
		    }else {
		        log.info("Internal Role, "+internalRoleString+", has been created already. " +
		        		"It will continue updating the roles.");
		    }
	        // Linking happens only when the interface role is new; if it already existed, neither
	        // it nor the admin role is changed.
	        if(interfaceNewRole == null) {
		        userFactory.createRole(interfaceRole);
			    // Both roles are fetched again after creation so their stored CNs are used in the
			    // update below.
			    internalNewRole = userFactory.findRole(internalRoleString);
			    interfaceNewRole = userFactory.findRole(interfaceRoleString);
		        List al = new ArrayList();
		        al.add(internalNewRole.getCn());
		        // The interface role is updated with a list holding just the internal role's CN.
		        userFactory.updateRole(interfaceNewRole, al);
				
				// add the new interface role to the admin role's interface roles
				String adminRoleCN = userFactory.getAdminRole();
				J2EERole adminRole = userFactory.findRole(adminRoleCN);
				if (adminRole != null) {
					Collection adminRoleColl = adminRole
							.getImmediateInterfaceParent();
					Iterator iter = adminRoleColl.iterator();
					ArrayList al2 = new ArrayList();
					al2.add(interfaceNewRole.getCn());
					while (iter.hasNext()) {
						J2EERole tempRole = (J2EERole) iter.next();
						al2.add(tempRole.getCn());
					}
					userFactory.updateRole(adminRole, al2);
				}
		        log.info("Interface Role, "+interfaceRole.getCn()+", was created successfully.");
	        }else{
		        log.info("Interface Role, "+interfaceRole.getCn()+", has been created already. " +
        		"It will continue updating the roles.");
	        }
	    }
	}
	
	/**
	 * Generate a interface based role 
	 * --that is the real roles way to be used by TPM
	 */
	private J2EERole generateRole(String roleName, String description) {
		String displayName = description;
		// Unlike createInterfaceRole, no type is set; the display name is the description.
		J2EERole role = new J2EERole(roleName);
		role.setDescription(description);
		role.setDisplayname(displayName);
		return role;
	}
	
	/**
	 * Create a interface role, if it does not exist yet
	 * --that is the real roles way to be used by TPM
	 */
	private void performCreateRole(String name, String[] members, String description) {

		log.info("Creating new customizable role: " + name);
		J2EERole patchRole = userFactory.findRole(name);
		// An existing role of this name is left as is, so its members are not changed on a rerun.
		if (patchRole == null) {
			patchRole = generateRole(name, description);
			userFactory.createRole(patchRole);
			ArrayList al = new ArrayList();
			for (int i=0; i<members.length; i++) {
				al.add(members[i]);
			}
			// Members are passed as plain role names, as listed by the callers.
			userFactory.updateRole(patchRole, al);
		}
	}

	/**
	 * 
	 * // PA: Patch Administrator
RepositoriesEdit
RepositoriesView
UILogin
WfTcdriverDeviceDrEdit
WorkflowExecute
patchCompliancePatchReportView
sqlReportCreate
InstanceLevelSecurityView
PatchesEdit
PatchesView
SoftwareView
TasksEdit
TasksView
discoveryEdit
effectiveMode_manageMode
patchTaskManagement
patchInventoryMissingPatchReportView
patchMissingPatchReportView
	 */
	private void createPatchAdminRole() {
		// Its members include patchTaskManagement and patchMissingPatchReportView, which
		// createNewRoles adds earlier in the run.
		String patchAdminName = "PatchAdmin";
		String description = "Patch Administrator";
		String[] roleNames = {
				"RepositoriesEdit",
				"RepositoriesView",
				"UILogin",
				"WfTcdriverDeviceDrEdit",
				"WorkflowExecute",
				"patchCompliancePatchReportView",
				"sqlReportCreate",
				"InstanceLevelSecurityView",
				"PatchesEdit",
				"PatchesView",
				"SoftwareView",
				"TasksEdit",
				"TasksView",
				"discoveryEdit",
				"effectiveMode_manageMode",
				"patchTaskManagement",
				"patchInventoryMissingPatchReportView",
				"patchMissingPatchReportView"
		};
		performCreateRole(patchAdminName, roleNames, description);
	}
	
	/**
	 * 
	// PS: Patch Approver
UILogin
InstanceLevelSecurityView
PatchesEdit
PatchesView
SoftwareView
patchCompliancePatchReportView
sqlReportCreate
WorkflowExecute
patchInventoryMissingPatchReportView
patchMissingPatchReportView

	 */
	private void createPatchApproverRole() {
		String patchAdminName = "PatchApprover";
		String description = "Patch Approver";
		String[] roleNames = {
				"UILogin",
				"InstanceLevelSecurityView",
				"PatchesEdit",
				"PatchesView",
				"SoftwareView",
				"patchCompliancePatchReportView",
				"sqlReportCreate",
				"WorkflowExecute",
				"patchInventoryMissingPatchReportView",
				"patchMissingPatchReportView"
		};
		performCreateRole(patchAdminName, roleNames, description);
	}
	
	/**
	 * 
	 UILogin
InstanceLevelSecurityView
PatchesView
TasksView
discoveryEdit
patchTaskManagement
patchCompliancePatchReportView
WorkflowExecute
patchInventoryMissingPatchReportView
patchMissingPatchReportView
	 */
	private void createPatchInstallerRole() {
		String patchAdminName = "PatchInstaller";
		String description = "Patch Installer";
		String[] roleNames = {
				"UILogin",
				"InstanceLevelSecurityView",
				"PatchesView",
				"TasksView",
				"discoveryEdit",
				"patchTaskManagement",
				"patchCompliancePatchReportView",
				"WorkflowExecute",
				"patchInventoryMissingPatchReportView",
				"patchMissingPatchReportView"
		};
		performCreateRole(patchAdminName, roleNames, description);
	}
	
	/**
	 * Each call goes through performCreateRole, so a role that already exists is skipped.
	 */
	private void createNewPatchRoles() {
		createPatchAdminRole();
		createPatchApproverRole();
		createPatchInstallerRole();
	}
	
	/**
	 * 
	 * update the TIO users, marking the data center model superusers as superusers in LDAP
	 *
	 */
	private void updateExistingUsers() {

		Connection immediateCommitConn = null;
		try {
			log.info("Updating users ...");
			// The database connection is used only to read data center model users by name; it is
			// committed after the loop and closed in finally.
			immediateCommitConn = ConnectionManager.getConnection();

			Collection users = userFactory.findAllUsers();
			Iterator iter = users.iterator();
			while (iter.hasNext()) {
				User user = (User) iter.next();
				com.quasavio.kanaha.datacentermodel.User dcmUser = com.quasavio.kanaha.datacentermodel.User
						.findByName(immediateCommitConn, user.getName());
				// Users absent from the database or not superusers there are skipped, so this step
				// only sets the flag and never clears it.
				if (dcmUser != null && dcmUser.isSuperuser()) {
					log.info("Update user, " + user.getName());
					user.setSuperUser(dcmUser.isSuperuser());
					userFactory.updateUser(user);
				}
			}
			log.info("Update of users completed successfully.");
			immediateCommitConn.commit();
		} catch (SQLException e) {
			// A SQLException is logged, not rethrown, so the run continues to its final success
			// message.
			log.error("Cannot update user in LDAP: " + e.getMessage(), e);
		} finally {
			try {
				ConnectionManager.closeConnection(immediateCommitConn);
			} catch (DataCenterSystemException exc) {
				log.error("Cannot close connection : " + exc.getMessage(), exc);
			}
		}
	}
	
	/**
	 * Update TIO roles in LDAP.
	 */
	private void updateTIORole(){
	    
	    // An existing version role gets the FP1 description and display name and is updated with
	    // an empty list; a missing one is created hidden.
	    J2EERole tioRole = userFactory.findRole(TIO_ROLE);
	    if(tioRole!= null) {
	        tioRole.setDescription(TIOFP1);
	        tioRole.setDisplayname(TIOFP1);
	        userFactory.updateRole(tioRole, new ArrayList());
	   }else {
	       J2EERole role = createTIOFP1Role ();
	        userFactory.createRole(role);
	   }
	}
	
	
	/**
	 * 
	 * update all of the existing roles inside LDAP, putting all the roles for interface type
	 * into super user realm roles.
	 * 
	 */
	private void updateExistingRoles() {

	    updateTIORole();
	    
	    //Update  Super user's Realm roles.
	    log.info("Gathering roles to be updated ... ");
	    List al = new ArrayList();
	    // The CN of every role returned by getInterfaceRole is gathered into one list for
	    // SUPERUSER.
	    Collection coll = userFactory.getInterfaceRole();
	    Iterator iter = coll.iterator();
	    while (iter.hasNext()) {
	    	J2EERole role = (J2EERole) iter.next();
		    log.info("Role to be updated: " + role.getDisplayname());
	    	al.add(role.getCn());
	    }
	    J2EERole superRole = userFactory.findRole("SUPERUSER");
	    log.info("Updating roles...");
	    // SUPERUSER is looked up rather than built, which relies on createSuperUser having run
	    // earlier in the same sequence.
	    userFactory.updateRole(superRole, al);
        log.info("Roles are updated successfuly.");
	}
	
	private void updateRolesInLdapForFP1() {

		log.info("Update of Ldap is initiated. The following tasks will be performed");

		log.info("1. Creation of new roles for TIO/TPM v3.1 FP1.");
	    log.info("2. Update TIO roles in Ldap.");
	    log.info("3. Update TIO users in Ldap.");
	    
	    // root is taken from the factory configuration element before any role work starts.
	    Element ele = XmlSetting.getUserFactoryConfig();
		root = ele.getChildText("root");
		// Order matters: SUPERUSER must exist before updateExistingRoles, and the new interface
		// roles must exist before the patch roles and the SUPERUSER update that list them.
		createSuperUser();
		createNewRoles();
		createNewPatchRoles();
		updateExistingRoles();
		updateExistingUsers();
		log.info("TPM LDAP data is upgraded to FP1 successfully.");
	}
	
	/**
	 * Takes no arguments; the factory and database connection are obtained through their own
	 * configuration.
	 */
	public static void main(String[] args) {
	    LDAPUpdateForFP1 app = new LDAPUpdateForFP1();
	    app.updateRolesInLdapForFP1();
	}

	public LDAPUpdateForFP1() {
	    init();
	}
}
