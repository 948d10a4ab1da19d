package com.quasavio.users;

import java.util.Enumeration;
import java.util.HashSet;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

/**
 * Resolves Active Directory group membership by following the memberOf values of each group upward
 * through its parents.
 */
public class MSADLdapHelper {

	private static final String parent = "memberOf";
	
    public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of IBM\n" + 
    	"5724-F75\n" +                                                                    
    	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with " +
    	"IBM Corp.";
	
	/**
	 * @param context
	 *            Provides the context for the directory
	 * 
	 * @param coll
	 *            Provides the output argument for the HashSet
	 * 
	 * @param e
	 *            Enumeration of memberOf strings
	 * 
	 * @param userCnAttribute
	 *            To get the cn. property different that the user.cnAttribute property from user-factory.xml
	 *
	 */
	@SuppressWarnings("unchecked")
    public static void getAllMembers(DirContext context, HashSet coll,
			Enumeration e, String userCnAttribute) throws NamingException {

		Attribute tempAttr = null;
		String tempStr = null;
		Attributes attrs;
		Enumeration enumeration;
		NamingEnumeration namingEnum;

		// A null or empty enumeration adds nothing to coll. This is also where the recursion stops
		// once a group has no further parents.
		if (e == null || !e.hasMoreElements())
			return;

		while (e.hasMoreElements()) {
			String dn = (String) e.nextElement();
			// Null goes into coll when the DN lacks the cn prefix or has no comma after it.
			String name = getCNFromDN(dn, userCnAttribute);
			coll.add(name);
			// Each DN gets a fresh MSADLdapRole. Its initialize() rereads the user-factory
			// configuration and throws KanahaSystemException if that fails.
			MSADLdapRole msadRole = new MSADLdapRole();
	        msadRole.initialize();
			enumeration = msadRole.findRoles(context, 
			        new StringBuffer().append("(&(objectclass=group)(cn=").append(escapeFilterValue(name)).append("))").toString());
		
			if (enumeration == null || !enumeration.hasMoreElements())
				continue;
			
			// Only the first group whose cn matches is followed.
			attrs = ((SearchResult) enumeration.nextElement()).getAttributes();
			tempAttr = attrs.get(parent);
			
			if (tempAttr == null)
				continue;
			
			namingEnum = tempAttr.getAll();
			boolean added = false;
			
			while(namingEnum.hasMoreElements()){
			    tempStr = (String) namingEnum.next();
				if (coll.add(getCNFromDN(tempStr, userCnAttribute)))
					added = true;
			}

			// Recurses on this group's own parents when at least one of them was new to coll, so
			// coll ends up holding every ancestor, not only the direct ones.
			if (!added)
				continue;
			if (attrs.get(parent) == null)
				getAllMembers(context, coll, null, userCnAttribute);
			else
				getAllMembers(context, coll, attrs.get(parent).getAll(), userCnAttribute);
		}
	}

	/**
	 * This is a worker method used to get the role name out of the full string.  
	 * 
	 * @param dn
	 *            the dn to parse for the cn value.
	 * 
	 * @return the referenced CN
	 */
	public static String getCNFromDN(String dn, String roleCNAttribute) {
		// Takes the value of the first RDN. For "CN=Admins,OU=Groups,DC=corp" with "cn" the result
		// is "Admins". Only an all-upper or all-lower prefix is found, and j is the first comma in
		// the whole DN, so the cn must come first.
		int i, j;
		String cnString = new StringBuffer().append(roleCNAttribute).append("=").toString();  
		String commaString = ",";

		// assuming it's all uppercase
		i = dn.indexOf(cnString.toUpperCase());
		j = dn.indexOf(commaString);

		if (i < 0)
			i = dn.indexOf(cnString.toLowerCase());

		// Null when the prefix is absent, when there is no comma, or when the DN starts with a
		// comma.
		if (i >= 0 && j > 0)
			return dn.substring(i + cnString.length(), j);
		else
			return null;

	}

	/**
	 * Escapes the characters that have a special meaning inside an LDAP search filter value.
	 */
	static String escapeFilterValue(String value) {
		// Null stays null. Otherwise \ * ( ) and NUL become hex escapes, so "a*(b" turns into
		// "a\2a\28b" and can no longer change the filter it is placed in.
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
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
