/*
 * Creates DedicatedPoolLicenseBroker remote objects. COMP_NAME is JNDI_NAME under the component's
 * java:comp/env context.
 */
package com.quasavio.ejb.licensemanagement;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB DedicatedPoolLicenseBroker.
 */
public interface DedicatedPoolLicenseBrokerHome extends EJBHome {
	DedicatedPoolLicenseBroker create() throws CreateException, RemoteException;

	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/DedicatedPoolLicenseBroker";

	String JNDI_NAME = "ejb/thinkcontrol/DedicatedPoolLicenseBroker";
}
