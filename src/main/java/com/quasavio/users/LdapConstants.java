/*
 * Holds LDAP attribute names, the role names stored in the directory and the digest algorithm name
 * that the user and role classes read. The fields are public static but not final, so any code can
 * reassign them at run time, and every later reader sees the new value.
 */
package com.quasavio.users;

public class LdapConstants {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
	 * Attribute for professional role that is contained by User
	 */
	public static String ROLE_SUBSYSTEM = "TCsubsystem";
	
	
	/**
	 * Naming constants for LdapRole
	 */
	public static String ROLE_ANYBODY = "TCanybody";
	
	public static String ROLE_TC_ADMIN = "TCAdmin";
	
	public static String ROLE_TC_CONTROLLER = "TCOperatingModeController";
	
	public static String ROLE_TC_DCM_OPERATOR =	 "TCdcmOperator";
	
	public static String ROLE_TC_CLUSTER_POOL = "TCClusterAndPoolManager";
	
    public static String ROLE_TC_MONITOR_ADVISOR = "TCMonitorAndAdvisor";
    

    /**
     * Attiubutes for LdapUser
     */
    public static String NAME_ATTRIBUTE = "cn";

    public static String FIRST_NAME_ATTRIBUTE = "fn";

    public static String LAST_NAME_ATTRIBUTE = "sn";

    public static String HOME_PHONE_ATTRIBUTE = "homeTelephoneNumber";

    public static String BUSINESS_PHONE_ATTRIBUTE = "businessTelephoneNumber";

    /**
     * loadLDAPUser reads this name to fill the user's mobile phone.
     */
    public static String MOBILE_HONE_ATTRIBUTE = "mobileTelephoneNumber";

    public static String EMAIL_ATTRIBUTE = "mail";

    public static String ADDRESS_ATTRIBUTE = "postalAddress";

    public static String ROLE_ATTRIBUTE = "role";
    
    public static String ROLE_CN_ATTRIBUTE="cn";
    
    public static String ROLE_DISPLAY_NAME="displayName";
    
    public static String ROLE_TYPE="roleType";
    
    public static String ROLE_DESCRIPTION="description";

    /**
     * generateDigest passes this to MessageDigest.getInstance and also writes it inside the braces
     * of the stored value, so both change together.
     */
    public static String PASSWORD_DIGEST_ALGORITHM = "SHA";
    
    public static String PWD_CHANGE = "pwdMustChange";
}
