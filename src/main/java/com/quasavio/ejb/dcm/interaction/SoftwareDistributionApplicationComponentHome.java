/*
 * EJB home for SoftwareDistributionApplicationComponent. JNDI_NAME is the bean name and COMP_NAME
 * prefixes it with java:comp/env/. create() returns the remote interface or throws CreateException
 * or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SoftwareDistributionApplicationComponentHome extends EJBHome {

    public static final String COMP_NAME=
    "java:comp/env/ejb/thinkcontrol/dcm/interaction/SoftwareDistributionApplicationComponent";

    public static final String JNDI_NAME=
    "ejb/thinkcontrol/dcm/interaction/SoftwareDistributionApplicationComponent";

    public SoftwareDistributionApplicationComponent create()
            throws CreateException, RemoteException;
}
