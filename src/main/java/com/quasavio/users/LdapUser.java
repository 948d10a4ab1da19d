package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import org.jdom.Element;

import java.util.Base64;

/**
 * Define abastract user entity operations over Ldap
 * 
 * Take care: JNDI API is not thread safe.
 */
public abstract class LdapUser extends Ldap {
	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static TIOLogger log = TIOLogger.getTIOLogger(LdapUser.class);
	private static ArrayList hiddenUsers;
	protected String roleAttribute="role";
	protected String nameAttribute = "cn";
	protected String passwordDigestAlgorithm = "SHA";
	protected String firstNameAttribute = "fn";
	protected String lastNameAttribute = "sn";
	protected String homePhoneAttribute = "homeTelephoneNumber";
	protected String businessPhoneAttribute = "businessTelephoneNumber";
	protected String mobilePhoneAttribute = "mobileTelephoneNumber";
	protected String emailAttribute = "mail";
	protected String addressAttribute = "postalAddress";
    protected String pwdChange = "pwdMustChange";    
    
	/**
	 * Find all User from Ldap Server
	 *  So method may be loading majority of users out of ldap server.
	 *  
	 * @param rootCtx
	 * @param usrsCtx
	 * @return
	 */
	public abstract Collection findAllUsers(DirContext rootCtx,DirContext usrsCtx) throws NamingException;
	
	/**
	 * Find a User from ldap Server
	 *  
	 * @param rootContext
	 * @param userContext   that is the context which this varied entity is involved 
	 *  						normally, roleContext for role to get LdapUser
	 *                          userContext for LdapUser to get all roles
	 *  						, but if you invoke it in the admin DN, this value may be null.
	 * @param userCN
	 * @return
	 * @throws NamingException
	 */
	public User findUser(DirContext rootContext,DirContext userContext,String userCN, String psw)throws NamingException{
		return findUser(rootContext,userContext,userCN);
	}
	
	public abstract User findUser(DirContext rootContext,DirContext userContext,String userCN)throws NamingException;
	
	/**
	 * Creates a User from Ldap Server
	 * @param userContext
	 * @param user
	 * @throws NamingException
	 */
	public abstract void createUser(DirContext userContext,User user) throws NamingException,UnsupportedEncodingException;
	
	/**
	 * Updates a User from Ldap Server
	 *  1.Find all roles
	 *  2.remove from those roles
	 *  3.append to those roles to be added
	 *  4.modify User Information 
	 * @param rootContext
	 * @param usersContext
	 * @param user
	 * @throws NamingException
	 */
	public abstract void updateUser(DirContext rootContext,DirContext usersContext,User user) throws NamingException,UnsupportedEncodingException;
	/**
	 * Deletes a User from Ldap Server
	 *  1.Find this user
	 *  2.Delete roles of the user
	 *  3.Delete user
	 * 
	 * @param usersContext
	 * @param userCN
	 * @throws NamingException
	 */
	public abstract void deleteUser(DirContext usersContext,String userCN) throws NamingException;
	
	/**
	 * Method to determine if user requested is the internal user or one of the hidden users
	 * configured in the user factory configuration
	 *      <hidden-users>
	 *      <hidden-user name="UserName">
	 *      </hidden-users>
	 * @param userName
	 * @return true if hidden user otherwise false
	 */
	public static boolean isHiddenUser(String userName) {
		getHiddenUsers();
		if (XmlSetting.getInternalUsername().equals(userName)) {
			return true;
		}
		if (hiddenUsers.isEmpty())
			return false;
		Iterator iterator = hiddenUsers.iterator();
		while (iterator.hasNext()) {
	 		String users = (String)iterator.next();
			if (users.equals(userName))
				return true;			
	  	}
		return false;
	}    

	protected String getAttribute(Attributes atts, String attName) throws NamingException {
        Attribute attr = atts.get(attName);
        
        if (attr != null) {
            Object attrValue = attr.get();
            
            if (attrValue != null) {
                return attrValue.toString();
            }
        }
        return null;
    }
    
    protected void addValueToAttributes(Attributes atts, String attName, String attValue) {
        if (attValue != null && attValue.length() > 0) {
            atts.put(attName, attValue);
        }
        else {
            atts.remove(attName);
        }
    }

	protected User loadLDAPUser(Attributes atts) throws NamingException{
		if(atts==null){
			return null;
		}
		User user = new User(getAttribute(atts,LdapConstants.NAME_ATTRIBUTE));
		user.setFirstName(getAttribute(atts,LdapConstants.FIRST_NAME_ATTRIBUTE));
		user.setLastName(getAttribute(atts,LdapConstants.LAST_NAME_ATTRIBUTE));
		user.setHomePhone(getAttribute(atts,LdapConstants.HOME_PHONE_ATTRIBUTE));
		user.setBusinessPhone(getAttribute(atts,LdapConstants.BUSINESS_PHONE_ATTRIBUTE));
		user.setMobilePhone(getAttribute(atts,LdapConstants.MOBILE_HONE_ATTRIBUTE));
		user.setEmail(getAttribute(atts,LdapConstants.EMAIL_ATTRIBUTE));
		user.setAddress(getAttribute(atts,LdapConstants.ADDRESS_ATTRIBUTE));
        String pwd_attr=getAttribute(atts,pwdChange);
        if(pwd_attr!=null){
            if(pwd_attr.equals("true")){
                user.setFirstLogin(true);
            }
            else{
                user.setFirstLogin(false);
            }
        }else{
            user.setFirstLogin(false);
        }
		return user;
	}
    
    /**
     * Generates new password for a LDAP server
     * @param password password in clear format
     * @return string contains {SALGORITHM}DIGEST, DIGEST being the digest of the password and a
     * random salt, followed by the salt
     */
    protected String generateDigest(String password) {
		try{
    		Base64.Encoder encoder = Base64.getEncoder();
    		MessageDigest messageDigest = MessageDigest.getInstance(LdapConstants.PASSWORD_DIGEST_ALGORITHM);
            messageDigest.reset();
            messageDigest.update((password == null ? "" : password).getBytes());
            byte[] salt = new byte[8];
            new SecureRandom().nextBytes(salt);
            messageDigest.update(salt);
            return "{S" + LdapConstants.PASSWORD_DIGEST_ALGORITHM+ "}" + encoder.encodeToString(ByteBuffer.allocate(
                    messageDigest.getDigestLength() + salt.length).put(messageDigest.digest()).put(salt).array());    		
    	}
	    catch(NoSuchAlgorithmException e){
			UserFactoryException uFE = new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, e);
           	log.error(uFE.getMessage(), uFE);
            return "";
        }
    }
    
	protected static final void getHiddenUsers() {
		if (hiddenUsers != null)
			return;
		hiddenUsers = new ArrayList();
		Element userFactoryConfig = XmlSetting.getUserFactoryConfig();
		if (userFactoryConfig == null)
			return;
		Element hiddenUsersElement = userFactoryConfig.getChild("hidden-users");
		if (hiddenUsersElement == null)
			return;
 		Collection users = hiddenUsersElement.getChildren(); 
		Iterator iterator = users.iterator();
		while (iterator.hasNext()) {
	 		Element user = (Element) iterator.next();
			String userName = user.getAttributeValue("name");
	        if (userName != null)
	        	hiddenUsers.add(userName);
		 }
	 	return;
	}    
}
