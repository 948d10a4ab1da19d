/*
 * Reads role definitions from the FP2 LDAP XML settings and writes the roles they describe through
 * the user-and-role factory. The constructor initializes the factory and then loads the XML into
 * two static lists: roles with a customizable part, and roles with both an internal and an
 * interface part plus named memberships. The update runs in a fixed order: customizable roles
 * first, then internal/interface pairs with their links, and last the TIOVersion31 role, which
 * gets its FP2 description and display name. Each role is looked up first and is created only when
 * absent, so a rerun mostly just logs what already exists.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.J2EERole;
import com.quasavio.users.UserAndRoleFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This class is designed to insert the new FP2 roles into LDAP.
 */
public class LDAPUpdateForFP2 {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$;

    private static final String TIOFP2 = "TIOVersion31_FP2";
    private static final String INTERNAL_TYPE = "INTERNAL";
    private static final String INTERFACE_TYPE = "INTERFACE";
    private static final String TIO_ROLE = "TIOVersion31";
    /**
     * Both lists are static and are replaced by fresh empty lists in setNewRoles on every
     * construction, so they hold only the entries from the latest XML read.
     */
    private static List newRoles = null;
    private static List customizableRoles = null;

    private static TIOLogger log = TIOLogger.getLogger(LDAPUpdateForFP2.class.getName());

    private UserAndRoleFactory userFactory;

    /**
     * Default constructor.
     */
    private LDAPUpdateForFP2() throws IOException, JDOMException {
        init();
    }

    /**
     * Initialize all properties of this class.
     * 
     * @throws JDOMException
     */
    private void init() throws IOException, JDOMException {
        // The factory must be initialized before any findRole, createRole or updateRole call made
        // later in the update.
        userFactory = UserAndRoleFactory.getUserAndRoleFactory();
        userFactory.initialize();

        setNewRoles();
    }

    private void setNewRoles() throws IOException, JDOMException {
        newRoles = new ArrayList();

        customizableRoles = new ArrayList();

        readXMLConfig();
    }

    private void readXMLConfig() throws IOException, JDOMException {

        Element roleElement;
        Element rootElement, internalEle, interfaceEle, customizableEle, memberships;

        rootElement = XmlSetting.getLdapFp2Config();
        Collection roleElements = rootElement.getChildren("Role");

        Iterator iter = roleElements.iterator();
        while (iter.hasNext()) {
            roleElement = (Element) iter.next();
            // One Role element can feed both lists: a customizable child yields a customizable
            // entry, and the same element may also yield an internal/interface entry below.
            customizableEle = roleElement.getChild("customizable");
            internalEle = roleElement.getChild("internal");
            interfaceEle = roleElement.getChild("interface");
            memberships = roleElement.getChild("memberships");
            if (customizableEle != null) {
                Role custRole = new Role();
                custRole.customizableCN = customizableEle.getChildText("cn");
                custRole.customizableName = customizableEle.getChildText("name");
                custRole.customizableDescription = customizableEle.getChildText("description");
                customizableRoles.add(custRole);
            }
            // A pair entry needs both an internal and an interface child; for example, an element
            // with only customizable and internal children adds nothing to newRoles.
            if ((internalEle == null || interfaceEle == null)) {
                continue;
            }

            Role role = new Role();

            // JDOM's getChildText gives null for a missing cn, name or description child, and that
            // null is passed on unchanged to the role created later.
            role.internalCN = internalEle.getChildText("cn");
            role.internalName = internalEle.getChildText("name");
            role.internalDescription = internalEle.getChildText("description");

            role.interfaceCN = interfaceEle.getChildText("cn");
            role.interfaceName = interfaceEle.getChildText("name");
            role.interfaceDescription = interfaceEle.getChildText("description");

            ArrayList membershipAL = new ArrayList();
            // Without a memberships child the role gets an empty list, so the membership loop in
            // createNewRoles does nothing; each membership element's text is later looked up as a
            // role CN.
            if (memberships != null) {
                List membership = memberships.getChildren("membership");
                for (int i = 0; i < membership.size(); i++) {
                    String membershipRoleName = ((Element) membership.get(i)).getText();
                    membershipAL.add(membershipRoleName);
                }
            }
            role.memberships = membershipAL;

            newRoles.add(role);
        }
    }

    //######################### Private Methods ########################//

    /**
     * create internal role
     * 
     * @return J2EERole
     */
    private J2EERole createInternalRole(String internalRoleString, String name, String description) {

        J2EERole role = new J2EERole(internalRoleString);
        role.setDescription(description);
        role.setDisplayname(name);
        role.setType(INTERNAL_TYPE);

        return role;

    }

    /**
     * create interface role
     * 
     * @return J2EERole
     */
    private J2EERole createInterfaceRole(String interfaceRoleString, String name, String description) {

        J2EERole role = new J2EERole(interfaceRoleString);
        role.setDescription(description);
        role.setDisplayname(name);
        role.setType(INTERFACE_TYPE);

        return role;
    }

    /**
     * create TIOVersion31 role
     * 
     * @return J2EERole
     */
    private J2EERole createTIOFP2Role() {

        // Only reached when findRole finds no TIOVersion31 role; an existing one is updated
        // instead and is not marked hidden there.
        J2EERole role = new J2EERole(TIO_ROLE);
        role.setDescription(TIOFP2);
        role.setDisplayname(TIOFP2);
        role.setAsHiddenRole(); // need set to hidden role

        return role;
    }

    /**
     * Update TIOVersion31 role(desc and display name)
     * 
     */
    private void updateTIORole() {

        J2EERole tioRole = userFactory.findRole(TIO_ROLE);

        // An existing role keeps its CN; only its description and display name change before it is
        // passed to updateRole.
        if (tioRole != null) {
            tioRole.setDescription(TIOFP2);
            tioRole.setDisplayname(TIOFP2);
            // there is no parent be assigned to TIOVersion31
            userFactory.updateRole(tioRole, new ArrayList());
        }
        else {
            // if role is not exist, create one
            J2EERole role = createTIOFP2Role();
            userFactory.createRole(role);
        }
    }

    private void updateExistingRoles() {
        // just update TIORole
        updateTIORole();
    }

    /**
     * Reads the target role's immediate interface parents and passes their CNs to updateRole, with
     * the new interface role's CN first, so the existing entries are kept alongside the new one.
     * For example, a role whose parents are A and B is updated with the list [new, A, B]. A CN
     * that findRole cannot resolve is skipped without logging.
     */
    private void addMembershipToRole(String roleCN, J2EERole interfaceNewRole) {
        J2EERole role = userFactory.findRole(roleCN);
        if (role != null) {
            Collection adminRoleColl = role.getImmediateInterfaceParent();
            Iterator iter = adminRoleColl.iterator();
            ArrayList al2 = new ArrayList();
            al2.add(interfaceNewRole.getCn());
            while (iter.hasNext()) {
                J2EERole tempRole = (J2EERole) iter.next();
                al2.add(tempRole.getCn());
            }
            userFactory.updateRole(role, al2);
        }
    }

    /**
     * create new internal and interface roles
     */
    private void createNewRoles() {

        // The internal and interface roles of each entry are checked separately, so either may
        // already exist; the J2EERole objects are built up front but are stored only when findRole
        // returns null for their CN.
        for (int i = 0; i < newRoles.size(); i++) {
            Role roleConfigs = (Role) newRoles.get(i);

            // generate internal roles
            String internalRoleString = roleConfigs.internalCN;
            String internalNameString = roleConfigs.internalName;
            String internalDescString = roleConfigs.internalDescription;

            String interfaceRoleString = roleConfigs.interfaceCN;
            String interfaceNameString = roleConfigs.interfaceName;
            String interfaceDescString = roleConfigs.interfaceDescription;

            J2EERole internalRole = createInternalRole(internalRoleString, internalNameString, internalDescString);

            J2EERole interfaceRole = createInterfaceRole(interfaceRoleString, interfaceNameString, interfaceDescString);

            J2EERole internalNewRole = userFactory.findRole(internalRoleString);
            J2EERole interfaceNewRole = userFactory.findRole(interfaceRoleString);

            if (internalNewRole == null) {
                log.info("Creating role: " + internalRoleString + " ...");
                userFactory.createRole(internalRole);
                log.info("Internal Role, " + internalRoleString + ", was created successfully.");
            }
            else {
                log.info("Internal Role, " + internalRoleString
                        + ", has been created already. It will continue updating the roles.");
            }

            // Linking and memberships happen only when the interface role is newly created; if it
            // already exists, none of the links below are made, even when the internal role was
            // just created above.
            if (interfaceNewRole == null) {
                log.info("Creating role: " + interfaceRole.getCn() + " ...");
                userFactory.createRole(interfaceRole);
                // Both roles are read back after creation, since internalNewRole is still null
                // when the internal role was created earlier in this same pass.
                internalNewRole = userFactory.findRole(internalRoleString);
                interfaceNewRole = userFactory.findRole(interfaceRoleString);

                List al = new ArrayList();
                al.add(internalNewRole.getCn());
                userFactory.updateRole(interfaceNewRole, al);

                // Add 'interfaceRoleName' to parent role 'AdminRole'
                String adminRoleCN = userFactory.getAdminRole();
                // The interface role is added to the admin role named by the factory and then to
                // SUPERUSER, each keeping its existing interface parents.
                addMembershipToRole(adminRoleCN, interfaceNewRole);

                // Add 'interfaceRoleName' to parent role 'SUPERUSER'
                addMembershipToRole("SUPERUSER", interfaceNewRole);

                List memberships = roleConfigs.memberships;
                // Membership names from the XML that match no existing role are skipped silently.
                for (int j = 0; j < memberships.size(); j++) {
                    J2EERole memberRole = userFactory.findRole((String) memberships.get(j));
                    if (memberRole != null) {
                        addMembershipToRole(memberRole.getCn(), interfaceNewRole);
                    }
                }

                log.info("Interface Role, " + interfaceRole.getCn() + ", was created successfully.");
            }
            else {
                log.info("Interface Role, " + interfaceRole.getCn()
                        + ", has been created already. It will continue updating the roles.");
            }
        }
    }

    /**
     * create the customizable roles
     */
    private void createNewCustRoles() {

        for (int i = 0; i < customizableRoles.size(); i++) {
            Role role = (Role) customizableRoles.get(i);
            performCreateCustRole(role.customizableCN, role.customizableName, role.customizableDescription);
        }
    }

    /**
     * update roles in ldap to fp2.
     */
    private void updateRolesInLdapForFP2() {
        log.info("Update of Ldap is initiated. New roles for TIO/TPM v3.1 FP2 will be created.");
        createNewCustRoles();
        createNewRoles();

        // Of the roles that existed before the run, only TIOVersion31 is changed; the success
        // message is logged whenever no exception escapes.
        updateExistingRoles();
        log.info("TPM LDAP data is upgraded to FP2 successfully.");
    }

    /**
     * generate a customizable role object
     * 
     * @param cn
     *            String
     * @param roleName
     *            String
     * @param description
     *            String
     * @return J2EERole
     */
    private J2EERole generateRole(String cn, String roleName, String description) {
        // No type is set here, unlike the internal and interface helpers, and no list of parents
        // is assigned after creation.
        J2EERole role = new J2EERole(cn);
        role.setDescription(description);
        role.setDisplayname(roleName);
        return role;
    }

    /**
     * add the role
     * 
     * @param cn
     *            String
     * @param name
     *            String
     * @param description
     *            String
     */
    private void performCreateCustRole(String cn, String name, String description) {

        log.info("Creating new customizable role: " + name + " ...");

        // An existing role with this CN is left as it is, so the name and description from the XML
        // are not applied to it; the 'Creating' message is logged in both cases.
        J2EERole newCustRole = userFactory.findRole(cn);

        if (newCustRole == null) {
            newCustRole = generateRole(cn, name, description);
            userFactory.createRole(newCustRole);
            log.info("Customizable role, " + name + ", created successfully.");
        }
        else {
            log.info("Customizable Role, " + newCustRole.getCn()
                    + ", has been created already. It will continue updating the roles.");
        }

    }

    /**
     * Main method.
     * 
     * @param args
     *            Command Line arguments
     */
    public static void main(String[] args) {
        // Only the IOException and JDOMException declared by construction are caught and logged;
        // any other exception from the LDAP update propagates out of main.
        try {
            LDAPUpdateForFP2 updater = new LDAPUpdateForFP2();
            updater.updateRolesInLdapForFP2();
        }
        catch (java.io.IOException ioex) {
            log.error("IOException: " + ioex.getMessage());
        }
        catch (JDOMException jex) {
            log.error("JDOMException: " + jex.getMessage());
        }

    }

}
