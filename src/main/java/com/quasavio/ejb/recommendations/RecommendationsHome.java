package com.quasavio.ejb.recommendations;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RecommendationsHome extends EJBHome {

    public static final String COMP_NAME = "java:comp/env/ejb/thinkcontrol/recommendations/Recommendations";
    public static final String JNDI_NAME = "ejb/thinkcontrol/recommendations/Recommendations";

    public Recommendations create() throws CreateException, RemoteException;
}
