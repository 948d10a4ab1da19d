/*
 * Maps program users onto directory user entries through JNDI, searching the subtree below the
 * given context. initialize must run first: it reads the user-factory settings and creates the
 * MSADLdapRole used by loadUser, createUser and updateUser, and before that their calls on it
 * fail. Lookups by name go through findEntry, and writes build ModificationItems in addUserValues
 * before role membership is handed to roleManagement.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.jdom.Element;

/**
 * Keeps users as user entries of the directory. A user's roles are the groups its memberOf values
 * name, followed upward through their parents; membership itself is written on the groups.
 */
public class MSADLdapUser extends LdapUser {

    private static TIOLogger log = TIOLogger.getTIOLogger(MSADLdapUser.class);

    private static final String USER_OBJECT_CLASS = "user";

    /** The directory takes a new password as the quoted text in UTF-16LE. */
    private static final String PASSWORD_ATTRIBUTE = "unicodePwd";

    /**
     * Object class searched by findAllUsers and added to new entries; set from ldap-class.
     */
    private String userClass = "thinkControlUser";

    /**
     * Taken as-is from the configuration, so it stays null when the element is absent; passed to
     * addValueToAttributes for new entries.
     */
    private String userAccountControl = null;

    /**
     * When true, findEntry matches sAMAccountName instead of the name attribute, and createUser
     * writes both.
     */
    private boolean useSAM = false;

    private MSADLdapRole roleManagement;

    public MSADLdapUser() {
        roleAttribute = "memberOf";
    }

    /**
     * Reads user-object (ldap-class, role, name, userAccountControl) and use-sAMAccountName.
     */
    public void initialize() {
        Element e = XmlSetting.getUserFactoryConfig();
        if (e == null) {
            log.fatal("Could not read the user-factory.xml configuration");
            throw new KanahaSystemException(ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration);
        }
        // Boolean.valueOf is true only for "true" in any letter case, so a missing element gives
        // false.
        useSAM = Boolean.valueOf(e.getChildText("use-sAMAccountName")).booleanValue();
        e = e.getChild("user-object");
        // Without user-object every default above stays; through valueOr, each child that is
        // missing or empty keeps its current value.
        if (e != null) {
            userClass = valueOr(e.getChildText("ldap-class"), userClass);
            roleAttribute = valueOr(e.getChildText("role"), roleAttribute);
            nameAttribute = valueOr(e.getChildText("name"), nameAttribute);
            userAccountControl = e.getChildText("userAccountControl");
        }
        roleManagement = new MSADLdapRole();
        roleManagement.initialize();
    }

    private static String valueOr(String value, String current) {
        return value == null || value.length() == 0 ? current : value;
    }

    /** Every user of the program's class, hidden users left out. */
    public Collection findAllUsers(DirContext ctx, DirContext root) throws NamingException {
        List users = new ArrayList();
        Enumeration e = search(ctx, "(objectClass=" + userClass + ")");
        while (e.hasMoreElements()) {
            User user = loadUser(ctx, ((SearchResult) e.nextElement()).getAttributes());
            if (!isHiddenUser(user.getName())) {
                users.add(user);
            }
        }
        return users;
    }

    /** Null when no user has that name. */
    public User findUser(DirContext ctx, DirContext root, String name) throws NamingException {
        SearchResult entry = findEntry(ctx, name);
        return entry == null ? null : loadUser(ctx, entry.getAttributes());
    }

    public void createUser(DirContext ctx, User user) throws NamingException, UnsupportedEncodingException {
        // Attribute ids are compared case-insensitively, as LDAP attribute names are.
        Attributes attrs = new BasicAttributes(true);
        Attribute classes = new BasicAttribute("objectClass", USER_OBJECT_CLASS);
        classes.add(userClass);
        attrs.put(classes);
        attrs.put(nameAttribute, user.getName());
        if (useSAM) {
            attrs.put("sAMAccountName", user.getName());
        }
        addValueToAttributes(attrs, "userAccountControl", userAccountControl);
        List mods = new ArrayList();
        // With no old attributes addUserValues yields only REPLACE items, so each carries a value;
        // their attributes are copied into the new entry.
        addUserValues(mods, null, user);
        for (int i = 0; i < mods.size(); i++) {
            attrs.put(((ModificationItem) mods.get(i)).getAttribute());
        }
        // The entry is bound directly under ctx, with a relative name built from the name
        // attribute and the user name.
        ctx.bind(nameAttribute + "=" + user.getName(), null, attrs);
        // An empty role attribute stands for the current memberships, because the new entry
        // belongs to no group yet.
        roleManagement.updateUserRoles(ctx, user, new BasicAttribute(roleAttribute));
    }

    /**
     * Writes the user's values and password (if given), then its group memberships. Roles that
     * the user only inherits stay inherited; names new to its role list become memberships.
     */
    public void updateUser(DirContext ctx, DirContext root, User user) throws NamingException, UnsupportedEncodingException {
        SearchResult entry = findEntry(ctx, user.getName());
        if (entry == null) {
            throw new NamingException(user.getName());
        }
        Attributes old = entry.getAttributes();
        List mods = new ArrayList();
        addUserValues(mods, old, user);
        // The values are written before the memberships; old still holds the attributes read
        // before this write.
        ctx.modifyAttributes(entry.getName(), (ModificationItem[]) mods.toArray(new ModificationItem[mods.size()]));

        // oldUser's roles include groups reached through parents, which the loops below need in
        // order to tell inherited roles from new ones.
        User oldUser = loadUser(ctx, old);
        User memberships = new User(user.getName());
        Attribute memberOf = old.get(roleAttribute);
        // First, keep each direct group that is still in the new role list; a null memberOf skips
        // this loop.
        for (Enumeration e = memberOf == null ? null : memberOf.getAll(); e != null && e.hasMoreElements();) {
            String cn = MSADLdapHelper.getCNFromDN((String) e.nextElement(), LdapConstants.ROLE_CN_ATTRIBUTE);
            if (user.getRoles().contains(cn)) {
                memberships.getRoles().add(cn);
            }
        }
        // Then add names that were not roles at all before. Example: memberOf [A], with A's parent
        // B, gives old roles {A, B}; new roles {B, C} give memberships {C}, since A was dropped
        // and B is inherited.
        for (Iterator it = user.getRoles().iterator(); it.hasNext();) {
            Object name = it.next();
            if (!oldUser.getRoles().contains(name)) {
                memberships.getRoles().add(name);
            }
        }
        // The old memberOf, or an empty attribute, goes along as the user's current groups.
        roleManagement.updateUserRoles(ctx, memberships, memberOf == null ? new BasicAttribute(roleAttribute) : memberOf);
    }

    public void deleteUser(DirContext ctx, String name) throws NamingException {
        SearchResult entry = findEntry(ctx, name);
        if (entry == null) {
            throw new NamingException(name);
        }
        // Search results are named relative to ctx, because search uses the empty name as its
        // base, so they can be unbound on ctx directly.
        ctx.unbind(entry.getName());
    }

    /** REPLACE for each value given; REMOVE for a value cleared that old held. */
    private void addUserValues(List mods, Attributes old, User user) throws UnsupportedEncodingException {
        String[][] values = {
            { firstNameAttribute, user.getFirstName() }, { lastNameAttribute, user.getLastName() },
            { homePhoneAttribute, user.getHomePhone() }, { businessPhoneAttribute, user.getBusinessPhone() },
            { mobilePhoneAttribute, user.getMobilePhone() }, { emailAttribute, user.getEmail() },
            { addressAttribute, user.getAddress() }, { pwdChange, String.valueOf(user.getFirstLogin()) } };
        for (int i = 0; i < values.length; i++) {
            // An empty value whose attribute exists in old gives REMOVE. If old lacks the
            // attribute, no item is added, since the directory rejects removing an attribute that
            // is not there.
            if (values[i][1] != null && values[i][1].length() > 0) {
                mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(values[i][0], values[i][1])));
            } else if (old != null && old.get(values[i][0]) != null) {
                mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(values[i][0])));
            }
        }
        // A blank password leaves the stored one unchanged, but a given password is written
        // untrimmed: "pw" becomes the four characters of "pw" in quotes, 8 bytes.
        if (user.getPassword() != null && user.getPassword().trim().length() > 0) {
            byte[] pwd = ("\"" + user.getPassword() + "\"").getBytes("UTF-16LE");
            mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(PASSWORD_ATTRIBUTE, pwd)));
        }
    }

    /**
     * The user's values; its roles are all groups reached through memberOf, and its immediate
     * customizable roles the CUSTOMIZED groups it is a direct member of.
     */
    private User loadUser(DirContext ctx, Attributes attrs) throws NamingException {
        User user = loadLDAPUser(attrs);
        Attribute memberOf = attrs.get(roleAttribute);
        if (memberOf != null) {
            HashSet all = new HashSet();
            // getAllMembers fills the set from the memberOf values; null is removed afterwards so
            // that no role is null, and the set drops duplicates.
            MSADLdapHelper.getAllMembers(ctx, all, memberOf.getAll(), LdapConstants.ROLE_CN_ATTRIBUTE);
            all.remove(null);
            user.getRoles().addAll(all);
            // A second pass over direct memberships only, with a fresh enumeration since the first
            // was used up. Each value costs one findRole lookup, and values with no role or
            // another type are skipped.
            for (NamingEnumeration e = memberOf.getAll(); e.hasMore();) {
                J2EERole role = roleManagement.findRole(ctx, MSADLdapHelper.getCNFromDN((String) e.next(), LdapConstants.ROLE_CN_ATTRIBUTE));
                if (role != null && "CUSTOMIZED".equalsIgnoreCase(role.getType())) {
                    user.getImmediateCustomizableRoles().add(role);
                }
            }
        }
        return user;
    }

    private SearchResult findEntry(DirContext ctx, String name) throws NamingException {
        // Matches objectClass user, so any user entry is found whether or not it has userClass.
        // With useSAM and name u1, the filter is (&(objectClass=user)(sAMAccountName=u1)).
        Enumeration e = search(ctx, "(&(objectClass=" + USER_OBJECT_CLASS + ")(" + (useSAM ? "sAMAccountName" : nameAttribute)
                + "=" + MSADLdapHelper.escapeFilterValue(name) + "))");
        return e.hasMoreElements() ? (SearchResult) e.nextElement() : null;
    }

    private Enumeration search(DirContext ctx, String filter) throws NamingException {
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return ctx.search("", filter, constraints);
    }
}
