/*
 * Abstract LDAP-backed role store. Subclasses implement listing internal and interface roles, and
 * creating, finding and deleting a role against a DirContext. loadLDAPRole turns the attributes of
 * one entry into a J2EERole, filling in defaults for missing text. The attribute-name fields are
 * protected and not final, so a subclass can point them at another schema before loading.
 */
package com.quasavio.users;

import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Define abastract role entity operations over Ldap
 */
public abstract class LdapRole extends Ldap {
	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	//role types
	protected final static String INTERNAL_ROLE = "INTERNAL";
	/**
	 * These are the role type strings; loadLDAPRole copies the roleType attribute unchanged and
	 * does not check it against them.
	 */
	protected final static String INTERFACE_ROLE = "INTERFACE";
	protected final static String CUSTOMIZED_ROLE="CUSTOMIZED";
	protected final static String DYNAMIC_CUSTOMIZED_ROLE="DYNAMIC";
	protected static final String HIDDEN_ROLE = "HIDDEN";
	
	/**
	 * loadLDAPRole uses these fields as attribute keys; CN in upper case still matches an entry's
	 * cn, because LDAP attribute names ignore case.
	 */
	protected String roleCNAttribute="CN";
	
	protected String roleDisplayName="displayName";
	
	protected String roleType="roleType";
	
	protected String roleDescription ="description";
	
	protected String nameAttribute = "CN";
	
	protected String roleAttribute = "role";
	
	
	public abstract Collection getInternalRole(DirContext rootContext) throws NamingException;
	
	public abstract Collection getInterfaceRole(DirContext rootContext) throws NamingException;
	
	/**
	 * Creates a J2EE Role and assoicates this ldap role to this new J2EE Role(
	 * 	J2EERole.cn==LdapRole.cn 
	 * 	J2EERole.di==LdapRole.di && J2EERole.di!=null
	 *  J2EERole.description==LdapRole.description
	 *  
	 * @param rootContext
	 * @param roleCN
	 * @throws NamingException
	 */
	public abstract void createRole(DirContext rootContext,J2EERole roleCN) throws NamingException;
	
	/**
	 * Deletes a J2EE Role from Ldap Server
	 * 
	 * @param rootContext
	 * @param roleCN
	 * @throws NamingException
	 */
	public abstract void deleteRole(DirContext rootContext,DirContext usersContext,String roleCN) throws NamingException;
	
	/**
	 * Find a J2EE Role from Ldap Sever
	 *  if not found, return null, else retun a J2EERole object and map cn attibute & di attibute of LdapRole to
	 * 	cn attibut  & di attribute of J2EERole
	 * @param rootContext
	 * @param roleCN
	 * @return
	 * @throws NamingException
	 */
	public abstract J2EERole findRole(DirContext rootContext,String roleCN) throws NamingException;
	
	/**
	 * Null attributes give null. Otherwise the display name and description fall back to the cn
	 * when missing or blank: an entry with cn auditView and no displayName gets the display name
	 * auditView.
	 */
	protected J2EERole loadLDAPRole(Attributes atts) throws NamingException{
		if(atts==null){
			return null;
		}
		// If the entry has no cn attribute, the role is built with a null cn, and the blank-field
		// fallbacks below also give null.
		J2EERole J2EERole = new J2EERole(getAttribute(atts,roleCNAttribute));
		String strDescription = getAttribute(atts,roleDescription);
		String strDispName = getAttribute(atts,roleDisplayName);
		if(strDispName==null || strDispName.trim().length()==0){
			strDispName = J2EERole.getCn();
		}
		if(strDescription==null || strDescription.trim().length()==0){
			strDescription = J2EERole.getCn();
		}
		J2EERole.setDescription(strDescription);
		J2EERole.setDisplayname(strDispName);
		// The type is stored as read and stays null when the entry has no roleType attribute.
		J2EERole.setType(getAttribute(atts,roleType));
		return J2EERole;
	}

}
