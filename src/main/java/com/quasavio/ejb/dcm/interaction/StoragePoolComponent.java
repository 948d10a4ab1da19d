/*
 * Remote EJB interface to create, list and remove the storage volumes of a pool;
 * IStoragePoolComponentProxy mirrors these calls, with EJBException in place of RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface StoragePoolComponent extends EJBObject {

    public Integer createStorageVolume(int requestId, int providerCredentialId, String serialNumber) throws DcmInteractionException, RemoteException;
    
    public Integer getStorageVolumes(int requestId, String serialNumber) throws DcmInteractionException, RemoteException;
    
    public Integer removeStorageVolume(int requestId, int volumeId) throws DcmInteractionException, RemoteException;
    
}
