/*
 * Creates ClusterManager beans; COMP_NAME is the component-environment name of the home, and
 * JNDI_NAME is the global name used for look-up.
 */
package com.quasavio.ejb.resource;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB ClusterManager.
 */
public interface ClusterManagerHome extends EJBHome {
	ClusterManager create() throws CreateException, RemoteException;

	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/ClusterManager";

	String JNDI_NAME = "ejb/thinkcontrol/ClusterManager";
}
