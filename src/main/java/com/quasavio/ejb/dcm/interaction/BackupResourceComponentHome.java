/*
 * Remote home interface whose create method returns a BackupResourceComponent reference. COMP_NAME
 * gives the bean under java:comp/env, and JNDI_NAME gives the same path without that prefix for
 * lookups.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BackupResourceComponentHome extends EJBHome {
	public static final String COMP_NAME = "java:comp/env/ejb/thinkcontrol/dcm/interaction/BackupResourceComponent";
    public static final String JNDI_NAME = "ejb/thinkcontrol/dcm/interaction/BackupResourceComponent";
    
    public BackupResourceComponent create()
        throws CreateException, RemoteException;

}
