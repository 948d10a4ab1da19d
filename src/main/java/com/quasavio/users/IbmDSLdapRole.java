package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;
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
 * A collection of wrapper several methods over <code>javax.naming.directory.DirContext</code>
 * These help to find roles
 */
public class IbmDSLdapRole extends LdapRole {
	// Copyright
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-F75\n"
		+ "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights -Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Cached class used to name the logger */
	static Class ibmDSLdapUserClass;

	// Logger
	private static TIOLogger log = TIOLogger.getTIOLogger(ibmDSLdapUserClass == null
			? (ibmDSLdapUserClass = classForName("com.quasavio.users.IbmDSLdapUser"))	: ibmDSLdapUserClass);

	/**
	 * Constants for LDAP schema (class)
	 */
	private static final String ROLE_CLASS = "tioRole";
	private static final String FILTERING_GROUP_CLASS = "groupOfURLs";
	private static final String NESTING_GROUP_CLASS = "ibm-nestedGroup";
	private static final String GROUP_ATTRIBUTE = "memberURL";
	private static final String IBM_GROUP_ATTRIBUTE = "ibm-memberGroup";
	private static final String IBM_ALL_MEMBER = "ibm-allMembers";
	/** search results of interface and customized roles, null once drained, so loading their parents searches again */
	private Enumeration enumOfInterfaceRoles = null;
	private Enumeration enumOfCustomizedRole = null;

	/** Root of information tree */
	private String root = null;

	/**
	 * Attach user to roles.
	 * Adds to the role Attribute each of the user's roles that is not yet in it,
	 * unless it is an internal or an interface role.
	 */
	private Attribute attachUserToRoles(DirContext context, User user, Attribute attr) throws NamingException {
		if (attr == null) {
			attr = new BasicAttribute(roleAttribute);
		}

		List roleNames = user.getRoles();

		// Internal and interface roles are never added to the attribute
		Collection internalRoles = getInternalRole(context);
		Collection interfaceRoles = getInterfaceRole(context);
		for (int i = 0; i < roleNames.size(); i++) {
			String newRole = (String) roleNames.get(i);
			if (!attr.contains(newRole)) {
				boolean found = false;
				Iterator internalRolesIterator = internalRoles.iterator();
				Iterator interfaceRolesIterator = interfaceRoles.iterator();
				J2EERole j2eeInternalRole;
				J2EERole j2eeInterfaceRole;
				while (internalRolesIterator.hasNext()) {
					j2eeInternalRole = (J2EERole) internalRolesIterator.next();
					found = found || j2eeInternalRole.getCn().equalsIgnoreCase(newRole);
				}
				while (interfaceRolesIterator.hasNext()) {
					j2eeInterfaceRole = (J2EERole) interfaceRolesIterator.next();
					found = found || j2eeInterfaceRole.getCn().equalsIgnoreCase(newRole);
				}
				if (!found) {
					attr.add(newRole);
				}
			}
		}
		return attr;
	}

	/**
	 * Remove from the 'attr' Attribute the roles the user no longer has.
	 * e.g., of a role attribute:
	 * 	Group_1|Group_2|Group_3|Group_4
	 * 	roles = {Group_2, Group_4}
	 * This method does :
	 * 	1. Remove Group_1 and Group_3 from the attribute
	 */
	public Attribute removeRolesFromUser(User user, Attribute attr) throws NamingException {
		if (attr == null) {
			return attr;
		}
		List newRoles = user.getRoles();
		Vector roleToBeRemoved = new Vector();
		
		Enumeration oldRoles = attr.getAll();
		for (String s = ""; oldRoles.hasMoreElements();) {
			s = (String)oldRoles.nextElement();
			if (newRoles.contains(s) == false) {
				roleToBeRemoved.add(s);
			}
		}

		if (roleToBeRemoved != null) {
			for (int i = 0; i < roleToBeRemoved.size(); i++) {
				String s = (String) roleToBeRemoved.get(i);
				attr.remove(s);
			}
		} else {
			return attr;
		}
		return attr;
	}

	private Attributes getRoleAttributes(J2EERole role) {
		return updateRoleAttributes(new BasicAttributes(), role);
	}

	private Attributes updateRoleAttributes(BasicAttributes attrs, J2EERole role) {
		attrs.put(roleCNAttribute, role.getCn());
		attrs.put(roleDescription, role.getDescription());
		attrs.put(roleDisplayName, role.getDisplayname());
		if (role.getType() == null) {
			role.setType("CUSTOMIZED");
		}
		attrs.put(roleType, role.getType());
		Attribute classes = attrs.get("objectClass");
		if (classes == null) {
			attrs.put(classes = new BasicAttribute("objectClass"));
		}
		classes.add(NESTING_GROUP_CLASS);
		classes.add(FILTERING_GROUP_CLASS);
		classes.add(ROLE_CLASS);
		if (role.getType().equalsIgnoreCase("CUSTOMIZED")
				|| role.getType().equalsIgnoreCase("HIDDEN")) { // Only customized and hidden roles get a 'memberURL'.
			String memberURL = new StringBuffer().append( "ldap:///").append( root).append( "??sub?roleA=").append( role.getCn()).toString();
			attrs.put(GROUP_ATTRIBUTE, memberURL);
		}

		return attrs;
	}

	/*
	 *	Add a role to existing roles (Primary method)
	 */
	private void addRoleNesting(DirContext context, String roleName, List newRoles)
		throws NamingException {
		String fullDN = new StringBuffer().append( roleCNAttribute).append( "=").append( roleName).append( ",").append( root).toString();

		if (newRoles != null) {
			if (context != null) {
				for (int i = 0; i < newRoles.size(); i++) {
					String r = (String) newRoles.get(i);
					Attributes attrs = context.getAttributes(new StringBuffer().append( roleCNAttribute).append( "=").append( r ).toString());
					Attribute attr = attrs.get( IBM_GROUP_ATTRIBUTE );
					if (attr != null) {
						Enumeration all = attr.getAll();
						boolean found = false;
						for (String s = ""; all.hasMoreElements();) {
							s = (String)all.nextElement();
							if (s.equalsIgnoreCase(fullDN)) {
								found = true;
							}
						}
						if (!found) {
							attr.add(fullDN);
							BasicAttributes addRoles = new BasicAttributes();
							addRoles.put(attr);
							context.modifyAttributes(
									new StringBuffer().append( roleCNAttribute).append( "=").append( r).toString(),
								DirContext.REPLACE_ATTRIBUTE,
								addRoles);
						}

					} else {
						BasicAttribute attr_t =
							new BasicAttribute( IBM_GROUP_ATTRIBUTE , fullDN);
						BasicAttributes bas = new BasicAttributes();
						bas.put(attr_t);
						context.modifyAttributes(
							new StringBuffer().append( roleCNAttribute).append( "=").append( r).toString(),
							DirContext.ADD_ATTRIBUTE,
							bas);
					}
				}
			}
		}
	}

	/*
	 *	Remove a role from existing roles (Primary method)
	 *
	 *		From 				To
	 *	=>	[				to be removed		]
	 */
	private void removeRoleNesting(DirContext context, String roleName, List newRoles)
		throws NamingException {
		String fullDN = new StringBuffer().append( roleCNAttribute).append( "=").append( roleName).append( ",").append( root).toString();
		Collection buildInRoles = getInterfaceRole(context);

		if (buildInRoles == null)
			return;

		if (context != null) {
			//For each build-in role not in newRoles which has roleName in ibm-memberGroup list, remove roleName.
			for (Iterator iter = buildInRoles.iterator(); iter.hasNext();) {
				J2EERole role = (J2EERole) iter.next();
				String s = role.getCn();
				Attributes attrs =
					context.getAttributes(
						new StringBuffer().append( roleCNAttribute).append( "=").append( s).toString());
				Attribute attr = attrs.get( IBM_GROUP_ATTRIBUTE );
				if (null != attr) {
					Enumeration all = attr.getAll();
					for (String r=""; all.hasMoreElements();) {
						r = (String)all.nextElement();
						if (fullDN.equalsIgnoreCase(r)) {
							if (!newRoles.contains(s)) {
								attr.remove(fullDN);
								BasicAttributes remainRoles = new BasicAttributes();
								remainRoles.put(attr);
								context.modifyAttributes(
									new StringBuffer().append( nameAttribute).append( "=").append( s).toString(),
									DirContext.REPLACE_ATTRIBUTE,
									remainRoles);
							}
							break;
						}
					}
				}
			}
		}
	}

	/*
	 * get roles which has roleTypePara
	 */
	private Enumeration getRoleByType(DirContext context, String roleTypePara) throws NamingException {
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration ne;
			ne = context.search("", new StringBuffer().append( "(&(objectclass=").append( NESTING_GROUP_CLASS).append( ")(roleType=").append( roleTypePara).append( "))").toString(), constraints);
		
		return ne;
	}

	/**
	 * Search a Role based on type & name.
	 * @param context The LDAP Context
	 * root of the tree
	 * @param roleTypePara 
	 * @param cn cn attribute
	 * @return NamingEnumeration of the the context search result
	 * @throws NamingException
	 */
	private Enumeration getRoleByTypeAndName(DirContext context, String roleTypePara, String cn)
		throws NamingException {
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration ne;
			ne = context.search("",	new StringBuffer().append( "(&(&(objectclass=").append( NESTING_GROUP_CLASS).append( ")(roleType=").append( roleTypePara).append( "))(cn=").append( escapeFilterValue(cn)).append( "))").toString(), constraints);

		
		return ne;
	}

	/**
	 * Escape the characters that have a special meaning in an LDAP search filter value.
	 * @param value
	 * @return the escaped value, or null for null
	 */
	private static String escapeFilterValue(String value) {
		if (value == null)
			return null;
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
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Get cn value from a full DN
	 * @param dn
	 * @param cnAttrName
	 * @return
	 */
	private String getCNFromDN(String dn, String cnAttrName) {
		String prefix = new StringBuffer().append(cnAttrName).append("=").toString();
		String delimiter =",";
		int index = dn.indexOf(prefix.toUpperCase());
		int indexOfDelimiter = dn.indexOf(delimiter);
		if(index<0)
			index = dn.indexOf(prefix.toLowerCase());
		if(index>=0 && indexOfDelimiter>0)
			return dn.substring(index+prefix.length(), indexOfDelimiter);
		return null;
	}

	/**
	 * Read the tree root and the user name attribute from the user factory configuration.
	 */
	public synchronized void initialize() throws KanahaSystemException, CryptoException {
		Element e = XmlSetting.getUserFactoryConfig();

		if (e != null) {
			root = e.getChildText( "root");
			e = e.getChild( "user-object");

			if (e != null) {
				nameAttribute = e.getChildText( "name");
			}
		} else {
			log.fatal( "Could not read the user-factory.xml configuration");
			throw new KanahaSystemException( ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration );
		}
	}

	/**
	 * Load all roles of type INTERFACE.
	 */
	public Collection getInterfaceRole(DirContext loginContext) throws NamingException {
		enumOfInterfaceRoles = getRoleByType(loginContext, "INTERFACE");

		ArrayList al = new ArrayList();
		while (enumOfInterfaceRoles.hasMoreElements()) {
			al.add(enumOfInterfaceRoles.nextElement());
		}
		enumOfInterfaceRoles = null;

		Set hs = new HashSet();
		J2EERole role;
		for (int i = 0; i < al.size(); i++) {
			role = loadRole(loginContext, ((SearchResult) al.get(i)).getAttributes());
			hs.add(role);
		}
		enumOfInterfaceRoles = null;
		return hs;
	}

	/**
	 * @throws NamingException 
	 */
	public J2EERole loadRole(DirContext context, Attributes attributes)
	    throws NamingException {
		Attribute attribute;
		J2EERole role= null;;
		

		role = super.loadLDAPRole(attributes);
		attribute = attributes.get( IBM_GROUP_ATTRIBUTE );
		if (attribute != null) {
			Enumeration e = attribute.getAll();
			while (e.hasMoreElements()) {
				String value = (String) e.nextElement();
				if (value == null)
					continue;
				String cnName = getCNFromDN(value, roleCNAttribute);
				Attributes attrs=context.getAttributes(new StringBuffer().append( roleCNAttribute).append( "=").append( cnName).toString());
				role.getImmediateMembers().add(super.loadLDAPRole(attrs));
			}
		}

		Attribute allMmeberAttribute = attributes.get(IBM_ALL_MEMBER);
		if (allMmeberAttribute != null) {
			Enumeration e = allMmeberAttribute.getAll();
			while (e.hasMoreElements()) {
				String value = (String) e.nextElement();
				if (value == null)
					continue;
				String cnName = getCNFromDN(value, roleCNAttribute);
				role.getImmediateUserMembers().add(
					new User(cnName));
			}
		}

		Collection coll = getImmediateInterfaceParent(context, getAttribute(attributes, roleCNAttribute));
		role.getImmediateInterfaceParent().addAll(coll);
		
		Collection coll2 = getImmediateCustomizableParent(context, getAttribute(attributes, roleCNAttribute));
		role.getImmediateCustomizableParent().addAll(coll2);
		return role;
	}
		

	    private Collection getImmediateInterfaceParent(DirContext context,
	        String cnRoleName)
	    throws NamingException {
		Enumeration enumOfInterfaceRoles = null;
		if  (this.enumOfInterfaceRoles!=null)
			 enumOfInterfaceRoles = this.enumOfInterfaceRoles;
		else
			enumOfInterfaceRoles = getRoleByType(context, "INTERFACE");
		HashSet hs = new HashSet();

		Attribute ibmMemberGroupAttr;
		while (enumOfInterfaceRoles.hasMoreElements()) {
			Attributes attributes = ((SearchResult) enumOfInterfaceRoles.nextElement()).getAttributes();
			ibmMemberGroupAttr = attributes.get( IBM_GROUP_ATTRIBUTE );
			if (ibmMemberGroupAttr != null) {
				Enumeration e = ibmMemberGroupAttr.getAll();
				while (e.hasMoreElements()) {
					String value = (String) e.nextElement();
					if (value == null)
						continue;
					String cnName = getCNFromDN(value, roleCNAttribute);
					if (cnName.equalsIgnoreCase(cnRoleName))
						hs.add(super.loadLDAPRole(attributes));
				}
			}
		}
		return hs;
	}

    private Collection getImmediateCustomizableParent(DirContext context,
        String cnRoleName)
    throws NamingException {
		Enumeration enumOfCustomizedRole = null;
		if  (this.enumOfCustomizedRole!=null)
			 enumOfCustomizedRole = this.enumOfCustomizedRole;
		else
			enumOfCustomizedRole = getRoleByType(context, "CUSTOMIZED");
		HashSet hs = new HashSet();

		Attribute ibmMemberGroupAttr;
		while (enumOfCustomizedRole.hasMoreElements()) {
			Attributes attributes =
			    ((SearchResult) enumOfCustomizedRole. nextElement()).getAttributes();
			ibmMemberGroupAttr = attributes.get( IBM_GROUP_ATTRIBUTE );
			if (ibmMemberGroupAttr != null) {
				Enumeration e = ibmMemberGroupAttr.getAll();
				while (e.hasMoreElements()) {
					String value = (String) e.nextElement();
					if (value == null)
						continue;
					String cnName = getCNFromDN(value, roleCNAttribute);
					if (cnName.equalsIgnoreCase(cnRoleName))
						hs.add(super.loadLDAPRole(attributes));
				}
			}
		}
		return hs;
	}

	/**
	 * Load all roles of type INTERNAL, or null without a context.
	 */
	public Collection getInternalRole(DirContext loginContext) throws NamingException {
		if (loginContext != null) {
			Enumeration roleByType = getRoleByType(loginContext, "INTERNAL");
			Set hs = new HashSet();
			J2EERole role;
			while (roleByType.hasMoreElements()) {
				role = loadRole(loginContext, ((SearchResult) roleByType.nextElement()).getAttributes());
				hs.add(role);
			}
			return hs;
		}

		return null;
	}

	/**
	 * Create the role entry in the directory.
	 */
	public void createRole(DirContext loginContext, J2EERole role) throws NamingException {
		Attributes roleAttributes = getRoleAttributes(role);
		loginContext.bind(new StringBuffer().append( nameAttribute).append( "=").append( role.getCn()).toString(), null, roleAttributes);
	}

	/**
	 * Update the role's description, display name and type, then nest it into newRoles.
	 */
	public void updateRole(DirContext context, J2EERole role, List newRoles) throws NamingException {
		Attributes roleAttributes = getRoleAttributes(role);
		List modsList = new ArrayList();
			modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, roleAttributes.get(roleDescription)));
			modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, roleAttributes.get(roleDisplayName)));
			modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, roleAttributes.get(roleType)));
		
		ModificationItem[] mods = (ModificationItem[]) modsList.toArray(new ModificationItem[modsList.size()]);
		context.modifyAttributes(new StringBuffer().append(nameAttribute).append("=").append(role.getCn()).toString(), mods);

		setRoleToRoles(context, role.getCn(), newRoles);
	}

	/**
	 * Delete the role entry after removing it from its users.
	 */
	public void deleteRole(DirContext loginContext, DirContext rootContext, String name) throws NamingException {
		// Remove the reference to this role
		removeRoleReference(loginContext, rootContext, name);
		loginContext.unbind(new StringBuffer().append( nameAttribute).append( "=").append( name).toString());
	}

	/**
	 * Remove this role, and the roles in its ibm-memberGroup list, from the role lists of the role's users.
	 * @param context
	 * @param name
	 * @throws NamingException 
	 */
	private void removeRoleReference(DirContext context, DirContext rootContext, String name) throws NamingException {
		IbmDSLdapUser userManagement = new IbmDSLdapUser();
		userManagement.initialize();
		
	
		J2EERole  role = findRole(context, name);
		Attributes attrs = findRoleAttrs(context, name);
		if(attrs !=null){
			Attribute roleAttr = attrs.get( IBM_GROUP_ATTRIBUTE );
			ArrayList al = new ArrayList();
			if(roleAttr != null){
				Enumeration e = roleAttr.getAll();
				while(e.hasMoreElements()){
					String value = (String)e.nextElement();
					if(value == null)
						continue;
					String cnName = getCNFromDN(value, roleCNAttribute);
					al.add(cnName);
				}
			}
			al.add(name);
			//remove role from all users
			Collection coll = role.getImmediateUserMembers();
			Iterator iter = coll.iterator();
			List roles;
			while(iter.hasNext()){
				User userMember = (User)iter.next();
				String userName = userMember.getName();
				User foundUser = userManagement.findUser(context, rootContext, userName);
				roles = foundUser.getRoles();
				removeRoleInList(roles, al);
				userManagement.updateUser(context, rootContext, foundUser);
			}
		}
	}
	
	private void removeRoleInList(List roles, ArrayList roleNames){
		String role;
		for(int i=0; i<roles.size(); i++){
			role = (String)roles.get(i);
			for(int j=0; j<roleNames.size(); j++){
				if(role.equalsIgnoreCase((String)roleNames.get(j))){
					roles.remove(i);
					i--;
					break;
				}
			}
		}
	}
	
	private Attributes findRoleAttrs(DirContext context, String name) throws NamingException {
		String[] attrsArray = {roleCNAttribute, roleDisplayName, roleType, roleDescription, GROUP_ATTRIBUTE, IBM_GROUP_ATTRIBUTE, IBM_ALL_MEMBER};
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		constraints.setReturningAttributes(attrsArray);

		NamingEnumeration ne = null;
		
		ne = context.search("",	new StringBuffer().append(  "(&(").append( roleCNAttribute).append( "=").append(escapeFilterValue(name)).append( "))").toString(), constraints);

		if (ne.hasMoreElements()) {
			SearchResult sr = (SearchResult) ne.next();
			return sr.getAttributes();
		}else{
			return null;
		}
	}

	/**
	 * Find a Role from the LDAP context based on its CN name
	 * @param context The LDAP context
	 * @param name cn attribute name
	 * @return J2EERole that with matching roleName, otherwise return null
	 * @throws NamingException 
	 */
	public J2EERole findRole(DirContext context, String name) throws NamingException {
		Attributes attrs = findRoleAttrs(context, name);
		if(attrs == null){
			return null;
		}else{
			return loadRole(context, attrs);
		}
	}

	public void addRoleToRoles(DirContext context, String roleName, List newRoles) throws NamingException {
		addRoleNesting(context, roleName, newRoles);
	}

	public void setRoleToRoles(DirContext context, String roleName, List newRoles) throws NamingException {
		removeRoleNesting(context, roleName, newRoles);
		addRoleNesting(context, roleName, newRoles);
	}

	public void removeRoleFromRoles(DirContext context, String roleName, List oldRoles) throws NamingException {
		String fullDN = new StringBuffer().append( roleCNAttribute).append( "=").append( roleName).append( ",").append( root).toString();
		if (context != null) {
			for (int i = 0; i < oldRoles.size(); i++) {
				String containerRoleName = (String) oldRoles.get(i);
				Attributes attrs = context.getAttributes(new StringBuffer(). append( roleCNAttribute).append( "=").append( containerRoleName).toString());
				Attribute attr = attrs.get( IBM_GROUP_ATTRIBUTE );
				if (attr != null) {
					Enumeration all = attr.getAll();

					for (String rName=""; all.hasMoreElements();) {
						rName = (String)all.nextElement();
						if (fullDN.equalsIgnoreCase(rName)) {
							attr.remove(fullDN);
							BasicAttributes remainRoles = new BasicAttributes();
							remainRoles.put(attr);
							context.modifyAttributes(
									new StringBuffer().append( nameAttribute).append( "=").append( containerRoleName).toString(),
								DirContext.REPLACE_ATTRIBUTE,
								remainRoles);
							break;
						}
					}
				}
			}
		}
	}

	public Attribute updateUserRoles(DirContext context, User user, Attribute rolesAttribute)
	    throws NamingException {
		rolesAttribute = removeRolesFromUser(user, rolesAttribute);
		rolesAttribute = attachUserToRoles(context, user, rolesAttribute);
		return rolesAttribute;
	}
	
	/**
	 * Get customizable role from LDAP.
	 * This is used by Kanaha front end rather than Kanaha back end.
	 * @param context
	 * @return
	 * @throws NamingException 
	 */
	public Collection getCustomizableRole(DirContext context)
	    throws NamingException {
		if ( context != null) {
			enumOfCustomizedRole = getRoleByType(context, "CUSTOMIZED");
			
			ArrayList al = new ArrayList();
			while (enumOfCustomizedRole.hasMoreElements()) {
				al.add(enumOfCustomizedRole.nextElement());
			}
			enumOfCustomizedRole = null;
			Set hs = new HashSet();
			for (int i=0;i<al.size();i++) {
				J2EERole role = loadRole(context,
				    ((SearchResult) al. get(i)).getAttributes());
				hs.add( role);
			}
			enumOfCustomizedRole = null;
			return hs;
		}
		
		return null;
	}
	public J2EERole getCustomizableRoleByName(DirContext context, String cnName)
	    throws NamingException {
		 if ( context != null) {
			Enumeration roleByTypeAndName = getRoleByTypeAndName(context, "CUSTOMIZED", cnName);
			if (roleByTypeAndName.hasMoreElements()) {
				//getRoleByTypeAndName function should return only one stuff
				J2EERole role=loadRole(context, ((SearchResult) roleByTypeAndName. nextElement()).getAttributes());
				return role;
			}			
		}
		 
		 return null;
	}

	/** Load a class by name, rethrowing a missing class as NoClassDefFoundError */
	static Class classForName(String className) {
		try {
			return Class.forName( className);
		} catch ( ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
}
