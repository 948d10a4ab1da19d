/*
 * Forwards each storage-manager operation to a StorageManagerComponent bean through the inherited
 * call, passing the arguments in their given order with no checks here. create() casts the home
 * found at StorageManagerComponentHome.JNDI_NAME before creating the bean. Many signatures are
 * runs of ints, so a swapped pair of ids compiles silently and only the bean's own signature fixes
 * the order.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the StorageManagerComponent bean (see BaseComponentProxy).
 */
public class StorageManagerComponentProxy extends BaseComponentProxy<StorageManagerComponent> implements IStorageManagerComponentProxy {

    public StorageManagerComponent create() {
        return create(StorageManagerComponentHome.JNDI_NAME, home -> ((StorageManagerComponentHome) home).create());
    }

    /**
     * Of this add and remove pair, only the add takes a logicalVolumeId;
     * removePhysicalVolumeFromLogicalVolume identifies the link by requestId,
     * providerCredentialsId and physicalVolumeId alone.
     */
    public Integer addPhysicalVolumeToLogicalVolume(int requestId, int providerCredentialsId, int physicalVolumeId, int logicalVolumeId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addPhysicalVolumeToLogicalVolume(requestId, providerCredentialsId, physicalVolumeId, logicalVolumeId));
    }

    /**
     * The volume-container pair puts physicalVolumeId before volumeContainerId in both add and
     * remove, and neither passes provider credentials.
     */
    public Integer addPhysicalVolumeToVolumeContainer(int requestId, int physicalVolumeId, int volumeContainerId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addPhysicalVolumeToVolumeContainer(requestId, physicalVolumeId, volumeContainerId));
    }

    /**
     * Adding and removing a server use the same (requestId, serverId, volumeContainerId) order.
     */
    public Integer addServerToVolumeContainer(int requestId, int serverId, int volumeContainerId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addServerToVolumeContainer(requestId, serverId, volumeContainerId));
    }

    /**
     * target and serverId are both ints, so the compiler does not catch them being passed in the
     * wrong order.
     */
    public Integer addStorageToHost(int requestId, int target, int serverId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.addStorageToHost(requestId, target, serverId));
    }

    /**
     * volumes and hbas go to the bean as given, with no null or length check between them; the
     * matching removeStorageVolumeArrayFromHost takes no hbas array.
     */
    public Integer addStorageVolumeArrayToHost(int requestId, int target, String[] volumes, String[] hbas)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addStorageVolumeArrayToHost(requestId, target, volumes, hbas));
    }

    /**
     * Single-volume form of addStorageVolumeArrayToHost, naming one volumeId plus a fabricId.
     */
    public Integer addStorageVolumeToHost(int requestId, int target, int volumeId, int fabricId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addStorageVolumeToHost(requestId, target, volumeId, fabricId));
    }

    /**
     * An ordinary business method taking three ints; it does not override Object.clone, which has
     * no parameters.
     */
    public Integer clone(int requestId, int target, int providerCredentialsId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.clone(requestId, target, providerCredentialsId));
    }

    public Integer createFileSystem(int requestId, int providerCredentialsId, int volumeContainerId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createFileSystem(requestId, providerCredentialsId, volumeContainerId));
    }

    /**
     * vgId and size are forwarded unchecked, so zero or negative sizes reach the bean as given.
     */
    public Integer createLogicalVolume(int requestId, int providerCredentialsId, int vgId, int size)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createLogicalVolume(requestId, providerCredentialsId, vgId, size));
    }

    /**
     * createMirrorVolume and createStripeVolume take identical arguments and differ only in the
     * bean method they reach.
     */
    public Integer createMirrorVolume(int requestId, int target, int providerCredentialsId, String name, int size)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createMirrorVolume(requestId, target, providerCredentialsId, name, size));
    }

    public Integer createStripeVolume(int requestId, int target, int providerCredentialsId, String name, int size)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createStripeVolume(requestId, target, providerCredentialsId, name, size));
    }

    /**
     * Unlike createFileSystem, which names a volumeContainerId, creating or removing a container
     * passes only requestId and providerCredentialsId.
     */
    public Integer createVolumeContainer(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.createVolumeContainer(requestId, providerCredentialsId));
    }

    /**
     * extendFileSystem takes an offset and extendLogicalVolume an lvId, each as the third int;
     * neither is range-checked here.
     */
    public Integer extendFileSystem(int requestId, int providerCredentialsId, int offset)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.extendFileSystem(requestId, providerCredentialsId, offset));
    }

    public Integer extendLogicalVolume(int requestId, int providerCredentialsId, int lvId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.extendLogicalVolume(requestId, providerCredentialsId, lvId));
    }

    /**
     * removeFileSystem and removeLogicalVolume pass no object id of their own, only requestId and
     * providerCredentialsId.
     */
    public Integer removeFileSystem(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeFileSystem(requestId, providerCredentialsId));
    }

    public Integer removeLogicalVolume(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeLogicalVolume(requestId, providerCredentialsId));
    }

    public Integer removePhysicalVolumeFromLogicalVolume(int requestId, int providerCredentialsId, int physicalVolumeId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removePhysicalVolumeFromLogicalVolume(requestId, providerCredentialsId, physicalVolumeId));
    }

    public Integer removePhysicalVolumeFromVolumeContainer(int requestId, int physicalVolumeId, int volumeContainerId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removePhysicalVolumeFromVolumeContainer(requestId, physicalVolumeId, volumeContainerId));
    }

    public Integer removeServerFromVolumeContainer(int requestId, int serverId, int volumeContainerId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeServerFromVolumeContainer(requestId, serverId, volumeContainerId));
    }

    public Integer removeStorageFromHost(int requestId, int target, int serverId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeStorageFromHost(requestId, target, serverId));
    }

    public Integer removeStorageVolumeArrayFromHost(int requestId, int target, String[] volumes)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeStorageVolumeArrayFromHost(requestId, target, volumes));
    }

    public Integer removeVolumeContainer(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeVolumeContainer(requestId, providerCredentialsId));
    }

    /**
     * Removal counterpart of addStorageVolumeToHost, keeping the rm prefix of the bean method; it
     * passes storageVolumeId and no fabricId.
     */
    public Integer rmStorageVolumeFromHost(int requestId, int target, int storageVolumeId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.rmStorageVolumeFromHost(requestId, target, storageVolumeId));
    }
}
