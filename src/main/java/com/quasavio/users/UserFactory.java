package com.quasavio.users;

import com.ibm.tivoli.orchestrator.datacentermodel.audit.AuditManager;
import com.quasavio.kanaha.datacentermodel.AuditDatabaseOperationException;
import com.quasavio.kanaha.datacentermodel.AuditOperationType;
import com.quasavio.kanaha.datacentermodel.UserManagementAccessAudit;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.jdom.Element;

import java.util.Base64;

/**
 * Base class of the user factories. It retrieves the configured user factory and defines
 * the common properties shared by the implementations.
 */
public abstract class UserFactory
{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  // Names of defined roles within the TC application
  public static String ROLE_SUBSYSTEM = "TCsubsystem";
  public static String ROLE_ANYBODY = "TCanybody";
  public static String ROLE_TC_ADMIN = "TCAdmin";
  public static String ROLE_TC_CONTROLLER = "TCOperatingModeController";
  public static String ROLE_TC_DCM_OPERATOR = "TCdcmOperator";
  public static String ROLE_TC_CLUSTER_POOL = "TCClusterAndPoolManager";
  public static String ROLE_TC_MONITOR_ADVISOR = "TCMonitorAndAdvisor";

  // User DB
  public static final String USER_DATABASE = "user-database";
  public static final String USER_DATABASE_USER_FACTORY = "user-factory";
  public static final String USER_DATABASE_CONTEXT_FACTORY = "initial-context-factory";
  public static final String USER_DATABASE_URI = "uri";
  public static final String USER_DATABASE_HOST = "server";
  public static final String USER_DATABASE_ROOT = "root";
  public static final String USER_DATABASE_LDAP_PORT = "ldap-port";
  public static final String USER_DATABASE_LDAPS_PORT = "ldaps-port";
  public static final String USER_DATABASE_PRINCIPAL = "principal";
  public static final String USER_DATABASE_CREDENTIALS = "credentials";
  public static final String USER_DATABASE_SUFFIX = "includeSuffix";
  public static final String USER_OBJECT = "user-object";
  public static final String ROLE_OBJECT = "role-object";
  public static final String USER_OBJECT_CLASS = "ldap-class";
  public static final String USER_OBJECT_ROLE = "role";
  public static final String USER_OBJECT_NAME = "name";
  public static final String USER_OBJECT_PASSWORD = "password";
  public static final String USER_OBJECT_DIGEST_ALGORITHM = "digest-algorithm";
  public static final String USER_ROLES = "roles";
  public static final String USER_ROLE = "role";
  public static final String USER_ROLE_ID = "id";
  public static final String USER_ROLE_NAME = "name";
  public static final String USER_ROLE_DESCRIPTION = "description";

  public static final String USER_ATTRIBUTES = "attributes";
  public static final String USER_ATTRIBUTE = "attribute";
  public static final String ROLE_ATTRIBUTES = "attributes";
  public static final String ROLE_ATTRIBUTE = "attribute";

  public static final String USER_FIRST_NAME = "first-name";
  public static final String USER_LAST_NAME = "last-name";
  public static final String USER_HOME_PHONE = "home-phone";
  public static final String USER_BUSINESS_PHONE = "business-phone";
  public static final String USER_MOBILE_PHONE = "mobile-phone";
  public static final String USER_EMAIL = "email";
  public static final String USER_ADDRESS = "address";
  public static final String USER_USE_SAM = "use-sAMAccountName";
  public static final String USER_USE_SSL = "ssl-for-binding";

  public static final String USER_ACCOUNT_CONTROL = "userAccountControl";
  public static final String PWD_CHANGE = "pwdChange";

  public static final String HIDDEN_USERS = "hidden-users";
  public static final String HIDDEN_USER = "hidden-user";
  public static final String HIDDEN_USER_NAME = "name";

  protected String nameAttribute = "cn";
  protected String firstNameAttribute = "fn";
  protected String lastNameAttribute = "sn";
  protected String homePhoneAttribute = "homeTelephoneNumber";
  protected String businessPhoneAttribute = "businessTelephoneNumber";
  protected String mobilePhoneAttribute = "mobileTelephoneNumber";
  protected String emailAttribute = "mail";
  protected String addressAttribute = "postalAddress";

  protected String roleAttribute = "role";
  protected String roleCNAttribute = "cn";
  protected String roleDisplayName = "displayName";
  protected String roleType = "roleType";
  protected String roleDescription = "description";

  protected String passwordDigestAlgorithm = "SHA";
  protected String pwdChange = "pwdMustChange";
  
  // name of the admin role
  protected String adminRole = "Admin";
  public String getAdminRole() {
    return adminRole;
  }
  
  protected String getRolesString(List roleList)
  {
    Iterator iterRoles = roleList.iterator();
    String roleNames = "";
    while(iterRoles.hasNext())
    {
      roleNames = roleNames + (String )iterRoles.next() + " ";
    }
    String temp = roleNames.trim();
    if(temp.length() == 0)
    {
      return " ";
    }
    return temp;
  }
  
  /**
   * This method contains common functionality for creating users
   * @param user - the new user
   * @throws UserFactoryException
   */
  public final void createUser(User user) throws UserFactoryException
  {
    Connection conn = null;
    try {
      conn = ConnectionManager.getConnection();
      createNewUser(user);
      user = findUser(user.getName());
      List roles = user.getImmediateCustomizableRoles();
      ArrayList rolesString = getNamesFromRole(roles);
      UserManagementAccessAudit.createUserManagementAccessAudit(
          conn,
          user.getName(),
          getRolesString(rolesString),
          -1,
          new Date(),
          AuditManager.getAuditUserName(),
          "No business context",
          AuditOperationType.CREATE_USER.getId());
      conn.commit();
    } catch (SQLException e) {
      log.errorMessage(new AuditDatabaseOperationException("Create user", e));
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException e) {
          log.errorMessage(new AuditDatabaseOperationException("Close connection", e));
        }
      }
    }
  }
  
  /**
   * Returns the common names of the given roles.
   */
  private ArrayList getNamesFromRole(List roles)
  {
    ArrayList nameList = new ArrayList();
    for(int i = 0; i < roles.size(); i++)
    {
      J2EERole role = (J2EERole )roles.get(i);
      nameList.add(role.getCn());
    }
    return nameList;
  }

  /**
   * This method should be implemented by subclasses to create the input user
   * @param user - the new user
   * @throws UserFactoryException
   */
  protected abstract void createNewUser(User user) throws UserFactoryException;
  
  /**
   * This method contains common functionality for updating a user
   * @param user - the user
   * @throws UserFactoryException
   */
  public final void updateUser(User user) throws UserFactoryException
  {
    Connection conn = null;
    try {
      updateExistingUser(user);
      user = findUser(user.getName());
      List roles = user.getImmediateCustomizableRoles();
      conn = ConnectionManager.getConnection();
      ArrayList rolesString = getNamesFromRole(roles);
      UserManagementAccessAudit.createUserManagementAccessAudit(
          conn,
          user.getName(),
          getRolesString(rolesString),
          -1,
          new Date(),
          AuditManager.getAuditUserName(),
          "No business context",
          AuditOperationType.UPDATE_USER.getId());
      conn.commit();
    } catch (SQLException e) {
      log.errorMessage(new AuditDatabaseOperationException("Update user", e));
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException e) {
          log.errorMessage(new AuditDatabaseOperationException("Close connection", e));
        }
      }
    }
  }
  
  public abstract boolean checkConnectionToLdap();

  /**
   * This method should be implemented by subclasses to update the input user
   * @param user - the user
   * @throws UserFactoryException
   */
  protected abstract void updateExistingUser(User user) throws UserFactoryException;

  /**
   * This method contains common functionality for deleting an existing user
   * @param name - name of user to be deleted
   * @throws UserFactoryException
   */
  public void deleteUser(String name) throws UserFactoryException
  {
    Connection conn = null;
    try {
      if (name.trim().equals(AuditManager.getAuditUserName())) {
        throw new UserFactoryException(
            ErrorCode.COPCOM492EcannotDeleteCurrentUser,
            AuditManager.getAuditUserName());
      }
      conn = ConnectionManager.getConnection();
      UserManagementAccessAudit.createUserManagementAccessAudit(
          conn,
          name,
          "",
          -1,
          new Date(),
          AuditManager.getAuditUserName(),
          "No business context",
          AuditOperationType.REMOVE_USER.getId());
      deleteExistingUser(name);
      conn.commit();
    } catch (SQLException e) {
      log.errorMessage(new AuditDatabaseOperationException("Delete user", e));
      throw new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, e);
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException e) {
          log.errorMessage(new AuditDatabaseOperationException("Close connection", e));
        }
      }
    }
  }

  /**
   * This method should be implemented by subclasses to delete the input user
   * @param name - name of the user to be deleted
   * @throws UserFactoryException
   */
  protected abstract void deleteExistingUser(String name) throws UserFactoryException;


  private static ArrayList hiddenUsers = null;

  /**
   * Checks whether the given user is hidden; the hidden users list is loaded and cached
   * on first use.
   */
  public static boolean isHiddenUser(String userName)
  {
    getHiddenUsers();
    // the TC internal user is always hidden
    if (XmlSetting.getInternalUsername().equals(userName)) {
      return true;
    };
    if (hiddenUsers.isEmpty()) return false;
    for (Iterator usersIterator = hiddenUsers.iterator();
         usersIterator.hasNext(); ) {
      String hiddenUser = (String) usersIterator.next();
      if (hiddenUser.equals(userName)) return true;
    }
    return false;
  }

  protected String getAttribute(Attributes attributes, String name) throws NamingException
  {
    Attribute attribute = attributes.get(name);
    if (attribute != null)
    {
      Object value = attribute.get();
      if (value != null)
      {
        return value.toString();
      }
    }
    return null;
  }

  protected void addValueToAttributes(Attributes attrs, String name, String value)
  {
    if ((value != null) && (value.length() > 0))
    {
      attrs.put(name, value);
    }
    else
    {
      attrs.remove(name);
    }
  }

  protected User loadUser(Attributes attrs) throws NamingException
  {
    if (attrs == null) return null;

    User user = new User(getAttribute(attrs, nameAttribute));
    user.setFirstName(getAttribute(attrs, firstNameAttribute));
    user.setLastName(getAttribute(attrs, lastNameAttribute));
    user.setHomePhone(getAttribute(attrs, homePhoneAttribute));
    user.setBusinessPhone(getAttribute(attrs, businessPhoneAttribute));
    user.setMobilePhone(getAttribute(attrs, mobilePhoneAttribute));
    user.setEmail(getAttribute(attrs, emailAttribute));
    user.setAddress(getAttribute(attrs, addressAttribute));
    
    // get the password change attribute.
    String pwd_attr = getAttribute(attrs, pwdChange);
    
    if (pwd_attr != null) {
      if (pwd_attr.equals("true")) {
        user.setFirstLogin(true);
      }
      else {
        user.setFirstLogin(false);
      }
    }
    else {
      // If there is no password change attribute at all we treat it as user 
      // has already logged on.
      user.setFirstLogin(false);
    }
    
    Attribute attribute = attrs.get(roleAttribute);
    if (attribute != null)
    {
      Enumeration e = attribute.getAll();
      while (e.hasMoreElements())
      {
        Object value = e.nextElement();
        if (value != null)
        {
          user.getRoles().add(value.toString());
        }
      }
    }
    return user;
  }

  protected String generateDigest(String s)
  {
    try
    {
      Base64.Encoder base64Encoder = Base64.getEncoder();
      MessageDigest md = MessageDigest.getInstance(passwordDigestAlgorithm);
      md.reset();
      md.update((s == null ? "" : s).getBytes());
      // salted: the digest of the password and a random salt, followed by the salt
      byte[] salt = new byte[8];
      new SecureRandom().nextBytes(salt);
      md.update(salt);
      return
        "{S" + passwordDigestAlgorithm + "}" +
        base64Encoder.encodeToString(ByteBuffer.allocate(md.getDigestLength() + salt.length).put(md.digest()).put(salt).array());
    }
    catch (NoSuchAlgorithmException noSuchAlgorithmException)
    {
      UserFactoryException uFE = new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, noSuchAlgorithmException);
      log.error(uFE.getMessage(),uFE);
    }
    return "";
  }

  /**Return a user by name and password.  The way we handle passwords depends on the
   * implementation.
   */
  public abstract User findUser(String name, String password);

  /**Return all known users and their roles*/
  public abstract Collection findAllUsers();

  /**Return a user given a username*/
  public abstract User findUser(String name);

  /**Initialize this factory.  The settings are specified in XmlSetting's User database tag.
   * @see com.quasavio.kanaha.util.XmlSetting
   * @see com.quasavio.kanaha.util.XmlSetting#getUserFactoryConfig()
   */
  public abstract void initialize();

  protected static final void getHiddenUsers()
  {
    // load hidden users list only once
    if (hiddenUsers != null) return;

    // initialize the array of hidden users
    hiddenUsers = new ArrayList();

    try {
      Element hiddenUsersParent = XmlSetting.getUserFactoryConfig().getChild(UserFactory.HIDDEN_USERS);
      Collection xmlHiddenUsers = hiddenUsersParent.getChildren();

      for (Iterator usersIterator = xmlHiddenUsers.iterator();
           usersIterator.hasNext(); ) {
        Element hiddenUser = (Element)usersIterator.next();
        try {
          // loads the name attribute of the hidden user list to the
          // internal array list
          hiddenUsers.add(hiddenUser.getAttributeValue(UserFactory.HIDDEN_USER_NAME));
        } catch (NullPointerException xCpt) {
          hiddenUsers.clear();
          UserFactoryException uFE = new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, xCpt);
          log.error(uFE.getMessage(),uFE);
          return;
        }
      }
    } catch (NullPointerException xCpt) {
      hiddenUsers.clear();
      UserFactoryException uFE = new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, xCpt);
      log.error(uFE.getMessage(),uFE);
    }
  }

  /**Returns a UserFactory, using the class name specified in XmlSetting's user-factory tag.
   * The class is loaded and instantiated using the reflection API, and the no-arg
   * constructor.<P>
   * The initialize method is invoked on the newly created user factory, using the settings
   * for the user database specified in XmlSetting.
   * @see com.quasavio.kanaha.util.XmlSetting#getUserFactoryConfig()
   */
  public static UserFactory getUserFactory() throws UserFactoryException
  {
    try {
      String classname = XmlSetting.getUserFactoryConfig().getChildText(USER_DATABASE_USER_FACTORY);
      UserFactory factory = (UserFactory)Class.forName(classname).newInstance();
      factory.initialize();
      return factory;
    }
    catch (Exception e) {
      throw new UserFactoryException(ErrorCode.COPCOM138EuiUserGeneric, e);
    }
  }

  private static TIOLogger log = TIOLogger.getTIOLogger(UserFactory.class.getName());


}
