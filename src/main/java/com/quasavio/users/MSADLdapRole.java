/*
 * Reads and writes role groups in a directory through JNDI. Groups whose roleType attribute holds
 * INTERFACE, CUSTOMIZED or INTERNAL are the roles; a member attribute lists nested roles and
 * users, and a parent attribute lists the groups an entry belongs to. initialize must run first,
 * because it sets the attribute names, the root suffix and the returned-attribute list that every
 * search and every DN built here depend on. Lookups go through findRoles, a subtree search, and
 * loadRole, which turns a group's attributes into a J2EERole with one level of members and
 * parents. The nesting and user methods add or remove a DN in other groups' member lists.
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

public class MSADLdapRole extends LdapRole {

    public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of IBM\n" + 
    	"5724-F75\n" +                                                                    
    	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with " +
    	"IBM Corp.";
    
	private static TIOLogger log = TIOLogger.getTIOLogger(IbmDSLdapUser.class);
	
	/**
	 * Attribute IDs each search asks for. It stays null until initialize fills it, and a null list
	 * makes JNDI return every attribute of each match.
	 */
	private String[] attributeIDs = null;
	
	/**
	 * DN suffix appended after each cn=name to form the full DNs stored in member lists;
	 * initialize sets it from the root element.
	 */
	private String root = null;

	/**
	 * Name of the attribute listing the groups an entry belongs to. It is set only when a
	 * configured attribute has type parent; otherwise it stays null.
	 */
	private String parent = null;

	private final String USER_OBJECT_CLASS = "user";

	private final String ROLE_OBJECT_CLASS = "group";

	/**
	 * Name of the attribute holding a group's kind (INTERFACE, CUSTOMIZED or INTERNAL). It starts
	 * as info, and initialize replaces it with the attribute whose type is roleType.
	 */
	protected String roleType = "info";

	private Attributes getRoleAttributes(J2EERole role) {
		return updateRoleAttributes(new BasicAttributes(), role);
	}

	/**
	 * The roleType attribute is first set to CUSTOMIZED and is replaced by role.getType() when
	 * that is not null, because put with the same ID replaces the earlier value. sAMAccountName
	 * takes the display name, not the cn.
	 */
	private Attributes updateRoleAttributes(BasicAttributes attrs, J2EERole role) {
		attrs.put(roleCNAttribute, role.getCn());
		attrs.put(roleDescription, role.getDescription());
		attrs.put(roleDisplayName, role.getDisplayname());
		attrs.put(roleType, "CUSTOMIZED");
		
		if (role.getType() != null)
		    attrs.put(roleType, role.getType());

		attrs.put("objectclass", "group");
		attrs.put("sAMAccountName", role.getDisplayname());
		return attrs;
	}

	private void removeRoleNesting(DirContext context, String roleName, 
            List newRoles)
            throws NamingException {

        Attribute roleAttr = null;
        Enumeration nsRoleEnum;
        Enumeration r;
        Enumeration roleEnum;
        Attributes roleAttrs;         
        BasicAttributes removeRoles;
        // Full DN of roleName as it appears in member lists; for example, roleCNAttribute cn,
        // roleName Ops and root ou=roles,dc=example give cn=Ops,ou=roles,dc=example.
        String fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(roleName).append(",").append(root).toString();
        
        // Only INTERFACE and CUSTOMIZED groups are searched, so INTERNAL groups keep roleName as a
        // member.
        r = findRoles(context, 
                new StringBuffer().append("(&(objectclass=group)(").append(roleType).append("=").append("INTERFACE").append("))").toString());
               
		roleEnum = findRoles(context, 
                new StringBuffer().append("(&(objectclass=group)(").append(roleType).append("=").append("CUSTOMIZED").append("))").toString());

        // Both result sets are merged into one set before any group is changed.
        HashSet hs = new HashSet();
        
        while (r.hasMoreElements()) {
            Object o = r.nextElement();
            hs.add(o);    
        }
        
        while (roleEnum.hasMoreElements()) {
            Object o = roleEnum.nextElement();
            hs.add(o);    
        }
        
        
        if (context == null) return;
        
        Iterator rolesIter = hs.iterator();
		boolean flag = true;
        while (rolesIter.hasNext()) {             
            roleAttrs = ((SearchResult) rolesIter.next()).getAttributes();
            String s = getAttribute(roleAttrs, roleCNAttribute); 
            
            roleAttr = roleAttrs.get(roleAttribute);
             
            if (roleAttr != null) {
                nsRoleEnum = roleAttr.getAll();
                if (nsRoleEnum == null) continue;
                String r1 = null;

                // flag is reset for each group. It turns false only when this group lists
                // roleName's DN and the group's cn is not in newRoles, so groups the caller keeps
                // are left alone.
                flag = true;
                
                while (nsRoleEnum.hasMoreElements() ) {
                    r1 = (String) nsRoleEnum.nextElement();
                    if (fullDN.equalsIgnoreCase(r1) && !newRoles.contains(s)) {
                        flag = false;
                        break;
                    }
                }               
                if (flag) continue;

                // After the break, r1 still holds the matching value, so that exact stored string
                // is removed, and the reduced list replaces the whole member attribute of the
                // entry named nameAttribute=cn.
                roleAttr.remove(r1);                

                removeRoles = new BasicAttributes();
                removeRoles.put(roleAttr);
               
                context.modifyAttributes(new StringBuffer().append(nameAttribute).append("=").append(s).toString(), DirContext.REPLACE_ATTRIBUTE, removeRoles);

            }
        }

    }
     
	
	
	@SuppressWarnings("unchecked")
    private void addRoleNesting(DirContext context, String roleName, List newRoles)
            throws NamingException {

        Enumeration nRoleNameEnum;
        String r;
        Attribute tempAttr;
        Attribute nsRoleAttr;
        Enumeration nAttrEnum;
        Attributes nnRoleAttributes;
        BasicAttributes addRoles;
        
        boolean foundRoleNesting = false;
        
        // DN written into each target group's member list, built the same way as in
        // removeRoleNesting.
        String fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(roleName).append(",").append(root).toString();
        
        if (newRoles == null) return;
        if (context == null) return;
        // Each name in newRoles is looked up as a group cn; a name with no matching group changes
        // nothing.
        for (int i = 0; i < newRoles.size(); i++) {
            r = (String) newRoles.get(i);
            
            nRoleNameEnum = findRoles(context,  
                    new StringBuffer().append("(&(objectclass=group)(cn=").append(MSADLdapHelper.escapeFilterValue(r)).append("))").toString());
            
            if (nRoleNameEnum == null) continue;                  
            
            while (nRoleNameEnum.hasMoreElements() ) {
                
                nnRoleAttributes = ((SearchResult) nRoleNameEnum.nextElement()).getAttributes();
                                              
                tempAttr = new BasicAttribute(roleAttribute, fullDN);
               
                nsRoleAttr = nnRoleAttributes.get(roleAttribute); 
                // A group with no member attribute gets one created through ADD_ATTRIBUTE, holding
                // only fullDN; the entry is named roleCNAttribute=r relative to context.
                if (nsRoleAttr == null) {
                    addRoles = new BasicAttributes();
                    addRoles.put(tempAttr);
                    context.modifyAttributes(new StringBuffer().append(roleCNAttribute).append("=").append(r).toString(), DirContext.ADD_ATTRIBUTE, addRoles);
                    continue;
                }
                
                nAttrEnum = nsRoleAttr.getAll();
                
                // Reset for each group so that a match in an earlier group does not skip this one.
                // The whole DN is compared ignoring case, so cn=Ops,... and CN=OPS,... count as
                // the same member.
                foundRoleNesting = false;
                
                while (nAttrEnum.hasMoreElements() ) {
                    String s = (String) nAttrEnum.nextElement();
                    if (s.equalsIgnoreCase(fullDN)) {
                        foundRoleNesting = true;
                        break;
                    }
                }
                                
                if (foundRoleNesting) continue;
                
                // Otherwise fullDN is appended to the existing values, and the whole list is
                // written back with REPLACE_ATTRIBUTE.
                nsRoleAttr.add(fullDN);                
                addRoles = new BasicAttributes();
                addRoles.put(nsRoleAttr);
                context.modifyAttributes(new StringBuffer().append(roleCNAttribute).append("=").append(r).toString(), DirContext.REPLACE_ATTRIBUTE, addRoles);
            }
        }
        
    }
        
	@SuppressWarnings("unchecked")
    private J2EERole loadRole(DirContext loginContext, Attributes attributes)
			throws NamingException {

		J2EERole child = null;
		Attribute attr = null;
		Attributes nn;
		Enumeration enumer;
		Attribute nattr;
		NamingEnumeration nenumer;
		String nnn;
		String cnValue;
		Attribute memberOfAttr;
		Enumeration enumOfMemberOf;

		boolean isUser = false;

		boolean isRole = false;

		String someString = null;
		
		// The base role comes from loadRole(Attributes). The loops below add one level of members
		// and parents, each loaded with loadRole(Attributes), so their own members and parents
		// stay empty.
		child = loadRole(attributes);
		
		attr = attributes.get(roleAttribute);

		if (attr != null) {
			enumer = attr.getAll();
			while (enumer.hasMoreElements()) {
				String dn = (String) enumer.nextElement();
				// Each member DN is reduced to its cn and fetched again as roleCNAttribute=cn
				// relative to loginContext, so that the member's own objectClass values can be
				// read.
				cnValue = getCNValueFromDn(dn);
				nn = loginContext.getAttributes(new StringBuffer().append(roleCNAttribute).append("=").append(cnValue).toString());
				nattr = nn.get("objectClass");
				nenumer = nattr.getAll();

				isUser = false;
				isRole = false;
				
				// Class names are compared ignoring case; an entry whose classes include both
				// group and user is added to both lists.
				while (nenumer.hasMoreElements()) {
					nnn = (String) nenumer.next();
		
					isRole = isRole
							|| nnn.equalsIgnoreCase(ROLE_OBJECT_CLASS);

					isUser = isUser
							|| nnn.equalsIgnoreCase(USER_OBJECT_CLASS);

				}

				if (isRole) {
					child.getImmediateMembers().add(loadRole(nn));
				}

				if (isUser) {
					// A user member is recorded by the first value of its cn attribute.
					Attribute userAttr = nn.get("cn");
					child.getImmediateUserMembers().add(
							new User((String) userAttr.get(0)));
				}
			}

		} 

		// parent is the attribute name set by initialize; each DN it lists is fetched the same way
		// as the members above.
		memberOfAttr = attributes.get(parent);
		
		if (memberOfAttr != null) {
			enumOfMemberOf = memberOfAttr.getAll();
			while (enumOfMemberOf.hasMoreElements()) {
				String dn = (String) enumOfMemberOf.nextElement();
				cnValue = getCNValueFromDn(dn);
				nn = loginContext.getAttributes(new StringBuffer().append(roleCNAttribute).append("=").append(cnValue).toString());

				Attribute attrOfRoleType;
				// A parent entry without a roleType value is skipped. Values other than
				// INTERFACE and CUSTOMIZED, such as INTERNAL, are not recorded as parents.
				attrOfRoleType = nn.get(roleType);
				if (attrOfRoleType == null)
					continue;
				// Only the first roleType value is read, and it is matched ignoring case.
				someString = (String) attrOfRoleType.get(0);
			
				if (someString.equalsIgnoreCase("INTERFACE")) {

					child.getImmediateInterfaceParent().add(loadRole(nn));

				}
				
				if (someString.equalsIgnoreCase("CUSTOMIZED")) {
					
					child.getImmediateCustomizableParent().add(loadRole(nn));
					
				}
				
			}
			return child;
		} else {
			return child;

		}

	}

	/**
	 * Replaces the cn=value match, case-insensitively, together with everything after it, by the
	 * value alone; CN=Ops,OU=Roles,DC=x gives Ops. Text before cn= is kept, so ou=x,cn=a,dc=b
	 * gives ou=x,a. A DN with no comma after the cn value is returned unchanged, and the literal
	 * cn is matched whatever roleCNAttribute is.
	 */
	private String getCNValueFromDn(String dn) {
		
		return dn.replaceAll("(?i)cn=([^,]*),.*", "$1");

	}

	/**
	 * Values that are not Strings are skipped, and a null attribute contains nothing.
	 */
	private boolean containsIgnoreCase(Attribute attr, String value) throws NamingException {
		if (attr == null) return false;
		Enumeration all = attr.getAll();
		while (all.hasMoreElements()) {
			Object o = all.nextElement();
			if (o instanceof String && value.equalsIgnoreCase((String) o)) return true;
		}
		return false;
	}
    
    /**
     * Adds the user to each of its roles that is not already listed in attr. A null attr lists no
     * roles, and the DN is compared ignoring case.
     */
    @SuppressWarnings("unchecked")
    private void attachUserToRoles(DirContext context, User user, Attribute attr) throws NamingException {
		
        String newRole; 
        String fullDN;
		List roleNames;
      
		roleNames = user.getRoles();
		
        for (int i = 0; i < roleNames.size(); i++) {
            
            newRole = (String) roleNames.get(i);
            // Role DN built as roleCNAttribute=name,root; the role is skipped only if attr holds
            // this exact string, ignoring case.
            fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(newRole).append(",").append(root).toString();
        
            if (containsIgnoreCase(attr, fullDN))
                continue;
               
            addRoleMembership(context, newRole, user);
        }         
    }
    
    /**
     * Adds this user's DN to the role's member list; its other members stay. The role must exist,
     * since findRole returns null for an unknown name.
     */
    @SuppressWarnings("unchecked")
	private void addRoleMembership(DirContext context, String roleName, User user)
    		throws NamingException {

    	String fullDN;
		Iterator iter;
		Collection coll;
		User tempUser;
		// 1 equals DirContext.ADD_ATTRIBUTE, so only the DNs in coll are added to the group.
		final int operation = 1;
		J2EERole j2eeRole;
		BasicAttribute memberAttribute;
		BasicAttributes memberAttributes;
	
		j2eeRole = findRole(context, roleName);

		coll = new ArrayList();
		
		// coll holds a single copy of the user, so memberAttribute ends up with exactly one DN.
		coll.add(new User(user.getName()));
		
		memberAttribute = new BasicAttribute(roleAttribute);
        
		iter = coll.iterator();
        while (iter.hasNext()) {
         
            tempUser = (User) iter.next();

            // The user's DN is formed like a role DN, roleCNAttribute=name,root; for example, cn
            // and root ou=roles give cn=u1,ou=roles for user u1.
            fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(tempUser.getName()).append(",").append(root).toString();
            memberAttribute.add(fullDN);            
        }  
        
        memberAttributes = new BasicAttributes();
        memberAttributes.put(memberAttribute);
        
        context.modifyAttributes(new StringBuffer().append(roleCNAttribute).append("=").append(j2eeRole.getCn()).toString(), operation, memberAttributes);      
                     
    }

    private void removeRolesFromUser(DirContext context, User user, Attribute attr) throws NamingException {
       
        List newRoles;
        Enumeration all;
        String fullDN;
        String s;
        
        newRoles = user.getRoles();
         
        // With no current roles there is nothing to remove.
        if (attr == null) return;
           
        all = attr.getAll();
        while (all.hasMoreElements()) {
            fullDN = (String) all.nextElement();
            // getCNFromDN takes the text between roleCNAttribute= and the first comma, so
            // cn=Ops,ou=roles gives Ops. List.contains then compares that text with the wanted
            // names, case included.
            s = MSADLdapHelper.getCNFromDN(fullDN, roleCNAttribute);
			
            if (newRoles.contains(s)) 
                continue;
           
            removeRoleMembership(context, s, user);
        }
        
    }

    /**
     * Takes this user's DN out of the role's member list with REMOVE (3); its other members stay.
     */
    @SuppressWarnings("unchecked")
	private void removeRoleMembership(DirContext context, String roleName, User user)
			throws NamingException {

    	J2EERole j2eeRole;
    	Iterator iter;
		Collection coll;
		final int operation = 3;
		BasicAttribute memberAttribute;
        BasicAttributes memberAttributes;
		String fullDN;
	
		j2eeRole = findRole(context, roleName);

		coll = new ArrayList();
		coll.add(new User(user.getName()));
 
		memberAttribute = new BasicAttribute(roleAttribute);
                      
        iter = coll.iterator();
        while (iter.hasNext()) {

			fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(((User) iter.next()).getName()).append(",").append(root).toString();
			memberAttribute.add(fullDN);
        }  
        
        memberAttributes = new BasicAttributes();
        memberAttributes.put(memberAttribute);
        // The group is addressed here as nameAttribute=cn, while addRoleMembership addresses it as
        // roleCNAttribute=cn.
        context.modifyAttributes(new StringBuffer().append(nameAttribute).append("=").append(j2eeRole.getCn()).toString(), operation, memberAttributes);             
                 
    }
   
    public J2EERole getCustomizableRoleByName(DirContext context, String cnName) throws NamingException {
        
        Enumeration enumeration;
        Object re;
        SearchResult sr;
        Attributes nnn;
        J2EERole customizableRole;
        
        // With roleType info and cnName Ops the filter is
        // (&(&(objectclass=group)(info=CUSTOMIZED))(cn=Ops)); only the first match is loaded, and
        // no match gives null.
        enumeration = findRoles(context,            
                new StringBuffer().append("(&(&(objectclass=group)(").append(roleType).append("=").append("CUSTOMIZED").append("))(cn=").append(MSADLdapHelper.escapeFilterValue(cnName)).append("))").toString());
        
		if (!enumeration.hasMoreElements()) {
			return null;
		}
        
		re = enumeration.nextElement();
		sr = (SearchResult) re;
		nnn = sr.getAttributes();
		customizableRole = loadRole(context, nnn);
		
        return customizableRole;
    }
    
    @SuppressWarnings("unchecked")
	public void updateRole(DirContext context, J2EERole role, List newRoles)
			throws NamingException {

    	String dn;
    	List modsList;
    	Attributes roleAttributes;
		ModificationItem[] mods;
	
		// Attributes are built in full from role, but only the description, display name and
		// roleType are written; cn, objectclass and sAMAccountName keep their stored values.
		roleAttributes = getRoleAttributes(role);

		modsList = new ArrayList();
		
		modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,roleAttributes.get(roleDescription)));
		modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, roleAttributes.get(roleDisplayName)));
		// roleAttributes always holds a roleType value, CUSTOMIZED when role.getType() is null, so
		// this replace writes a type rather than clearing it.
		modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, roleAttributes.get(roleType)));

		mods = (ModificationItem[]) modsList.toArray(new ModificationItem[modsList.size()]);
		
		dn = new StringBuffer().append(nameAttribute).append("=").append(role.getCn()).toString();

		context.modifyAttributes(dn, mods);
		
		// Nesting is only added: groups that already hold roleName but are absent from newRoles
		// keep it. setRoleToRoles also takes such memberships away.
		addRoleToRoles(context, role.getCn(), newRoles);

	}
    
    public Enumeration findRoles(DirContext context, String filter)
			throws NamingException {

		// Subtree scope from the context's own entry (empty name) finds groups at any depth below
		// it.
		SearchControls constraints  = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        
		constraints.setReturningAttributes(attributeIDs);
		return context.search("", filter, constraints);
	}
    
    public J2EERole loadRole(Attributes attributes) throws NamingException {

	    J2EERole role = null;

	    role = super.loadLDAPRole(attributes);
	
		// The type comes from the attribute named by roleType; the superclass fills the rest.
		role.setType(getAttribute(attributes, roleType));
		
		return role;
	}

    @SuppressWarnings("unchecked")
	public Collection getInternalRole(DirContext loginContext) throws NamingException {
	    
        Set hs;
        Attributes nnn;
        Object re;
        SearchResult sr;
        J2EERole role;
        Enumeration enumeration;

        // With roleType info the filter is (&(objectclass=group)(info=INTERNAL)); each match is
        // loaded with its direct members and parents.
        enumeration = findRoles(loginContext,            
            new StringBuffer().append("(&(objectclass=group)(").append(roleType).append("=").append("INTERNAL").append("))").toString());
		
		hs = new HashSet();
	    
		while (enumeration.hasMoreElements()) {
			re = enumeration.nextElement();
			sr = (SearchResult) re;

			nnn = sr.getAttributes();
			role = loadRole(loginContext, nnn);
			hs.add(role);
		}

		return hs;
	}

	@SuppressWarnings("unchecked")
	public Collection getInterfaceRole(DirContext loginContext) throws NamingException {
	    
        Set hs;
        Attributes nnn;
        Object re;
        SearchResult sr;
        J2EERole role;
        Enumeration enumeration;

        // Same search and loading as getInternalRole, matching INTERFACE instead.
        enumeration = findRoles(loginContext,            
                new StringBuffer().append("(&(objectclass=group)(").append(roleType).append("=").append("INTERFACE").append("))").toString());
		
		hs = new HashSet();
	    
		while (enumeration.hasMoreElements()) {
			re = enumeration.nextElement();
			sr = (SearchResult) re;

			nnn = sr.getAttributes();
			role = loadRole(loginContext, nnn);
			hs.add(role);
		}

		return hs;
	}
	
	@SuppressWarnings("unchecked")
	public Collection getCustomizableRole(DirContext context) throws NamingException {
      
        Set hs;
        Attributes nnn;
        Object re;
        SearchResult sr;
        J2EERole role;
        Enumeration enumeration;
        
        // Same search and loading as getInternalRole, matching CUSTOMIZED instead.
        enumeration = findRoles(context,               
                new StringBuffer().append("(&(objectclass=group)(").append(roleType).append("=").append("CUSTOMIZED").append("))").toString());
        
        hs = new HashSet();
        
        while (enumeration.hasMoreElements()) {               
            re = enumeration.nextElement();
            sr = (SearchResult) re;
            
            nnn = sr.getAttributes();
            role = loadRole(context, nnn);
            hs.add(role);
        }
        
        return hs;   
    }
	
    public void createRole(DirContext context, J2EERole role) throws NamingException {
        
        Attributes nestedRoleAttributes;
        nestedRoleAttributes = getRoleAttributes(role);
        // Binds no object, only attributes. The entry is named roleCNAttribute=cn relative to
        // context, and its roleType falls back to CUSTOMIZED when the role has no type.
        context.bind(new StringBuffer().append(roleCNAttribute).append("=").append(role.getCn()).toString(), null, nestedRoleAttributes);
    }
    
    public void deleteRole(DirContext context, DirContext rootContext, String name)
          throws NamingException {
        // Removes only the entry named roleCNAttribute=name relative to context; other groups'
        // member lists that still hold its DN are not edited here.
        context.unbind(new StringBuffer().append(roleCNAttribute).append("=").append(name).toString());
    }

    
    public J2EERole findRole(DirContext context, String name)
            throws NamingException {

        Attributes nnn;
        Enumeration e;
        Object re;
        SearchResult sr;
        J2EERole role;
        
        // Groups are matched by cn, escaped for the filter; when several match, only the first one
        // returned is used.
        e = findRoles(context,            
                new StringBuffer().append("(&(objectclass=group)(cn=").append(MSADLdapHelper.escapeFilterValue(name)).append("))").toString());
    
		if (e.hasMoreElements()) {
			re = e.nextElement();
			sr = (SearchResult) re;

			nnn = sr.getAttributes();
			role = loadRole(context, nnn);
	
			return role;
		} else
			return null;

	}
      	   
    
    public void initialize() {
		
		Element e;
		Element attrsElement;
		
		Element userElement;
		Element roleElement;
		Element rootElement;
		
		Element ele;		
		
		// A missing configuration is fatal: it is logged and raised as a KanahaSystemException.
		e = XmlSetting.getUserFactoryConfig();
	
		if (e != null) {
			userElement = e.getChild("user-object");
			roleElement = e.getChild("role-object");
			rootElement = e.getChild("root");
		} else {
			log.fatal("Could not read the user-factory.xml configuration");
			throw new KanahaSystemException(ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration);
		}
		
		if (userElement != null) {
			// nameAttribute is the naming attribute used wherever entries are addressed as
			// nameAttribute=cn.
			nameAttribute = userElement.getChildText("name");
		}
		if (roleElement != null) {
			attrsElement = roleElement.getChild("attributes");
			List attributeList = attrsElement.getChildren("attribute");

			// one extra slot for objectClass
			attributeIDs = new String[attributeList.size() + 1];
			
			String type;
			
			// Every configured attribute is requested in searches. Those whose type is roleType,
			// role or parent, compared ignoring case, also set the matching field; three attribute
			// elements give a length-4 array.
			for (int i = 0; i < attributeList.size(); i++) {
				ele = (Element) attributeList.get(i);

				attributeIDs[i] = ele.getAttributeValue("value");
				
				type = ele.getAttributeValue("type");

				if (type == null)
					continue;
				
				if (type.equalsIgnoreCase("roleType"))
				    roleType = ele.getAttributeValue("value");
				else if (type.equalsIgnoreCase("role"))
					roleAttribute = ele.getAttributeValue("value");
				else if (type.equalsIgnoreCase("parent"))
					parent = ele.getAttributeValue("value");
			}

			
			attributeIDs[attributeList.size()] = "objectClass";
			
		}

		if (rootElement != null) {
			root = rootElement.getText();
		}
	}


	@SuppressWarnings("unchecked")
	public void addRoleToRoles(DirContext context, String roleName, List newRoles)
			throws NamingException {
		
        // roleName's DN is added to each group named in newRoles; no existing membership is
        // removed.
        addRoleNesting(context, roleName, newRoles);
                
    }

    public void setRoleToRoles(DirContext context, String roleName, List newRoles)
    		throws NamingException {
    	
    	// Removal runs first and skips groups named in newRoles, then addRoleNesting adds roleName
    	// to each of those. Groups in newRoles end up holding its DN, and other INTERFACE or
    	// CUSTOMIZED groups have it taken out.
    	removeRoleNesting(context, roleName, newRoles);
		addRoleNesting(context, roleName, newRoles);
    	
    }

    
	@SuppressWarnings("unchecked")
	public void removeRoleFromRoles(DirContext context, String roleName, List oldRoles)
			throws NamingException {

		String removalRoleName; 
		Attributes roleAttrs;
		Enumeration nsRoleEnum;
		Enumeration rolesEnum;
		Iterator rolesIter;
		Attribute mmeberAttribute;
		BasicAttributes removeRoles;
		// DN removed from each old role's member list, matched ignoring case.
		String fullDN = new StringBuffer().append(roleCNAttribute).append("=").append(roleName).append(",").append(root).toString();
			
		if (context == null)
			return;

		rolesIter = oldRoles.iterator();
		
		while (rolesIter.hasNext()) {
			removalRoleName = (String) rolesIter.next();
			rolesEnum = findRoles(context, 
			        new StringBuffer().append("(&(objectclass=group)(cn=").append(MSADLdapHelper.escapeFilterValue(removalRoleName)).append("))").toString());
						
			if (rolesEnum == null) 
			    continue;                  
			
			while (rolesEnum.hasMoreElements()) {
			
				String removedRoleMembers;
				roleAttrs = ((SearchResult) rolesEnum.nextElement()).getAttributes();
				mmeberAttribute = roleAttrs.get(roleAttribute);				
				if (mmeberAttribute == null)
					continue;
				nsRoleEnum = mmeberAttribute.getAll();
						
				if (nsRoleEnum == null) 
					continue;
			
				while (nsRoleEnum.hasMoreElements() ) {
									
					removedRoleMembers = (String) nsRoleEnum.nextElement();
					
					if (!fullDN.equalsIgnoreCase(removedRoleMembers))
					    continue;
					
					mmeberAttribute.remove(removedRoleMembers);                
					removeRoles = new BasicAttributes();
					removeRoles.put(mmeberAttribute);
					// Operation 2 is DirContext.REPLACE_ATTRIBUTE, which writes the member list
					// minus roleName's DN to the group addressed as nameAttribute=name. The break
					// stops after the first matching value in that group.
					context.modifyAttributes(new StringBuffer().append(nameAttribute)
							.append("=")
							.append(removalRoleName).toString(), 2,
							removeRoles);
					break;
				}
			}

		}
	}
    
    @SuppressWarnings("unchecked")
	public void updateUserRoles(DirContext context, User user, Attribute rolesAttribute)
    		throws NamingException {
                
        // Both steps read the same rolesAttribute, which is not refreshed between them. Removal
        // takes out roles the user no longer lists, then roles the user lists but attr lacks are
        // added.
        removeRolesFromUser(context, user, rolesAttribute);
        attachUserToRoles(context, user, rolesAttribute);
    }

}
