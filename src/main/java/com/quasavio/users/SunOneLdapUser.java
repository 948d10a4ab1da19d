package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import javax.naming.Name;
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
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.jdom.Element;

/**
 * This Class implements the attribute operations on ldap user.
 * This implementation is right now for the SunOneDS instance.
 * 
 *
 */
public class SunOneLdapUser extends LdapUser {
    public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    
	/**
	 * Default object class for user entries. initialize() replaces it with the configured
	 * ldap-class, and it is both added to new entries and used in every search filter.
	 */
	private String      userClass       = "thinkControlUser";
	
	private static TIOLogger log = TIOLogger.getTIOLogger(SunOneLdapUser.class);
	
    /**
     * Attributes requested by searches, filled by initialize(). While this is null, a search
     * returns all attributes of each entry.
     */
    private String[] attributeIDs  = null;
    
    private String nsRoleAttrName = "nsRole";
    
    private final static String PASSWORD_ATTRIBUTE = "userPassword";
    
    /**
     * Directory suffix from the configuration, stripped from role DNs in getGroupNameFromDN.
     * initialize() has to set it before any user is loaded.
     */
    private String root = null;
    
    
    
    /**
     * This method returns the group name from the Group DN
     * 
     * For ex: "cn=SAMPLE-ACTOR,ou=groups,ou=person,ou=example,o=sunone"
     *         cn attribute contains the group name and its value in the above
     *         example is "SAMPLE-ACTOR"
     * @param groupDN
     * @return  groupName
     */
    private String getGroupNameFromDN(String groupDN) {
    	
    	
    	String groupNameAttribute = "cn=";
    	
    	/*
    	 * Find the cn index from the groupDN.
    	 * The cn attribute can be written in both capital/small cases in the groups DN
    	 */
    	int cnIndex = groupDN.indexOf(groupNameAttribute.toUpperCase());
        // Only the all-upper and all-lower spellings of "cn=" are found. Any other spelling
        // returns the DN unchanged.
        if (cnIndex < 0) {
        	cnIndex = groupDN.indexOf(groupNameAttribute.toLowerCase());
        }

        /*
         * If cn exists extract the group name
         */
        if (cnIndex >= 0) {
        	// The group name runs from just after the first "cn=" up to the suffix.
        	String s = groupDN.substring(cnIndex + groupNameAttribute.length());
        	/*
        	 * Now find out the suffix
        	 */
        	int rootIndex = s.indexOf(root.toUpperCase());
	        if (rootIndex < 0) {
	        	rootIndex = s.indexOf(root.toLowerCase());
	        }
	       
	        if (rootIndex >= 0) {
	        	// The -1 also drops the comma before the suffix. With root "ou=groups,o=sunone",
	        	// "cn=Admins,ou=groups,o=sunone" gives "Admins". If the suffix is not found,
	        	// everything after "cn=" is kept.
	        	s = s.substring(0, rootIndex - 1);
	        }
	        
	    	return s;
	    }
	    else
	    	return groupDN;
    }
    
    /**
     * This method loads the User object from the User attributes in the Ldap
     * 
     * @param attrs
     * @return user
     * @throws NamingException
     */
    private User loadUser(Attributes attrs) throws NamingException {
    	     
    	/*
    	 * Get the super class implementation of the User load.
    	 */
    	User user = super.loadLDAPUser(attrs);
    	
        Attribute userAttr = attrs.get(LdapConstants.NAME_ATTRIBUTE);
        if (userAttr != null) {
	        
	        // Lets continue only if the attribute has value.
	        NamingEnumeration ne = userAttr.getAll();

	        // Roles are read only when the naming attribute has at least one value. Otherwise the
	        // user keeps only what loadLDAPUser set.
	        if (ne != null && ne.hasMore()) {

	            /*
	             * Get the Roles attribute from the ldap entry
	             */
	    	    Attribute nsRoleAttr =  attrs.get(nsRoleAttrName);
	            
	    	    /*
	    	     * If roles attribute exists
	    	     */
	            if (nsRoleAttr != null) {
	                
		            // nsRole holds role DNs. Each one is reduced to its cn before it is added to
		            // the user's live role list.
		            NamingEnumeration e1 = nsRoleAttr.getAll();
		            
		            while (e1.hasMoreElements()) {
		                String groupDN = (String) e1.nextElement();
		                
		                if (groupDN != null){
		                	
		                	String groupName = getGroupNameFromDN(groupDN);
		                	user.getRoles().add(groupName);
		                }
		            }
	            }
	        }
        }
        
        return user;
    }
    
    /**
     * This method basically reads the configuration from the 
     * user-factory.xml and initializes the local variables 
     * 
     */
    public synchronized void initialize() {
    	
    	// Defaults set before the configuration is read. A child element missing from the
    	// configuration replaces them with null.
    	pwdChange = "passwordMustChange";
    	roleAttribute = "roleA";

        // The userClass gets over written by reading its value from xml.
        
    	Element e = XmlSetting.getUserFactoryConfig(); 
    	
	    // Without a user-factory configuration the factory cannot run, so this throws rather than
	    // keeping the defaults.
	    if (e != null){
	    	
	    	
	    	root = e.getChildText("root");
	    	
	    	// Get the user-factory/user-object element
            e = e.getChild("user-object");

            if(e != null) {
                
	    		userClass = e.getChildText("ldap-class");
    	    
	    		roleAttribute = e.getChildText("role");
	    
	    		nameAttribute = e.getChildText("name");
	    
	            passwordDigestAlgorithm = e.getChildText("digest-algorithm");
	            
	    		/*
	    		 * Get the children of <attributes. 
	    		 * This should represent LDAP attributes that are 
	    		 * used to create/search all Kanaha user.
	    		 */
	    		
	    		e = e.getChild("attributes");
            	
            	if(e != null){
			    // One entry per attribute child, in document order. A child without a value
			    // attribute leaves a null slot in attributeIDs.
			    List attrList = e.getChildren("attribute");
			    
			    // Initialize the attributeIDs array
			    attributeIDs = new String[attrList.size()];
		        
			    /*
				 * Now read each child value.
				 * And set the local variable.
				 */
			    for (int i = 0; i < attrList.size(); i++) {
			        Element element = (Element) attrList.get(i);
			        String value = element.getAttributeValue("value");
			        attributeIDs[i] = value;
			    }
		    }
	    }
	    }else{
	    	// If the configuration is bad, we cannot proceed.
	        log.fatal("Could not read the user-factory.xml configuration");
	        throw new KanahaSystemException(ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration);
	    }
    }
    
    /**
     * This method gets the user attributes into a new 
     * attributes object. 
     * 
     * @param user
     * @return Attributes
     * @throws NamingException
     */
    private Attributes getUserAttributes(User user) throws NamingException {
        Attributes attrs = new BasicAttributes();
        return updateUserAttributes(attrs, user);
    }
    
    /**
     * This method gets the modifiable user attributes
     * into a new attributes object 
     * 
     * @param user
     * @return Attributes
     * @throws NamingException
     */
    private Attributes getModifiableAttributes(User user) throws NamingException {
        Attributes attrs = new BasicAttributes();
        return updateModifiableUserAttributes(attrs, user);
    }
    
    /**
     * This method updates the modifiable Ldap user attributes
     * 
     * @param attrs
     * @param user
     * @return Attributes
     * @throws NamingException
     */
    private Attributes updateModifiableUserAttributes (Attributes attrs, User user) 
	throws NamingException {

    	    	
    	// An existing roles attribute is reused, otherwise a new one is created. If role
    	// management leaves it empty it is removed, so no empty roles attribute is written and an
    	// update sends no change for roles.
    	Attribute rolesAttribute = attrs.get(roleAttribute);
    	
    	if(rolesAttribute == null){
    	    rolesAttribute = new BasicAttribute(roleAttribute);
    	    attrs.put(rolesAttribute);
    	}
    	
        // Obtain the role management.
        SunOneLdapRole roleManagement = new SunOneLdapRole();
        
    	/*
    	 * Let the role management fill in the user roles 
    	 */
    	rolesAttribute = roleManagement.updateUserRoles(user, rolesAttribute);
    	 
        // Drop the Roles attribute if the role list has no values.
        if(rolesAttribute.size() == 0) {
            // Remove the roles attrbiute.
        	attrs.remove(roleAttribute);
        }
    	
        addValueToAttributes(attrs, firstNameAttribute, user.getFirstName());
        addValueToAttributes(attrs, lastNameAttribute, user.getLastName());
        addValueToAttributes(attrs, homePhoneAttribute, user.getHomePhone());
        addValueToAttributes(attrs, businessPhoneAttribute, user.getBusinessPhone());
        addValueToAttributes(attrs, mobilePhoneAttribute, user.getMobilePhone());
        addValueToAttributes(attrs, emailAttribute, user.getEmail());
        addValueToAttributes(attrs, addressAttribute, user.getAddress());
        
        // The first-login flag is stored in the pwdChange attribute as the text "true" or "false".
        String firstLogin = "false";
        if(user.getFirstLogin()) {
            firstLogin = "true";
        }
        addValueToAttributes(attrs, pwdChange, firstLogin);
        
        // A blank or whitespace-only password is not written, so an update without a new password
        // keeps the stored one.
        if (user.getPassword() != null && user.getPassword().trim().length() > 0)
            addValueToAttributes(attrs, PASSWORD_ATTRIBUTE, user.getPassword());
    	
    	return attrs;
    }
    
    /**
     * This method updates the Ldap user attributes
     * 
     * @param attrs
     * @param user
     * @return Attributes
     * @throws NamingException
     */
    private Attributes updateUserAttributes (Attributes attrs, User user) 
    								throws NamingException {

    	// The naming attribute holds the same name that getUserEntryName uses for the entry's RDN.
    	attrs.put(nameAttribute, user.getName());
    	
    	Attribute classes = attrs.get("objectClass");
    	
    	if(classes == null){
    		classes = new BasicAttribute("objectClass");
    		attrs.put(classes);
    	}
    	
     	//Add the user class to the classes attribute
        classes.add(userClass);
            
    	// Set the password - optional attribute
    	if(user.getPassword() != null && user.getPassword().length() > 0)
    	    attrs.put(PASSWORD_ATTRIBUTE, user.getPassword());
    	
    	// Add one by one
    	updateModifiableUserAttributes(attrs, user);
    	
    	return attrs;
    }
    
    /**
     * Escapes the characters that have a special meaning in an LDAP search filter.
     */
    private static String escapeFilterValue(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        // Each input character is handled once, so the backslash case never re-escapes the output
        // of the other cases. For example, a*b(c) becomes a\2ab\28c\29.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Finds all users from an LDAP directory. 
     * Uses the user Context if defined, else the root context.
     * 
     * @param ctx the parent context of all user objects
     * @param rootCtx the root context of the directory server
     * @return A TreeSet of users that have been found
     * @exception NamingException if the search fails
     * @see javax.naming.directory.DirContext
     * @see javax.naming.NamingException
     */
    public Collection findAllUsers(DirContext ctx, DirContext rootCtx) throws NamingException {
        
        // Setup what attributes we want for the user.
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        
        // Same attribute list as findUser, so both return users loaded from the same attributes.
        constraints.setReturningAttributes(attributeIDs);
        
        // The Set we are going to store the users.
        // Use a comparator so the users are sorted alphabetically.
        Comparator comparator = new Comparator() {
            // Users are ordered by locale-aware name comparison. Two users whose names compare
            // equal are kept only once, the first one found.
            protected Collator collator = Collator.getInstance();
            public int compare(Object o1, Object o2) throws ClassCastException {
                // Only User objects can be compared. Anything else, including null, throws
                // ClassCastException.
                if(o1 == null || !(o1 instanceof User) || o2 == null || !(o2 instanceof User)) {
                    throw new ClassCastException("The objects are expected to be of type "+User.class.getName());
                }
                return collator.compare(((User) o1).getName(), ((User) o2).getName());
            }  
        }; 
        
        TreeSet users = new TreeSet(comparator);
        // With both contexts null no search runs and the empty set is returned. ctx takes
        // precedence over rootCtx.
        if(ctx != null || rootCtx != null) {
            DirContext peopleObjUsersCtx = ctx;
            if(peopleObjUsersCtx == null)
                peopleObjUsersCtx = rootCtx;
                
            String filter = "(&(objectClass="+userClass+"))";

            // Perform the search
            Enumeration e = peopleObjUsersCtx.search("", filter, constraints);

            while(e.hasMoreElements()) { 
                SearchResult sr = (SearchResult) e.nextElement(); 
		        
                Attributes attributes = sr.getAttributes();
                
                // Get user info from the attributes.
                User user = loadUser(attributes);
                
                // Now if the user exist and is not hidden, lets add it to the list of users.
                if(user != null) {
                    // Hidden users are dropped only here. findUser still returns them.
                    if(!isHiddenUser(user.getName())) {
                        users.add(user);
                    }
                }
            }
        }
        
        return users;
    }
        
    /**
     * Finds a single user from the LDAP directory, given the User Context 
     * and User Name.
     * 
     * @param ctx the user context. if ctx is null, uses rootCtx 
     * @param rootCtx fall back context, used if ctx is null
     * @param userName the user to lookup
     * @return User with the user's attributes, or null if not found.
     * @exception NamingException if the search fails
     * @see javax.naming.directory.DirContext
     * @see javax.naming.NamingException
     */
    public User findUser(DirContext ctx, DirContext rootCtx, String userName) 
        throws NamingException 
    {
        User user = null;
        Attributes attributes = null;
        
        // Setup what attributes we want for the user.
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
    
        constraints.setReturningAttributes(attributeIDs);
        
        if(ctx != null || rootCtx != null) {
            DirContext peopleObjUsersCtx = ctx;
            if(peopleObjUsersCtx == null)
                peopleObjUsersCtx = rootCtx;
                
            // The user name is escaped so characters such as * or ( match literally instead of
            // widening the filter.
            String filter = "(&(objectClass="+userClass+")("+nameAttribute+"="+escapeFilterValue(userName)+"))";
            
            Enumeration e = peopleObjUsersCtx.search("", filter, constraints);
    
            // We expect there to only be one entry.
            if(e.hasMoreElements()) {
                // Only the first match is used and any further entries are ignored.
                SearchResult sr = (SearchResult) e.nextElement(); 
                attributes = sr.getAttributes();
                
                // Get user info from the attributes.
                user = loadUser(attributes);
            } else {
                // The method then returns null, as it also does when both contexts are null.
                log.warn("Could not find "+nameAttribute+"="+userName+". Login will fail");
            }
        }
        
        return user;
    }

    /**
     * Creates the User object.
     *
     * @param ctx the user context
     * @param user the user that will be created.
     * @throws NamingException if not created.
     * @see javax.naming.directory.DirContext
     * @see javax.naming.NamingException
     */
    public void createUser(DirContext ctx, User user) throws NamingException {        
        // Get the user attributes.
        Attributes userAttributes = getUserAttributes(user);
        
        // The entry is created directly under ctx. bind fails with a NamingException if the name
        // is already taken.
        ctx.bind(getUserEntryName(user.getName()), null, userAttributes);        
    }
    
    /**
     * Builds the relative name of the user entry from the naming attribute
     * and the user name.
     */
    private Name getUserEntryName(String userName) throws NamingException {
        // A single-RDN name relative to ctx, built through Rdn so commas or plus signs in the user
        // name stay part of the value.
        LdapName entryName = new LdapName(new ArrayList());
        entryName.add(new Rdn(nameAttribute, userName));
        return entryName;
    }
    
    private void addModToDeleteThisAttribute(List mods, String attributeName) {
        mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute(attributeName)));
    }
    
    /**
     * Updates the user's roles and other modifiable data, not the login.
     * 
     * @param ctx the context with user
     * @param rootCtx the root context in case ctx is null, that
     * parents all user objects.
     * @throws NamingException if something wrong happens
     * @see javax.naming.directory.DirContext
     * @see javax.naming.NamingException
     */
    public void updateUser(DirContext ctx, DirContext rootCtx, User user) 
        throws NamingException 
    {
        // Get the user old values so we can determine if we need to delete the attributes
        User oldUser = findUser(ctx, rootCtx, user.getName());
        
        DirContext entryCtx = ctx;

        // If the the user context is null, use the root context.
        if(entryCtx == null) {
            entryCtx = rootCtx;
        }
        
        // Holds only the modifiable attributes, so the name and object classes are never changed
        // here.
        Attributes updatedAttributes = getModifiableAttributes(user);
        
        List mods = new ArrayList();
        ModificationItem[] modsArray;
        
        // First let's convert all attributes to mod items to replace
        Enumeration e = updatedAttributes.getAll();
        while(e.hasMoreElements()) {
            // Every attribute present replaces all stored values of that attribute.
            mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, (BasicAttribute) e.nextElement()));
        }
        
        // Now if the old values had something and the new one has nothing,
        // we will delete the attribute.
        if(oldUser != null) {
        
        if(oldUser.getFirstName() != null && user.getFirstName() == null) {
            // A delete is added only when the stored user had a value and the new user has null.
            addModToDeleteThisAttribute(mods, firstNameAttribute);
        }
        if(oldUser.getLastName() != null && user.getLastName() == null) {
            addModToDeleteThisAttribute(mods, lastNameAttribute);
        }
        if(oldUser.getHomePhone() != null && user.getHomePhone() == null) {
            addModToDeleteThisAttribute(mods, homePhoneAttribute);
        }
        if(oldUser.getBusinessPhone() != null && user.getBusinessPhone() == null) {
            addModToDeleteThisAttribute(mods, businessPhoneAttribute);
        }
        if(oldUser.getMobilePhone() != null && user.getMobilePhone() == null) {
            addModToDeleteThisAttribute(mods, mobilePhoneAttribute);
        }
        
        if(oldUser.getEmail() != null && user.getEmail() == null) {
            addModToDeleteThisAttribute(mods, emailAttribute);
        }
        
        if(oldUser.getAddress() != null && user.getAddress() == null) {
            addModToDeleteThisAttribute(mods, addressAttribute);
        }
        }
        
        // Convert to array.
        modsArray = (ModificationItem[]) mods.toArray(new ModificationItem[mods.size()]);
        // All replacements and deletions go to the server in a single modifyAttributes call.
        entryCtx.modifyAttributes(getUserEntryName(user.getName()), modsArray);
        
    }
    /**
     * Deletes the user. 
     * 
     * @param ctx the context with user
     * @param name the name of the user to delete
     * Throws NamingException if something wrong happens
     * @see javax.naming.directory.DirContext
     * @see javax.naming.NamingException
     */
    public void deleteUser(DirContext ctx, String name) throws NamingException {
        // Removes the entry named by the naming attribute and the given name, relative to ctx.
        ctx.unbind(getUserEntryName(name));
    }
    
    
    public User findUser(DirContext ctx, DirContext context, String name,String value) 
    throws NamingException {
        // The second context and the value are ignored. The lookup runs on ctx alone, by name.
        return findUser(ctx, null, name);
    }
}
