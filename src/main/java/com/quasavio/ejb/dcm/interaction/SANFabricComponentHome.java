/*
 * EJB home for SANFabricComponent. COMP_NAME is JNDI_NAME with the java:comp/env/ prefix, and
 * create() reports failure through CreateException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SANFabricComponentHome extends EJBHome {
    
    public static final String COMP_NAME=
        "java:comp/env/ejb/thinkcontrol/dcm/interaction/SANFabricComponent";
    
    public static final String JNDI_NAME=
        "ejb/thinkcontrol/dcm/interaction/SANFabricComponent";
    
    public SANFabricComponent create()
        throws CreateException, RemoteException;
    
}
