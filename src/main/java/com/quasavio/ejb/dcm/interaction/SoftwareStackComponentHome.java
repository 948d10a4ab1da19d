/*
 * Home interface for SoftwareStackComponent; SoftwareStackComponentProxy looks it up by JNDI_NAME
 * and calls create(), which can throw CreateException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SoftwareStackComponentHome extends EJBHome {

  /**
   * Keep COMP_NAME as java:comp/env/ plus JNDI_NAME, and update both strings together.
   */
  public static final String COMP_NAME =
      "java:comp/env/ejb/thinkcontrol/dcm/interaction/SoftwareStackComponent";

  public static final String JNDI_NAME =
      "ejb/thinkcontrol/dcm/interaction/SoftwareStackComponent";

  public SoftwareStackComponent create() throws CreateException, RemoteException;
  
}
