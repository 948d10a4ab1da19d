/*
 * Creates EffectiveMode remote objects. COMP_NAME is JNDI_NAME under the component's java:comp/env
 * context.
 */
package com.quasavio.ejb.operatingmode;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB EffectiveMode.
 */
public interface EffectiveModeHome extends EJBHome {
	EffectiveMode create() throws CreateException, RemoteException;

	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/EffectiveMode";

	String JNDI_NAME = "ejb/thinkcontrol/EffectiveMode";
}
