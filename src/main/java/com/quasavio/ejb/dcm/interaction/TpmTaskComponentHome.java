package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB component to interact with TPM tasks. 
 */
public interface TpmTaskComponentHome extends EJBHome {
	/**
	 * Creates TPM Task component.
	 * @return TpmTaskComponent component.
	 * @throws CreateException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public TpmTaskComponent create() throws CreateException, RemoteException;
	/**
	 * Component-scoped lookup name. It needs an EJB reference declared by the caller.
	 */
	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/dcm/interaction/TpmTaskComponent";
	/**
	 * Global JNDI name for direct lookups.
	 */
	String JNDI_NAME = "ejb/thinkcontrol/dcm/interaction/TpmTaskComponent";
}
