/*
 * Remote EJB interface to create a labelled route for a target and to remove a route identified
 * only by providerCredentialsId.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RouterComponent extends EJBObject {

    public Integer createRoute(int requestId, int providerCredentialsId, int targetId, String label) throws DcmInteractionException, RemoteException;
    
    public Integer removeRoute(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
}
