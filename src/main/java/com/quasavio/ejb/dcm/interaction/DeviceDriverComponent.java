/*
 * Remote EJB interface that links or unlinks an OS image, given by id, under a request id,
 * returning an Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DeviceDriverComponent extends EJBObject {

    public Integer associate(int xaSRequestId, int osImageId)
        throws DcmInteractionException, RemoteException;
    
    public Integer dissociate(int xaSRequestId, int osImageId)
        throws DcmInteractionException, RemoteException;
}
