package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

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
 * This class implements user management for the IBM Directory Server.
 * 
 **/
public class IbmDSLdapUser extends LdapUser {
    public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of IBM\n" +
    	"5724-F75\n" +
    	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract " +
    	"with IBM Corp.";

    /**
     * Object class given to created users and used as the search filter in findAllUsers;
     * initialize replaces it with the ldap-class setting.
     */
    private String userClass = "thinkControlUser";

    /**
     * Environment key of the provider URL; loadUser takes the DN suffix from the last path segment
     * of this URL.
     */
    private final String jndiUrl = "java.naming.provider.url";

    /**
     * Read from the user entry as a list of group DNs; each DN becomes a role named by its cn
     * value.
     */
    private String groupAttribute = "ibm-allGroups";

    private String roleA = "roleA"; //roleA defines an attribute of LDAP user object that can contain customizable roles

    /**
     * DN suffix for user DNs in loadUser when the context environment has no provider URL. Set by
     * initialize.
     */
    private String root = null;

    static final private String TIOV21_TCAdamin = "TCAdmin";

    static final private String TIOV21_TCOperatingModeController = "TCOperatingModeController";

    static final private String TIOV21_TCdcmOperator = "TCdcmOperator";

    static final private String TIOV21_TCClusterAndPoolManager = "TCClusterAndPoolManager";

    static final private String TIOV21_TCMonitorAndAdvisor = "TCMonitorAndAdvisor";

    static final private String TIOV21_TCServiceSubscriber = "TCServiceSubscriber";

    /**
     * While an existing user holds any of these roles, updateUser never removes the role
     * attribute, even when the new role list is empty.
     */
    static final private String[] bachRoles = { TIOV21_TCAdamin, TIOV21_TCClusterAndPoolManager, TIOV21_TCdcmOperator, TIOV21_TCMonitorAndAdvisor, TIOV21_TCOperatingModeController, TIOV21_TCServiceSubscriber };

    /**
     * The attribute for password in the directory server.    
    **/
    static private final String PASSWORD_ATTRIBUTE       = "userPassword";
    
    private static TIOLogger log = TIOLogger.getTIOLogger(IbmDSLdapUser.class);

    /**
     * Makes a new attribute list from a user's attributes.
     * 
     * @param   context     Base LDAP context.
     * @param   user        User attributes.
     * @return  a list of attributes from the given user.
    **/
    private Attributes getUserAttributes(DirContext context, User user) throws NamingException {
        return updateUserAttributes(context, new BasicAttributes(), user);
    }
    
    /**
     * Updates the list of attributes from the user.
     * 
     * @param   attrs       An attribute list to update with the attributes from user.
     * @param   user        User attributes.
     * @param   context     Base LDAP context.
    **/
    private Attributes updateUserAttributes(DirContext context, Attributes attrs, User user) throws NamingException {
        // Builds the full attribute set for a new entry. An existing objectClass attribute is
        // reused, so userClass is added to its values rather than replacing them.
        attrs.put(nameAttribute, user.getName());

        Attribute classes = attrs.get("objectClass");
        if(classes == null) {
            attrs.put(classes = new BasicAttribute("objectClass"));
        }
        classes.add(userClass);
        
        // A null or empty password leaves the password attribute out of the entry.
        if (user.getPassword() != null && user.getPassword().length() > 0) {
            attrs.put(PASSWORD_ATTRIBUTE, user.getPassword());
        }

        updateModifiableUserAttributes(context, attrs, user);
        
        return (attrs);
    }
    
    /**
     * Updates the list of modifiable attributes from the user.
     * 
     * @param   attrs       An attribute list to update with the attributes from user.
     * @param   user        User attributes.
     * @param   context     Base LDAP context.
    **/
    private Attributes updateModifiableUserAttributes(DirContext context, Attributes attrs, User user) throws NamingException {
        // Reuses a role attribute already in attrs so updateUserRoles adds to it instead of
        // starting over.
        Attribute roles = attrs.get(roleAttribute);
        if(roles == null) {
            attrs.put(roles = new BasicAttribute(roleAttribute));
        }

        IbmDSLdapRole roleManagement = new IbmDSLdapRole();
        roles = roleManagement.updateUserRoles(context, user, roles);

        // An empty role list is dropped rather than stored empty, so updateUser sends no replace
        // for it and decides separately whether to remove the attribute.
        if (roles.size() == 0) {
            attrs.remove(roleAttribute);
        } else {
            attrs.put(roles);
        }
        
        addValueToAttributes(attrs, firstNameAttribute, 
        		user.getFirstName());
        addValueToAttributes(attrs, lastNameAttribute, 
        		user.getLastName());
        addValueToAttributes(attrs, homePhoneAttribute, 
        		user.getHomePhone());
        addValueToAttributes(attrs, businessPhoneAttribute, 
        		user.getBusinessPhone());
        addValueToAttributes(attrs, mobilePhoneAttribute, 
        		user.getMobilePhone());
        addValueToAttributes(attrs, emailAttribute, 
        		user.getEmail());
        addValueToAttributes(attrs, addressAttribute, 
        		user.getAddress());

        // The first-login flag is stored as the string "true" or "false".
        String firstLogin = "false";
        if(user.getFirstLogin()) {
        	firstLogin = "true";
        }
        addValueToAttributes(attrs, pwdChange, firstLogin);
        
        // Whitespace-only passwords are skipped here, so updateUser replaces the password only
        // when a non-blank one is given.
        if (user.getPassword() != null && user.getPassword().trim().length() > 0) {
        	addValueToAttributes(attrs, PASSWORD_ATTRIBUTE, 
            		user.getPassword());
        }
        return (attrs);
    }
    
    /**
     * Loads the list of modifiable atrributes from the user.
     * 
     * @return  a list of attributes from the given user.
     * @param   user    User attributes.
    **/
    private Attributes getModifiableAttributes(DirContext context, User user) throws NamingException {
        return updateModifiableUserAttributes(context, new BasicAttributes(), user);
    }
    
    /**
     * Add an attribute to the given modtter list for deleting the attributes 
     * already in the server side that has to be empty 
     * 
     * @param   modsList   an modification items list to keep the empty attributes
     * @param   attributeName   the attribute to be ckecked
    **/
    private void addModToDeleteThisAttribute(List modsList, String attributeName) {
    	// A remove with no values deletes every value of the attribute.
    	modsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, 
				new BasicAttribute(attributeName)));
    }
    
    /**
     * Loads a user from the given attributes.
     * 
     * @return  a user.
     * @param   ctx     LDAP context.
     * @param   rootCtx Root LDAP context.
     * @param   attrs   Attributes containing the user information.
    **/
    private User loadUser(DirContext ctx, DirContext rootCtx, Attributes attrs) throws NamingException {
        // Reads the base fields, then adds roles from group membership and customized roles from
        // roleA, both read through the root context.
        User user = super.loadLDAPUser(attrs);

        // load groups
        Attribute userAttr = attrs.get(LdapConstants.NAME_ATTRIBUTE);
        Hashtable ht = ctx.getEnvironment();
        String s = (String) ht.get(jndiUrl);
        String suffix = root;
        if (s != null) {
            suffix = s.replaceAll("ldap://.*/(.*)", "$1");
        }
        if (userAttr != null) {
        	NamingEnumeration ne = userAttr.getAll();
        	// Only the first value of the name attribute is used to build the DN.
        	if ((ne != null) && (ne.hasMore())) {
        		String cn = (String) ne.next();
        		// With name "jdoe" and suffix "o=sample", the DN is the name attribute, then
        		// "=jdoe,o=sample".
        		String dn = LdapConstants.NAME_ATTRIBUTE+"="+cn+","+suffix;
        		String[] returnAttrs = new String[] {groupAttribute, roleA}; //roleA defines an attribute of LDAP user object that can contain customizable roles
                // Only the group and roleA attributes are fetched, through the root context, since
                // the DN is absolute.
                Attributes groupAttrs = rootCtx.getAttributes( dn, returnAttrs );

                if (groupAttrs != null) {
                	Attribute groupAttr = groupAttrs.get(groupAttribute);
                    if (groupAttr != null)
                    {
                        for (NamingEnumeration e1 = groupAttr.getAll(); e1.hasMoreElements();)
                        {
                        	String groupDN = (String)e1.nextElement();
                        	String groupName = getGroupNameFromDN(groupDN);
                        	user.getRoles().add(groupName);
                        }
                    }
                    
                    //adding select customizable roles that are given directly on user level using ldap attribute "roleA"
                    Attribute roleAAttr = groupAttrs.get(roleA); 
                    IbmDSLdapRole j2eeRole = new IbmDSLdapRole();
                    if (roleAAttr != null)
                    {
                        for (NamingEnumeration enumOfRole = roleAAttr.getAll(); enumOfRole.hasMoreElements();)
                        {
                        	String roleACN = (String)enumOfRole.nextElement();
                        	J2EERole role = j2eeRole.findRole(ctx, roleACN);
                        	// Only roles found with type CUSTOMIZED, in any letter case, are kept;
                        	// unknown names and other types are skipped.
                        	if(role != null && role.getType() != null && role.getType().equalsIgnoreCase("CUSTOMIZED")){
                        	    user.getImmediateCustomizableRoles().add(role);
                            }                            
                        }
                    }
                }
        	}
        }
        return user;
    }
    
    /**
     * Gets the group name from the group DN as the value of its cn component.
     * @param   groupDN     String value of a group DN
     * @return  the value of the cn component, or the DN itself if it has
     *          no cn component
     */
    private String getGroupNameFromDN(String groupDN){
    	
        String delimiter = ",";
        String cnString= "cn=";
        // Takes the later of the lower-case and upper-case matches; other spellings such as Cn=
        // are not found. "cn=Admins,ou=groups" gives "Admins".
        int cnIndex = Math.max(groupDN.indexOf(cnString), Math.max(groupDN.indexOf(cnString.toLowerCase()), groupDN.indexOf(cnString.toUpperCase())));

        if(cnIndex >= 0 ){
            String s = groupDN.substring(cnIndex+cnString.length());
            int rootIndex = s.indexOf(delimiter.toUpperCase());
            if(rootIndex >= 0){
                s = s.substring(0, rootIndex);
            }
            
            return s;
        }
        
        // if no cn component assume it is a group
    	return groupDN;
    }
    
    /**
     * Reads the user factory configuration.
     * @throws KanahaSystemException, CryptoException
    **/
    public synchronized void initialize()
    	throws KanahaSystemException, CryptoException {
    	// getChildText gives null for a missing child element, which overwrites the field's
    	// default. Without a user-object element only root is read. Without any configuration the
    	// method logs and throws.
    	Element e = XmlSetting.getUserFactoryConfig();
    	if (e != null) {
    		root = e.getChildText("root");
    		e = e.getChild("user-object");
    		if (e != null) {
    			userClass = e.getChildText("ldap-class");
    			roleAttribute = e.getChildText("role");
    			nameAttribute = e.getChildText("name");
    			passwordDigestAlgorithm = 
    				e.getChildText("digest-algorithm");
    			e = e.getChild("attributes");
    			if (e != null) {
    	    		firstNameAttribute = e.getChildText("first-name");
    	    		lastNameAttribute = e.getChildText("last-name");
    	    		homePhoneAttribute = e.getChildText("home-phone");
    	    		businessPhoneAttribute = e.getChildText("business-phone");
    	    		mobilePhoneAttribute = e.getChildText("mobile-phone");
    	    		emailAttribute = e.getChildText("email");
    	    		addressAttribute = e.getChildText("address");
    	    		pwdChange = e.getChildText("pwdChange");
    			}
    		}
    	} else {
    		log.fatal("Could not read the user-factory.xml configuration");
    		throw new KanahaSystemException(
    		        ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration);
    	}
    }
    
    /**
     * Loads all users.
     * 
     * @param   context     Base LDAP context.
     * @param   rootContext Root LDAP context.
     * @return  a collection of users.
     * @throws  NamingException in case of an LDAP exception.
    **/
    public Collection findAllUsers(final DirContext context, 
    		final DirContext rootContext) throws NamingException {
        // Sorted by collator order of user names; of two users whose names compare equal, only the
        // first added is kept. Null or non-User elements throw ClassCastException.
        TreeSet users = new TreeSet(new Comparator() {
            protected Collator collator = Collator.getInstance( );
            public int compare(Object o1, Object o2) throws ClassCastException {
                if (o1 == null || !(o1 instanceof User) ||
                        o2 == null || !(o2 instanceof User)) {
                    throw new ClassCastException("The objects are expected " +
                    			"to be of type " + User.class.getName());
                }
                return(collator.compare(((User) o1).getName(), ((User) o2).getName()));
            }
        });
        
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        
        if (null != context)
        {
        	// Searches the whole subtree below the context for entries of userClass. A null
        	// context gives an empty set.
        	Enumeration e = context.search("", "(&(objectClass="+userClass+"))", constraints);
        
        	while(e.hasMoreElements()) {
        		User user = loadUser(context, rootContext, ((SearchResult) e.nextElement()).getAttributes());
        
        		// Hidden users are left out of the result.
        		if(user != null && !LdapUser.isHiddenUser(user.getName()))                 
        			users.add(user);
        	}
        }
        
        
        return(users);
    }

    /**
     * Loads a user for the given name.
     * 
     * @param   loginContext    LDAP context.
     * @param   rootContext     LDAP root context.
     * @param   name    Name of the user.
     * @return  a user.
     * @throws  NamingException in case of an LDAP exception.
    **/
    public User findUser(DirContext loginContext, 
    		DirContext rootContext, String name) throws NamingException {
        if (loginContext != null) {
            // The name is relative to the login context. Returns null only when that context is
            // null.
            Attributes attrs = loginContext.getAttributes(nameAttribute + 
            		"=" + name);
            return (loadUser(loginContext, rootContext, attrs));
        }
        return(null);
    }

    /**
     * Creates a user.
     * 
     * @param   loginContext    LDAP context.
     * @param   user    User to create.
     * @throws  NamingException in case of an LDAP exception.
    **/
    public void createUser(DirContext loginContext, User user) throws NamingException {
        Attributes userAttributes = getUserAttributes(loginContext, user);
        // New users get a first-login flag of true unless the attribute list already carries one.
        if(userAttributes.get(pwdChange) == null) {
        	userAttributes.put(new BasicAttribute(pwdChange, "true"));
        }
        loginContext.bind(nameAttribute + "=" + user.getName(), null, userAttributes);
    }

    /**
     * Updates a user.
     * 
     * @param   loginContext    LDAP context.
     * @param   rootContext    LDAP root context.
     * @param   user    User to update.
     * @throws  NamingException in case of an LDAP exception.
    **/
    public void updateUser(DirContext loginContext, DirContext rootContext, User user) 
    			throws NamingException {
    	// The stored entry is read first so that fields cleared in the new user can be removed.
    	User oldUser = findUser(loginContext, rootContext, user.getName());
        // Concurrent updates can be lost between reading and writing here.

        Attributes updatedAttributes = getModifiableAttributes(loginContext, user);

        List modsList = new ArrayList();
        
        Enumeration e = updatedAttributes.getAll();
        while (e.hasMoreElements()) {
            // Every attribute present in the new values replaces the stored one.
            modsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, (BasicAttribute) e.nextElement()));
        }

        // A field set before and null now is removed from the entry; a field null in both is left
        // alone.
        if (oldUser.getFirstName() != null && user.getFirstName() == null) {
        	addModToDeleteThisAttribute(modsList, firstNameAttribute);
        }
        if (oldUser.getLastName() != null && user.getLastName() == null) {
        	addModToDeleteThisAttribute(modsList, lastNameAttribute);
        }
        if (oldUser.getHomePhone() != null && user.getHomePhone() == null) {
        	addModToDeleteThisAttribute(modsList, homePhoneAttribute);
        }
        if (oldUser.getBusinessPhone() != null && user.getBusinessPhone() == null) {
        	addModToDeleteThisAttribute(modsList, businessPhoneAttribute);
        }
        if (oldUser.getMobilePhone() != null && user.getMobilePhone() == null) {
        	addModToDeleteThisAttribute(modsList, mobilePhoneAttribute);
        }
        if (oldUser.getEmail() != null && user.getEmail() == null) {
        	addModToDeleteThisAttribute(modsList, emailAttribute);
        }
        if (oldUser.getAddress() != null && user.getAddress() == null) {
        	addModToDeleteThisAttribute(modsList, addressAttribute);
        }
        Attribute roleAAttribute = updatedAttributes.get(roleAttribute);
        // The role attribute is removed only when the new list is empty, the old user had roles,
        // and none of them is in bachRoles.
        if ((roleAAttribute == null || roleAAttribute.size() == 0) && oldUser.getRoles().size() > 0 && !containBachRoles(oldUser)) {
            modsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(roleAttribute)));        	
        }
        
        ModificationItem[] mods = (ModificationItem[]) modsList.toArray( new ModificationItem[modsList.size( )] );
        
        loginContext.modifyAttributes(nameAttribute + "=" + user.getName(), mods);
        
    }
    
    /**
     * True when the user holds any role in bachRoles; once true, the || skips the remaining
     * isInRole calls.
     */
    private boolean containBachRoles(User oldUser) {
        boolean b = false;
        for (int i = 0; i < bachRoles.length; i++) {
            b = b || oldUser.isInRole(bachRoles[i]);
        }
        return b;
    }

    /**
     * Deletes a user.
     * 
     * @param   loginContext     LDAP context.
     * @param   name    User name.
     * @throws  NamingException in case of an LDAP exception.
    **/
    public void deleteUser(DirContext loginContext, String name) throws NamingException {
        loginContext.unbind(nameAttribute + "=" + name);
    }
    
    /**
     * Updates a user's password.
     * 
     * @param   loginContext    LDAP context.
     * @param   name    Name of user.
     * @param   password    New password.
     * @throws  NamingException in case of an LDAP exception.
    **/  
    public void updatePassword(DirContext loginContext, String name, String password) 
    			throws NamingException, UserFactoryException {
        // check for invalid credentials
    	if (name == null || name.length() == 0) {
            throw new UserFactoryException(ErrorCode.COPCOM135EuiNullorEmptyUserName);
        }
        // Checked after the name, so an empty name is reported even when the password is also
        // empty.
        if (password == null || password.length() == 0) {
            throw new UserFactoryException(ErrorCode.COPCOM134EuiNullorEmptyPassword, name);
        }
        ModificationItem[] modificationItems = new ModificationItem[1];
        // The password is written as given and replaces all stored values of the attribute.
        Attribute pwdAttribute = new BasicAttribute(PASSWORD_ATTRIBUTE,  
        		password);
        
        modificationItems[0] = 
            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, pwdAttribute);
        loginContext.modifyAttributes(nameAttribute + "=" + name, modificationItems);
    }
}
