/*
 * Remote home interface whose create returns a TPMEventBroker, with two constants naming where the
 * home is looked up.
 */
package com.quasavio.ejb.eventframework;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB TPMEventBroker.
 * 
 * @ejb.home extends="javax.ejb.EJBHome" local-extends="javax.ejb.EJBLocalHome"
 */
public interface TPMEventBrokerHome extends EJBHome {
	TPMEventBroker create() throws CreateException, RemoteException;
	/**
	 * COMP_NAME is JNDI_NAME with the java:comp/env/ prefix, which is the component's own naming
	 * context.
	 */
	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/TPMEventBroker";
	String JNDI_NAME = "ejb/thinkcontrol/TPMEventBroker";	
}
