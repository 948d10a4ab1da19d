/*
 * Remote EJB interface to install or uninstall a software stack; both calls take requestId and
 * target.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SoftwareStackComponent extends EJBObject {

    public Integer install(int requestId, int target) throws DcmInteractionException, RemoteException;
    
    public Integer uninstall(int requestId, int target) throws DcmInteractionException, RemoteException;
    
}
