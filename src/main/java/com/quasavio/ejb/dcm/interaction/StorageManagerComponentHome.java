/*
 * EJB home for StorageManagerComponent. COMP_NAME equals java:comp/env/ plus JNDI_NAME, and
 * create() returns the remote interface or fails with CreateException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface StorageManagerComponentHome extends EJBHome {

    public static final String COMP_NAME=
        "java:comp/env/ejb/thinkcontrol/dcm/interaction/StorageManagerComponent";
    
    public static final String JNDI_NAME=
        "ejb/thinkcontrol/dcm/interaction/StorageManagerComponent";
        
    public StorageManagerComponent create()
        throws CreateException, RemoteException;
    
}
