/*
 * Creates FaultManagement remote objects. COMP_NAME is JNDI_NAME under the component's
 * java:comp/env context.
 */
package com.quasavio.ejb.faultmanagement;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB FaultManagement.
 */
public interface FaultManagementHome extends EJBHome {
	FaultManagement create() throws CreateException, RemoteException;

	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/FaultManagement";

	String JNDI_NAME = "ejb/thinkcontrol/FaultManagement";
}
