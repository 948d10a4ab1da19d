/*
 * Holds only string constants naming permissions and roles; there is no instance state or
 * behaviour.
 */
package com.quasavio.users;

public class J2EEPermission {
    public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of IBM\n" +
    	"5724-F75\n" +
    	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract " +
    	"with IBM Corp.";
    public final static String WORKFLOW_EXECUTE = "InternalWorkflowExecute";
    public final static String SUPER_USER = "SUPERUSER";
    /**
     * Same text as the TCAdmin role that the IBM directory user manager lists among its built-in
     * roles.
     */
    public final static String TCADMIN = "TCAdmin";
    public final static String USER_MANAGEMENT_EDIT = "userManagementEdit";
    public final static String USER_MANAGEMENT_VIEW	= "userManagementView";
}
