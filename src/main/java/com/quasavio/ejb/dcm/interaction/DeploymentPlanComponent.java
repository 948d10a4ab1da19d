/*
 * Remote EJB interface with a single call that deploys for a request id and returns an Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DeploymentPlanComponent extends EJBObject {

    public Integer deploy(int xaSRequestId)
        throws DcmInteractionException, RemoteException;
        
}
