/*
 * Sets up three access groups and three permission groups for patch management, fills each
 * permission group with existing permissions, and links each permission group to its access group.
 * main passes the first argument to a driver that opens the connection and builds one property map
 * per role in the shared patchManagementHM. A sanity check then stops the run if any group already
 * exists (unless the argument is force) or any listed permission is missing. Only when it passes
 * do the create, fill and link steps run and the connection commit; the connection is closed in
 * every case.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.datacentermodel.AccessDomain;
import com.quasavio.kanaha.datacentermodel.DomainRole;
import com.quasavio.kanaha.datacentermodel.InstanceAccessRole;
import com.quasavio.kanaha.datacentermodel.InstancePermission;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * This tool creates initial access control group, permission group, etc.,
 * for the patch management component in TIO.
 */
public class PatchManagementAccessDomainGroup {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-F75\n" +
        "(C) Copyright Example Vendor  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Compared ignoring case with the first command-line argument, so "FORCE" also skips the two
     * group-existence checks; the permission-existence check still runs.
     */
    private static final String FORCE_ARGUMENT = "force";

    //
    // Constants required to create patch management access group
    //
    private static String PATCH_ADMIN_KEY = "patchAdmin";
    /**
     * The three role keys only distinguish entries in patchManagementHM and are never written to
     * the database.
     */
    private static String PATCH_APPROVER_KEY = "pathcApprover";
    private static String PATCH_INSTALLER_KEY = "patchInstaller";

    /**
     * Keys of each role map built by the init methods; readers cast the values (String for names
     * and descriptions, ArrayList for PERMISSION), so changing a stored type fails at run time
     * with ClassCastException.
     */
    private static String AG_NAME = "ag_name";
    private static String AG_DESC = "ag_description";
    private static String PG_NAME = "pg_name";
    private static String PG_DESC = "pg_description";
    private static String PERMISSION = "permission";

    private static String PATCH_ADMIN = "PatchAdminAG";
    private static String PATCH_ADMIN_DESC = "Patch Administrator Access Group";
    private static String PATCH_ADMIN_PG = "PatchAdminPG";
    private static String PATCH_ADMIN_PG_DESC = "Patch Administrator Permission Group";
    /**
     * These names are looked up during init and again by checkPermissionExistence, so a name added
     * here is also covered by the sanity check.
     */
    private static String [] PATCH_ADMIN_PERMISSION = {
            "DCM.Update",
            "DCM.View",
            "Device.ManagerSoftware",
            "Discovery.OnDevice",
            "Discovery.UpdateDcm",
            "Software.Install"};

    private static String PATCH_APPROVER = "PatchApproverAG";
    private static String PATCH_APPROVER_DESC = "Patch Approver Access Group";
    private static String PATCH_APPROVER_PG = "PatchApproverPG";
    private static String PATCH_APPROVER_PG_DESC = "Patch Approver Permission Group";
    private static String [] PATCH_APPROVER_PERMISSION = {
        "DCM.Update",
        "DCM.View"
    };

    private static String PATCH_INSTALLER = "PatchInstallerAG";
    private static String PATCH_INSTALLER_DESC = "Patch Installer Access Group";
    private static String PATCH_INSTALLER_PG = "PatchInstallerPG";
    private static String PATCH_INSTALLER_PG_DESC = "Patch Installer Permission Group";
    private static String [] PATCH_INSTALLER_PERMISSION = {
        "DCM.View",
        "Device.ManagerSoftware",
        "Discovery.OnDevice",
        "Discovery.UpdateDcm",
        "Software.Install"
    };

    //
    // Logger and database connection for the script
    //
    private static Connection conn = null;
    /**
     * Maps a role key to that role's property map; filled by init, then only read, in HashMap
     * iteration order rather than the order of the init calls.
     */
    private static HashMap patchManagementHM = new HashMap();
    private static Logger log = Logger.getLogger(PatchManagementAccessDomainGroup.class);


    /**
     * Needs conn set by init first. A missing permission leaves a null in the list, but
     * checkPermissionExistence looks up the same names and fails then, so the create steps never
     * see it.
     */
    private static void initPatchAdmin() {
        log.info("\t Initialize patch administrator security properties...");

        HashMap hm = new HashMap();
        ArrayList patchAdminAL = new ArrayList();

        for (int i = 0; i < PATCH_ADMIN_PERMISSION.length; i++) {
            InstancePermission ip = InstancePermission.findByName(conn, PATCH_ADMIN_PERMISSION[i]);
            patchAdminAL.add(ip);
        }

        hm.put(AG_NAME, PATCH_ADMIN);
        hm.put(AG_DESC, PATCH_ADMIN_DESC);
        hm.put(PG_NAME, PATCH_ADMIN_PG);
        hm.put(PG_DESC, PATCH_ADMIN_PG_DESC);
        hm.put(PERMISSION, patchAdminAL);

        patchManagementHM.put(PATCH_ADMIN_KEY, hm);
    }


    /**
     * Same pattern as initPatchAdmin, for the approver role and its two permissions.
     */
    private static void initPatchApprover() {
        log.info("\t Initialize patch approver security properties...");

        HashMap hm = new HashMap();
        ArrayList patchApproverAL = new ArrayList();

        for (int i = 0; i < PATCH_APPROVER_PERMISSION.length; i++) {
            InstancePermission ip = InstancePermission.findByName(conn, PATCH_APPROVER_PERMISSION[i]);
            patchApproverAL.add(ip);
        }

        hm.put(AG_NAME, PATCH_APPROVER);
        hm.put(AG_DESC, PATCH_APPROVER_DESC);
        hm.put(PG_NAME, PATCH_APPROVER_PG);
        hm.put(PG_DESC, PATCH_APPROVER_PG_DESC);
        hm.put(PERMISSION, patchApproverAL);

        patchManagementHM.put(PATCH_APPROVER_KEY, hm);
    }

    /**
     * Same pattern as initPatchAdmin, for the installer role and its five permissions.
     */
    private static void initPatchInstaller() {
        log.info("\t Initialize patch installer security properties...");

        HashMap hm = new HashMap();
        ArrayList patchInstallerAL = new ArrayList();

        for (int i = 0; i < PATCH_INSTALLER_PERMISSION.length; i++) {
            InstancePermission ip = InstancePermission.findByName(conn, PATCH_INSTALLER_PERMISSION[i]);
            patchInstallerAL.add(ip);
        }

        hm.put(AG_NAME, PATCH_INSTALLER);
        hm.put(AG_DESC, PATCH_INSTALLER_DESC);
        hm.put(PG_NAME, PATCH_INSTALLER_PG);
        hm.put(PG_DESC, PATCH_INSTALLER_PG_DESC);
        hm.put(PERMISSION, patchInstallerAL);

        patchManagementHM.put(PATCH_INSTALLER_KEY, hm);
    }

    /**
     * Creates an access group only if none with that name exists, so a forced rerun reuses
     * existing groups and leaves their descriptions unchanged.
     */
    private static void createPatchManagementAccessGroup() {
        log.info("\t Create access groups for patch management...");
        Set patchManagementKeys = patchManagementHM.keySet();
        Iterator iter = patchManagementKeys.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();

            HashMap hm = (HashMap)patchManagementHM.get(key);
            log.info("\t\t creating access group, " + (String)hm.get(AG_NAME) + ".");

            AccessDomain findAD = AccessDomain.findByName(conn, (String)hm.get(AG_NAME));
            if(findAD == null) {
                AccessDomain.createAccessDomain(conn,  (String)hm.get(AG_NAME),  (String)hm.get(AG_DESC));
            }
        }
    }

    /**
     * True if the role already holds a permission whose name matches ip's ignoring case;
     * getPermissions is called again on every check.
     */
    private static boolean checkExistingAssoc(InstanceAccessRole iar, InstancePermission ip) {
        Set permissions = iar.getPermissions(conn);
        Iterator iter = permissions.iterator();
        InstancePermission per;
        while(iter.hasNext()) {
            per = (InstancePermission)iter.next();
            if(ip.getName().equalsIgnoreCase(per.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void createPatchManagementPermissionGroup() {
        log.info("\t Create permission group for patch management...");
        Set patchManagementKeys = patchManagementHM.keySet();
        Iterator iter = patchManagementKeys.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();

            HashMap hm = (HashMap)patchManagementHM.get(key);
            log.info("\t\t creating permission group, " + (String)hm.get(PG_NAME) + ".");
            // Find or create; if creation returns null the permission loop below is skipped for
            // this role.
            InstanceAccessRole instanceAccessRole = InstanceAccessRole.findByName(conn, (String)hm.get(PG_NAME));
            if(instanceAccessRole == null) {
                instanceAccessRole = InstanceAccessRole.createInstanceAccessRole(conn,
                        (String)hm.get(PG_NAME), (String)hm.get(PG_DESC));
            }

            if(instanceAccessRole != null) {
                ArrayList al = (ArrayList)hm.get(PERMISSION);
                for(int i = 0 ; i < al.size(); i ++) {
                    log.info("\t\t\t adding permission, " + ((InstancePermission)al.get(i)).getName() + ".");
                    // Only absent permissions are added, so with force an existing group keeps its
                    // other permissions and gains just the missing ones.
                    if(!checkExistingAssoc(instanceAccessRole, (InstancePermission)al.get(i))) {
                        instanceAccessRole.addPermission(conn, (InstancePermission)al.get(i));
                    }
                }
            }
        }
    }

    /**
     * Expects both groups to exist, which the two create steps ensure; the log line reads both
     * names directly.
     */
    private static void assignPatchManagementPermissionGroupToAccessGroup() {
        log.info("\t Assign permission group to access group...");
        Set patchManagementKeys = patchManagementHM.keySet();
        Iterator iter = patchManagementKeys.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();
            HashMap hm = (HashMap)patchManagementHM.get(key);
            AccessDomain domain = AccessDomain.findByName(conn, (String)hm.get(AG_NAME));

            InstanceAccessRole instanceAccessRole = InstanceAccessRole.findByName(conn, (String)hm.get(PG_NAME));
            log.info("\t\t assigning permission, " + instanceAccessRole.getName() + ", to Access Group, " + domain.getName() + ".");
            // A link is created only when none exists for this pair, so reruns do not duplicate
            // it.
            if(DomainRole.findByDomainAndRole(conn, domain, instanceAccessRole) == null) {
                DomainRole.createDomainRole(conn, instanceAccessRole, domain);
            }
        }
    }

    private static boolean checkAccessGroupNonExistence(String arg) {
        String messagePrefix = "\t Access Group, ";
        String messagePostfix = ", already exists in the system.";

        // With force, true is returned before any lookup.
        if(arg != null && arg.equalsIgnoreCase(FORCE_ARGUMENT)) {
            return true;
        }

        // All three are looked up before deciding, so every existing group is logged, not just the
        // first.
        AccessDomain adminAd = AccessDomain.findByName(conn, PATCH_ADMIN);
        AccessDomain approverAd = AccessDomain.findByName(conn, PATCH_APPROVER);
        AccessDomain installerAd = AccessDomain.findByName(conn, PATCH_INSTALLER);

        if(adminAd != null) {
            log.error(messagePrefix + PATCH_ADMIN + messagePostfix);
        }

        if(approverAd != null) {
            log.error(messagePrefix + PATCH_APPROVER + messagePostfix);
        }

        if(installerAd != null) {
            log.error(messagePrefix + PATCH_INSTALLER + messagePostfix);
        }

        return adminAd == null && approverAd == null && installerAd == null;
    }

    private static boolean checkPermissionGroupNonExistence(String arg) {
        String messagePrefix = "\t Permission Group, ";
        String messagePostfix = ", already exists in the system.";

        if(arg != null && arg.equalsIgnoreCase(FORCE_ARGUMENT)) {
            return true;
        }

        InstanceAccessRole adminPG = InstanceAccessRole.findByName(conn, PATCH_ADMIN_PG);
        InstanceAccessRole approverPG = InstanceAccessRole.findByName(conn, PATCH_APPROVER_PG);
        InstanceAccessRole installerPG = InstanceAccessRole.findByName(conn, PATCH_INSTALLER_PG);

        if(adminPG != null) {
            log.error(messagePrefix + PATCH_ADMIN_PG + messagePostfix);
        }

        if(approverPG != null) {
            log.error(messagePrefix + PATCH_APPROVER_PG + messagePostfix);
        }

        if(installerPG != null) {
            log.error(messagePrefix + PATCH_INSTALLER_PG + messagePostfix);
        }

        return adminPG == null && approverPG == null && installerPG == null;
    }

    private static boolean checkPermissionExistence() {
        // Joins the three lists into 6 + 2 + 5 = 13 names: admin at 0-5, approver at 6-7,
        // installer at 8-12; names shared by roles, such as DCM.View, are looked up once per
        // occurrence.
        String [] permissions = new String [PATCH_ADMIN_PERMISSION.length + PATCH_APPROVER_PERMISSION.length + PATCH_INSTALLER_PERMISSION.length];
        System.arraycopy(PATCH_ADMIN_PERMISSION, 0, permissions, 0, PATCH_ADMIN_PERMISSION.length);
        System.arraycopy(PATCH_APPROVER_PERMISSION, 0, permissions, PATCH_ADMIN_PERMISSION.length, PATCH_APPROVER_PERMISSION.length);
        System.arraycopy(PATCH_INSTALLER_PERMISSION, 0, permissions, PATCH_ADMIN_PERMISSION.length + PATCH_APPROVER_PERMISSION.length, PATCH_INSTALLER_PERMISSION.length);

        boolean missing = false;
        for(int i = 0; i < permissions.length; i++) {
            InstancePermission ip = InstancePermission.findByName(conn, permissions[i]);
            // missing accumulates instead of returning early, so every absent permission is logged
            // in one run.
            missing = missing || (ip == null);
            if(ip == null) {
                log.error("\t Permission, " + permissions[i] + " ,cannot be found in the system.");
            }
        }
        return !missing;
    }

    private static boolean sanityCheck(String arg) {
        // The && chain short-circuits: if an access group already exists, the later checks do not
        // run and their errors only show on a later run.
        return checkAccessGroupNonExistence(arg) &&
            checkPermissionGroupNonExistence(arg) &&
            checkPermissionExistence();
    }

    private static void init() {
        // conn must be set before the init methods query it; every later step shares this one
        // connection.
        conn = ConnectionManager.getConnection();

        initPatchAdmin();
        initPatchApprover();
        initPatchInstaller();
    }

    private static void managingAcessControlForPatchManagment(String arg) {

        try {
            if(arg != null && arg.equalsIgnoreCase(FORCE_ARGUMENT)) {
                log.info("Option, " + FORCE_ARGUMENT + ", is used.");
            }

            log.info("Starting creation of access control properties for patch management.");
            init();

            // Nothing is created unless the check passes; the assign step must follow both create
            // steps because it looks up what they made.
            if(sanityCheck(arg)) {
                createPatchManagementAccessGroup();
                createPatchManagementPermissionGroup();
                assignPatchManagementPermissionGroupToAccessGroup();
                // Reached only when all three steps return without SQLException; otherwise the
                // error is logged and no commit is made.
                conn.commit();
                log.info("Creation of access control properties was successfully completed.");
            } else {
                log.error("Sanity check failed, please correct the above errors and restart the operation.");
                log.error("To continue update to the existing access groups and permission groups, use the option, " + FORCE_ARGUMENT);
            }
        } catch (SQLException sqlex) {
            log.error("SQLException: " + sqlex.getMessage());
        } finally {
            // Runs after success, a failed sanity check and an SQLException alike.
            ConnectionManager.closeConnection(conn);
        }
    }

    public static void main(String[] args) {
        String arg = null;
        // Only the first argument counts; no argument means a normal run with every check.
        if (args.length > 0) {
            arg = args[0];
        }
        managingAcessControlForPatchManagment(arg);
    }

}
