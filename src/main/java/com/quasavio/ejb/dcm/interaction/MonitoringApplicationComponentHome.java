/*
 * EJB home for MonitoringApplicationComponent. COMP_NAME is the java:comp/env/ prefix followed by
 * JNDI_NAME, which gives the prefixed and unprefixed lookup names for the same bean.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitoringApplicationComponentHome extends EJBHome {
    
    public static final String COMP_NAME=
        "java:comp/env/ejb/thinkcontrol/dcm/interaction/MonitoringApplicationComponent";
    
    public static final String JNDI_NAME=
        "ejb/thinkcontrol/dcm/interaction/MonitoringApplicationComponent";
    
    public MonitoringApplicationComponent create()
        throws CreateException, RemoteException;
    
}
