/*
 * Remote EJB interface with two calls, backing up a resource and restoring from a backup, each
 * taking a request id and returning an Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface BackupResourceComponent extends EJBObject {

    public Integer backup(int xaSRequestId, int resourceId)
        throws DcmInteractionException, RemoteException;
    
    public Integer restore(int xaSRequestId, int backupId)
        throws DcmInteractionException, RemoteException;
}
