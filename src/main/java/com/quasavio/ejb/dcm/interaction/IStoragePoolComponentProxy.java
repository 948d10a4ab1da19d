/*
 * Mirrors StoragePoolComponent's three storage-volume calls parameter for parameter. create()
 * returns the pool component, and failures surface as EJBException or DcmInteractionException.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface IStoragePoolComponentProxy {

    public StoragePoolComponent create();
    
    public void remove();
    
    public Integer createStorageVolume(int requestId, int providerCredentialId, String serialNumber) throws EJBException, DcmInteractionException;
    
    public Integer getStorageVolumes(int requestId, String serialNumber) throws EJBException, DcmInteractionException;
    
    public Integer removeStorageVolume(int requestId, int volumeId) throws EJBException, DcmInteractionException;
    
}
