/*
 * Keeps roles in an LDAP directory in nsRoleDN form, where each role is a pair of entries: a
 * filtered "<cn>_impl" entry whose nsRoleFilter matches roleA=<cn>, and a nested entry whose
 * nsRoleDN points at that "_impl" entry under the configured root. initialize must run first,
 * because it sets the attribute list every search returns and the root that suffixes every full DN
 * built here. Role nesting works on the nsRoleDN values of the containing roles: placing role X in
 * role Y adds X's full DN to Y's nsRoleDN, and removing it deletes that DN. Searches go through
 * findRoles, which escapes caller-supplied names in filters, and loadRole turns each search result
 * into a J2EERole. The user methods only edit a user's role-name attribute in memory and leave
 * writing it to the caller.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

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

public class SunOneLdapRole extends LdapRole {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static TIOLogger log = TIOLogger.getTIOLogger(IbmDSLdapUser.class);

    /**
     * Object classes given to the nested (visible) entry of each role, added to any objectClass
     * values already present.
     */
    private static final String[] NESTED_ROLE = { "nsNestedRoleDefinition",
            "tioRole" };

    /**
     * Attribute on a nested role that lists the full DNs of the roles it contains; loadRole reads
     * it as the role's immediate members.
     */
    private String roleAttr = "nsRoleDN";

    /**
     * Attribute on the "_impl" entry that holds its LDAP filter.
     */
    private String dynaRole = "nsRoleFilter";

    /**
     * Object classes given to the filtered "_impl" entry.
     */
    private static final String[] MANAGED_ROLE = {
            "nsFilteredRoleDefinition", "tioRole" };

    /**
     * Attributes requested from every search; stays null until initialize finds a role-object
     * element, and a null list makes JNDI return all attributes.
     */
    private String[] attributeIDs = null;

    /**
     * DN suffix appended to role cns to form the full DNs stored in nsRoleDN; null until
     * initialize reads a root element.
     */
    private String root = null;

    /**
     * Builds the nested entry's attributes from an empty set, so createRole and updateRole get
     * only what updateRoleAttributes puts there.
     */
    private Attributes getRoleAttributes(J2EERole role) {
        return updateRoleAttributes(new BasicAttributes(), role);
    }

    /**
     * Builds the "_impl" entry's attributes from an empty set for createRole.
     */
    private Attributes getDynamicRoleAttributes(J2EERole role) {
        return updateDynamicRoleAttributes(new BasicAttributes(), role);
    }

    /**
     * Fills the filtered half of a role: cn gets the "_impl" suffix so it cannot clash with the
     * nested entry's cn, and the type is marked DYNAMIC, so the CUSTOMIZED, INTERNAL and INTERFACE
     * searches do not match it.
     */
    private Attributes updateDynamicRoleAttributes(BasicAttributes attrs,
            J2EERole role) {
        attrs.put(roleCNAttribute, new StringBuffer().append(role.getCn())
                .append("_impl").toString());
        attrs.put(roleDescription, role.getDescription());
        attrs.put(roleDisplayName, role.getDisplayname());
        attrs.put(roleType, "DYNAMIC");
        // For cn "ops" this gives the filter "(roleA=ops)"; the cn is inserted with filter
        // escaping.
        attrs.put(dynaRole, new StringBuffer().append("(roleA=")
                .append(escapeFilterValue(role.getCn())).append(")").toString());
        // An existing objectClass attribute is extended rather than replaced, so classes already
        // in attrs are kept.
        Attribute classes = attrs.get("objectClass");
        if (classes == null) {
            classes = new BasicAttribute("objectClass");
            attrs.put(classes);
        }
        for (int i = 0; i < MANAGED_ROLE.length; i++) {
            classes.add(MANAGED_ROLE[i]);
        }
        return attrs;
    }

    /**
     * Fills the nested half of a role; for cn "ops" and root "ou=roles,o=x" the nsRoleDN value is
     * "cn=ops_impl,ou=roles,o=x", which links it to the filtered entry createRole binds.
     */
    private Attributes updateRoleAttributes(BasicAttributes attrs, J2EERole role) {
        String nsRoleDNMember = new StringBuffer()
                .append("cn=").append(role.getCn()).append("_impl,")
                .append(root).toString();
        attrs.put(roleCNAttribute, role.getCn());
        attrs.put(roleDescription, role.getDescription());
        attrs.put(roleDisplayName, role.getDisplayname());
        attrs.put(roleType, "CUSTOMIZED");
        attrs.put(roleAttr, nsRoleDNMember);
        Attribute classes = attrs.get("objectClass");
        if (classes == null) {
            classes = new BasicAttribute("objectClass");
            attrs.put(classes);
        }
        for (int i = 0; i < NESTED_ROLE.length; i++) {
            classes.add(NESTED_ROLE[i]);
        }
        return attrs;
    }

    /**
     * This method initializes from the user factory configuration
     */
    public synchronized void initialize() {
        // Reads the user factory configuration element; without it no search or DN here can work,
        // so a missing configuration is logged as fatal and ends in a KanahaSystemException.
        Element e = XmlSetting.getUserFactoryConfig();
        if (e != null) {
            Element userElement = e.getChild("user-object");
            Element roleElement = e.getChild("role-object");
            Element rootElement = e.getChild("root");
            if (userElement != null) {
                nameAttribute = userElement.getChildText("name");
            }
            if (roleElement != null) {
                Element attrsElement = roleElement.getChild("attributes");
                // Each attribute child gives one ID through its value attribute, so three children
                // yield a three-element array in document order.
                List listOfAttrEle = attrsElement.getChildren("attribute");
                this.attributeIDs = new String[listOfAttrEle.size()];
                for (int i = 0; i < listOfAttrEle.size(); i++) {
                    Element element = (Element) listOfAttrEle.get(i);
                    this.attributeIDs[i] = element.getAttributeValue("value");
                }
            }
            // Without a root element, root keeps its previous value, which is null on a first
            // call.
            if (rootElement != null) {
                root = rootElement.getText();
            }
        } else {
            log
                    .fatal("Could not read the user-factory.xml configuration");
            throw new KanahaSystemException(
                    ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration);
        }
    }

    /**
     * Creates the role together with its filtered "_impl" role.
     * 
     * @throws NamingException
     */
    public void createRole(DirContext context, J2EERole role)
            throws NamingException {
        // The "_impl" entry is bound first so that the DN referenced by the nested entry's
        // nsRoleDN already exists when the nested entry is added; both names are relative to the
        // given context.
        Attributes dynamicRoleAttributes = getDynamicRoleAttributes(role);
        context.bind(new StringBuffer().append(roleCNAttribute).append("=")
                .append(role.getCn()).append("_impl").toString(), null,
                dynamicRoleAttributes);
        Attributes nestedRoleAttributes = getRoleAttributes(role);
        context.bind(new StringBuffer().append(roleCNAttribute).append("=")
                .append(role.getCn()).toString(), null, nestedRoleAttributes);
    }

    public J2EERole loadRole(Attributes attributes) throws NamingException {
        J2EERole role = null;
        // The base class fills the common fields; this class only adds the nsRoleDN values.
        role = super.loadLDAPRole(attributes);
        Attribute attribute = attributes.get(roleAttr);                
        // Each non-null nsRoleDN value becomes an immediate member, so a role with values
        // "cn=a,ou=r" and "cn=b,ou=r" gets those two DNs added to its members.
        if (attribute != null) {
            Enumeration e = attribute.getAll();
            while (e.hasMoreElements()) {
                final String value = (String) e.nextElement();
                if (value != null) {
                    role.getImmediateMembers().add(value);
                }
            }
        }
        return role;
    }

    /**
     * Searches the whole subtree below the context, returning only the configured attribute IDs;
     * callers pass complete filters and must escape any user text in them.
     */
    private Enumeration findRoles(final DirContext context, final String filter) throws NamingException {
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(attributeIDs);
        return context.search("", filter, constraints);
    }

    /**
     * Escapes the LDAP filter special characters of a value.
     */
    private static String escapeFilterValue(String value) {
        // A null value is passed through as null, so a filter built from it contains the text
        // "null".
        if (value == null) {
            return null;
        }
        // Each filter metacharacter becomes a backslash and its two-digit hex code, so "a*(b"
        // becomes "a\2a\28b"; other characters are copied unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '*':
                sb.append("\\2a");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Runs the same CUSTOMIZED search as getCustomizableRole; the HashSet drops results that the
     * role's equals treats as equal.
     */
    public Collection getCusomizableRole(DirContext context)
            throws NamingException {
        Enumeration enumeration = findRoles(context,
                "(&(objectclass=ldapsubentry)(roleType=CUSTOMIZED))");
        Set hs = new HashSet();
        while (enumeration.hasMoreElements()) {
            SearchResult searchResult = (SearchResult) enumeration
                    .nextElement();
            Attributes attributes = searchResult.getAttributes();
            J2EERole role = loadRole(attributes);
            hs.add(role);
        }
        return hs;
    }

    /**
     * Same loop as the customized search, but for roles typed INTERNAL.
     */
    public Collection getInternalRole(DirContext loginContext)
            throws NamingException {
        Enumeration enumeration = findRoles(
                loginContext, "(&(objectclass=ldapsubentry)(roleType=INTERNAL))");
        Set hs = new HashSet();
        while (enumeration.hasMoreElements()) {
            SearchResult searchResult = (SearchResult) enumeration
                    .nextElement();
            Attributes attributes = searchResult.getAttributes();
            J2EERole role = loadRole(attributes);
            hs.add(role);
        }
        return hs;
    }

    /**
     * Same loop, for roles typed INTERFACE; removeRoleNesting runs this search as well.
     */
    public Collection getInterfaceRole(DirContext loginContext)
            throws NamingException {
        Enumeration enumeration = findRoles(
                loginContext, "(&(objectclass=ldapsubentry)(roleType=INTERFACE))");
        Set hs = new HashSet();
        while (enumeration.hasMoreElements()) {
            SearchResult searchResult = (SearchResult) enumeration
                    .nextElement();
            Attributes attributes = searchResult.getAttributes();
            J2EERole role = loadRole(attributes);
            hs.add(role);
        }
        return hs;
    }

    /**
     * Collects every CUSTOMIZED role entry under the context, converted with loadRole.
     */
    public Collection getCustomizableRole(DirContext context)
            throws NamingException {
        Enumeration enumeration = findRoles(context,
                "(&(objectclass=ldapsubentry)(roleType=CUSTOMIZED))");
        Set hs = new HashSet();
        while (enumeration.hasMoreElements()) {
            SearchResult searchResult = (SearchResult) enumeration
                    .nextElement();
            Attributes attributes = searchResult.getAttributes();
            J2EERole role = loadRole(attributes);
            hs.add(role);
        }
        return hs;
    }

    public void deleteRole(DirContext context, DirContext rootContext,
            String name) throws NamingException {

        // The "_impl" entry is unbound before the nested one, the reverse of the order createRole
        // binds them.
        context.unbind(new StringBuffer().append(roleCNAttribute).append("=")
                .append(name).append("_impl").toString());
        context.unbind(new StringBuffer().append(roleCNAttribute).append("=")
                .append(name).toString());
    }

    public J2EERole findRole(DirContext context, String name)
            throws NamingException {
        // Any role entry with this cn matches regardless of type, and only the first result is
        // used; null means no entry matched.
        Enumeration enumeration = findRoles(context, new StringBuffer()
                .append("(&(objectclass=ldapsubentry)(cn=").append(escapeFilterValue(name))
                .append("))").toString());
        if (enumeration.hasMoreElements()) {
            SearchResult searchResult = (SearchResult) enumeration
                    .nextElement();
            Attributes attributes = searchResult.getAttributes();
            J2EERole role = loadRole(attributes);
            return role;
        }
        return null;
    }

    /**
     * newRoles names the roles that should contain roleName; roles already containing it are left
     * alone.
     */
    public void addRoleToRoles(DirContext context, String roleName, List newRoles)
            throws NamingException {
        addRoleNesting(context, roleName, newRoles);
    }

    public void setRoleToRoles(DirContext context, String roleName, List newRoles)
            throws NamingException {
        // Removal runs first so that, afterwards, exactly the listed CUSTOMIZED or INTERFACE roles
        // list roleName among their nested roles.
        removeRoleNesting(context, roleName, newRoles);
        addRoleNesting(context, roleName, newRoles);
    }

    private void addRoleNesting(DirContext context, String roleName, List newRoles)
            throws NamingException {
        // The full DN of the role being nested; this string is what is stored in the containing
        // roles' nsRoleDN values.
        String fullDN = new StringBuffer().append(roleCNAttribute)
                .append("=").append(roleName).append(",").append(root)
                .toString();
        // A null list or context makes the call do nothing, even though fullDN has been built.
        if (newRoles == null || context == null) {
            return;
        }
        for (int i = 0; i < newRoles.size(); i++) {
            String r = (String) newRoles.get(i);
            Enumeration rolesEnum = findRoles(context, new StringBuffer()
                    .append("(&(objectclass=ldapsubentry)(cn=").append(escapeFilterValue(r))
                    .append("))").toString());
            if (rolesEnum == null) {
                continue;
            }
            // A name can match several entries; each match gets the DN added, and the modify
            // target is named by the list entry r.
            while (rolesEnum.hasMoreElements()) {
                SearchResult searchResult = (SearchResult) rolesEnum
                        .nextElement();
                Attributes newRoleAttrs = searchResult.getAttributes();
                Attribute attr = newRoleAttrs.get(roleAttr);                
                if (attr != null) {
                    boolean found = false;
                    Enumeration all = attr.getAll();
                    while (all.hasMoreElements()) {
                        String s = (String) all.nextElement();
                        // The comparison ignores case, so "CN=ops,OU=roles" counts as already
                        // present for "cn=ops,ou=roles" and no duplicate is written.
                        if (s.equalsIgnoreCase(fullDN)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        attr.add(fullDN);
                        // REPLACE with the whole returned set writes back every attribute the
                        // search returned, with nsRoleDN now carrying the extra DN.
                        context.modifyAttributes(new StringBuffer().append(
                                roleCNAttribute).append("=").append(r)
                                .toString(), DirContext.REPLACE_ATTRIBUTE,
                                newRoleAttrs);
                    }
                } else {
                    // A role with no nsRoleDN yet gets the attribute created with this single DN.
                    attr = new BasicAttribute(roleAttr, fullDN);
                    BasicAttributes bas = new BasicAttributes();
                    bas.put(attr);
                    context.modifyAttributes(new StringBuffer().append(
                            roleCNAttribute).append("=").append(r).toString(),
                            DirContext.ADD_ATTRIBUTE, bas);
                }
            }
        }
    }

    private void removeRoleNesting(DirContext context, String roleName, List newRoles)
            throws NamingException {
        // Gathers every INTERFACE and CUSTOMIZED role, then strips roleName's DN from those whose
        // cn is not in newRoles.
        String fullDN = new StringBuffer().append(roleCNAttribute)
                .append("=").append(roleName).append(",").append(root)
                .toString();
        Enumeration interfaceRolesEnum = findRoles(context,
                "(&(objectclass=ldapsubentry)(roleType=INTERFACE))");
        Enumeration customizableRolesEnum = findRoles(context,
                "(&(objectclass=ldapsubentry)(roleType=CUSTOMIZED))");
        HashSet hs = new HashSet();

        while (interfaceRolesEnum.hasMoreElements()) {
            hs.add(interfaceRolesEnum.nextElement());
        }
        while (customizableRolesEnum.hasMoreElements()) {
            hs.add(customizableRolesEnum.nextElement());
        }
        if (context == null) {
            return;
        }
        Iterator rolesIter = hs.iterator();
        while (rolesIter.hasNext()) {
            SearchResult searchResult = (SearchResult) rolesIter
                    .next();
            Attributes roleAttrs = searchResult.getAttributes();
            // The containing role's cn, compared against newRoles and used to name the entry to
            // modify.
            String s = getAttribute(roleAttrs, roleCNAttribute);
            Attribute memberAttribute = roleAttrs.get(roleAttr);
            Enumeration nsRoleEnum = memberAttribute == null ? null : memberAttribute.getAll();
            if (nsRoleEnum != null) {
                while (nsRoleEnum.hasMoreElements()) {
                    String r = (String) nsRoleEnum.nextElement();
                    if (fullDN.equalsIgnoreCase(r)) {
                        // Roles named in newRoles keep the DN, so setRoleToRoles does not remove
                        // and re-add it.
                        if (!newRoles.contains(s)) {
                            // remove is given fullDN itself, so a stored value differing from it
                            // only in case, though matched above, is not removed by this call.
                            memberAttribute.remove(fullDN);
                            context.modifyAttributes(
                                    new StringBuffer().append(roleCNAttribute)
                                            .append("=").append(s).toString(),
                                    DirContext.REPLACE_ATTRIBUTE, roleAttrs);
                            // The loop stops right after memberAttribute is changed, so the
                            // enumeration taken from it is not used again.
                            break;
                        }
                    }
                }
            }
        }
    }

    public void removeRoleFromRoles(DirContext context, 
                                    String roleName, 
                                    List oldRoles)
                                    throws NamingException 
    { 
        // Removes roleName's full DN from the nsRoleDN of each role named in oldRoles; a null
        // context makes the call do nothing.
        String fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(roleName).append(",").append(root).toString();
        if (context == null) return;            
        Iterator rolesIter = oldRoles.iterator();
        while (rolesIter.hasNext()) {
            String removalRoleName = (String) rolesIter.next();
            Enumeration rolesEnum = findRoles(context, 
                    new StringBuffer().append("(&(objectclass=ldapsubentry)(cn=").append(escapeFilterValue(removalRoleName)).append("))").toString()); 
            if (rolesEnum == null) { 
                continue; 
            }
            while (rolesEnum.hasMoreElements()) { 
                SearchResult searchResult = (SearchResult)rolesEnum.nextElement(); 
                Attributes roleAttrs = searchResult.getAttributes(); 
                Attribute memberAttribute = roleAttrs.get(roleAttr); 
                Enumeration nsRoleEnum = memberAttribute == null ? null : memberAttribute.getAll(); 
                if (nsRoleEnum != null) { 
                    while (nsRoleEnum.hasMoreElements()) { 
                        String r = (String)nsRoleEnum.nextElement(); 
                        if (fullDN.equalsIgnoreCase(r)) { 
                            // The matched value is removed and the whole returned attribute set
                            // written back with REPLACE, as in removeRoleNesting.
                            memberAttribute.remove(fullDN); 
                            context.modifyAttributes(new StringBuffer().append(roleCNAttribute).append("=") .append(removalRoleName).toString(), 
                                    DirContext.REPLACE_ATTRIBUTE, roleAttrs); 
                            // Stops scanning once the attribute has changed, since nsRoleEnum was
                            // taken from it.
                            break;
                        } 
                    } 
                }                
            }             
        }        
}
    
    private Attribute attachUserToRoles(User user, Attribute attr) {
        // A missing attribute is created under the inherited role attribute name, so the result is
        // never null.
        if (attr == null) {
            attr = new BasicAttribute(roleAttribute);
        }
        // Each role name of the user is added only if absent, so repeated calls add nothing new.
        List roleNames = user.getRoles();
        for (int i = 0; i < roleNames.size(); i++) {
            String newRole = (String) roleNames.get(i);
            if (!attr.contains(newRole)) {
                attr.add(newRole);
            }
        }
        return attr;
    }

    public Attribute removeRolesFromUser(User user, Attribute attr)
            throws NamingException {
        // Keeps only the values also in the user's role list; a null attribute is returned
        // unchanged.
        List newRoles = user.getRoles();
        if (attr != null) {
            // Values are collected first and removed afterwards, so the attribute is not changed
            // while its enumeration is open.
            Vector roleToBeRemoved = new Vector();
            Enumeration all = attr.getAll();
            while (all.hasMoreElements()) {
                String s = (String) all.nextElement();
                if (!newRoles.contains(s)) {
                    roleToBeRemoved.add(s);
                }
            }
            for (int i = 0; i < roleToBeRemoved.size(); i++) {
                String s = (String) roleToBeRemoved.get(i);
                attr.remove(s);
            }
        }
        return attr;
    }

    public Attribute updateUserRoles(User user, Attribute rolesAttribute)
            throws NamingException {
        // Pruning first, then adding, leaves the attribute holding exactly the user's role names;
        // for user roles [a, c] and current values [a, b] the result is [a, c].
        rolesAttribute = removeRolesFromUser(user, rolesAttribute);
        rolesAttribute = attachUserToRoles(user, rolesAttribute);

        return rolesAttribute;
    }

    public J2EERole getCustomizableRoleByName(DirContext context,
            String cnname) throws NamingException {
        // Like findRole but only CUSTOMIZED entries match, so the "_impl" entries, typed DYNAMIC,
        // never qualify.
        Enumeration enumeration = findRoles(context,
                new StringBuffer().append("(&(&(objectclass=ldapsubentry)(roleType=CUSTOMIZED))(cn=")
                        .append(escapeFilterValue(cnname)).append("))").toString());
        if (!enumeration.hasMoreElements()) {
            return null;
        }
        SearchResult searchResult = (SearchResult) enumeration.nextElement();
        Attributes attributes = searchResult.getAttributes();
        J2EERole role = loadRole(attributes);
        return role;
    }

    public void updateRole(final DirContext context, 
                           final J2EERole role, 
                           List newList)
    throws NamingException 
    { 
        // Only description, display name and type are replaced from freshly built attributes; cn
        // and nsRoleDN of the entry stay as they are.
        Attributes nestedRoleAttributes = getRoleAttributes(role); 
        List modsList = new ArrayList();
        modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, nestedRoleAttributes.get(roleDescription)));
        modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, nestedRoleAttributes.get(roleDisplayName)));
        modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, nestedRoleAttributes.get(roleType)));          
        ModificationItem[] mods = new ModificationItem[modsList.size()];
        mods = (ModificationItem[])modsList.toArray(mods);               
        context.modifyAttributes(new StringBuffer().append(roleCNAttribute).append("=").append(role.getCn()).toString(), mods);  
        // After the entry's own fields change, the role is added to each role in newList;
        // memberships not listed are kept.
        addRoleToRoles(context, role.getCn(), newList); 
    }    
    
}
