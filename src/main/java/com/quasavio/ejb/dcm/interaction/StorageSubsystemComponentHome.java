package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Provides methods interacting with a SAN storage device. 
 */
public interface StorageSubsystemComponentHome extends EJBHome {
	/**
	 * Creates Storage component.
	 * @return Storage component.
	 * @throws CreateException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public StorageSubsystemComponent create() throws CreateException, RemoteException;
	/**
	 * Component-scoped lookup name. It resolves only where the calling component declares this EJB
	 * reference.
	 */
	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/dcm/interaction/StorageSubsystemComponent";
	/**
	 * Global name the home is bound under.
	 */
	String JNDI_NAME = "ejb/thinkcontrol/dcm/interaction/StorageSubsystemComponent";
}
