/*
 * EJB home whose create call hands out remote HostPlatformComponent objects.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface HostPlatformComponentHome extends javax.ejb.EJBHome {
    /**
     * Holds the same name as JNDI_NAME, placed under java:comp/env for lookups through the
     * component's environment.
     */
    String COMP_NAME = "java:comp/env/ejb/thinkcontrol/dcm/interaction/HostPlatformComponent";
    String JNDI_NAME = "ejb/thinkcontrol/dcm/interaction/HostPlatformComponent";

    public HostPlatformComponent create() throws CreateException, RemoteException;
}
