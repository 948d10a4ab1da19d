/*
 * Creates Recommendations remote objects. COMP_NAME is JNDI_NAME under the component's
 * java:comp/env context.
 */
package com.quasavio.ejb.recommendations;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB Recommendations.
 */
public interface RecommendationsHome extends EJBHome {
	Recommendations create() throws CreateException, RemoteException;

	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/Recommendations";

	String JNDI_NAME = "ejb/thinkcontrol/Recommendations";
}
