package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ClusterComponentHome extends EJBHome {

  /**
   * Keep COMP_NAME as java:comp/env/ plus JNDI_NAME, and update both strings together.
   */
  public static final String COMP_NAME =
      "java:comp/env/ejb/thinkcontrol/dcm/interaction/ClusterComponent";

  public static final String JNDI_NAME =
      "ejb/thinkcontrol/dcm/interaction/ClusterComponent";

  public ClusterComponent create() throws CreateException, RemoteException;
  
}
