/*
 * Creates CredentialsManager beans; JNDI_NAME is the global look-up name and COMP_NAME the
 * component-environment one.
 */
package com.quasavio.ejb.resource;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB CredentialsManager.
 */
public interface CredentialsManagerHome extends EJBHome {
	CredentialsManager create() throws CreateException, RemoteException;

	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/CredentialsManager";

	String JNDI_NAME = "ejb/thinkcontrol/CredentialsManager";
}
