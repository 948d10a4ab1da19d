/*
 * Forwards storage-volume create, list and remove calls to a StoragePoolComponent bean created
 * through StoragePoolComponentHome.JNDI_NAME; the three signatures repeat those of
 * StorageSubsystemComponentProxy.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the StoragePoolComponent bean (see BaseComponentProxy).
 */
public class StoragePoolComponentProxy extends BaseComponentProxy<StoragePoolComponent> implements IStoragePoolComponentProxy {

    public StoragePoolComponent create() {
        return create(StoragePoolComponentHome.JNDI_NAME, home -> ((StoragePoolComponentHome) home).create());
    }

    public Integer createStorageVolume(int requestId, int providerCredentialId, String serialNumber)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createStorageVolume(requestId, providerCredentialId, serialNumber));
    }

    /**
     * The result is an Integer like every method here, not a collection of volumes; serialNumber
     * is passed through unchecked.
     */
    public Integer getStorageVolumes(int requestId, String serialNumber) throws EJBException, DcmInteractionException {
        return call(bean -> bean.getStorageVolumes(requestId, serialNumber));
    }

    public Integer removeStorageVolume(int requestId, int volumeId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeStorageVolume(requestId, volumeId));
    }
}
