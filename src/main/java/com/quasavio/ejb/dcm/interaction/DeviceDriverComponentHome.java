/*
 * Remote home interface whose create method returns a DeviceDriverComponent reference. COMP_NAME
 * is the java:comp/env name, and JNDI_NAME is the same path without that prefix.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceDriverComponentHome extends EJBHome {
	public static final String COMP_NAME = "java:comp/env/ejb/thinkcontrol/dcm/interaction/DeviceDriverComponent";
    public static final String JNDI_NAME = "ejb/thinkcontrol/dcm/interaction/DeviceDriverComponent";
    
    public DeviceDriverComponent create()
        throws CreateException, RemoteException;

}
