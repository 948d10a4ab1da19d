/*
 * Remote EJB interface for storage management: physical and logical volumes, volume containers,
 * file systems, mirror and stripe volumes, cloning, and adding or removing host storage.
 * IStorageManagerComponentProxy repeats each of its 23 calls with the same parameters but declares
 * EJBException instead of RemoteException. StorageManagerComponentHome.create() returns this
 * interface. Each call takes requestId first and returns a boxed Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface StorageManagerComponent extends EJBObject {

    public Integer addPhysicalVolumeToLogicalVolume(int requestId, int providerCredentialsId, int physicalVolumeId, int logicalVolumeId) throws DcmInteractionException, RemoteException;
    
    /**
     * There is no providerCredentialsId here, unlike addPhysicalVolumeToLogicalVolume; the
     * container is named by volumeContainerId.
     */
    public Integer addPhysicalVolumeToVolumeContainer(int requestId, int physicalVolumeId, int volumeContainerId) throws DcmInteractionException, RemoteException;
    
    public Integer addServerToVolumeContainer(int requestId, int serverId, int volumeContainerId) throws DcmInteractionException, RemoteException;
    
    /**
     * Host storage is addressed in two ways: by target plus serverId here, and by target plus
     * volumeId and fabricId in addStorageVolumeToHost.
     */
    public Integer addStorageToHost(int requestId, int target, int serverId) throws DcmInteractionException, RemoteException;
    
    public Integer addStorageVolumeArrayToHost(int requestId, int target, String[] volumes, String[] hbas) throws DcmInteractionException, RemoteException;
    
    public Integer addStorageVolumeToHost(int requestId, int target, int volumeId, int fabricId) throws DcmInteractionException, RemoteException;
    
    public Integer clone(int requestId, int target, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer createFileSystem(int requestId, int providerCredentialsId, int volumeContainerId) throws DcmInteractionException, RemoteException;
    
    public Integer createLogicalVolume(int requestId, int providerCredentialsId, int vgId, int size) throws DcmInteractionException, RemoteException;

    /**
     * Mirror and stripe creation take identical parameters, with the name and size given by the
     * caller.
     */
    public Integer createMirrorVolume(int requestId, int target, int providerCredentialsId, String name, int size) throws DcmInteractionException, RemoteException;
    
    public Integer createStripeVolume(int requestId, int target, int providerCredentialsId, String name, int size) throws DcmInteractionException, RemoteException;
    
    public Integer createVolumeContainer(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    /**
     * offset is an int, so the contract sets no unit or range for the extension.
     */
    public Integer extendFileSystem(int requestId, int providerCredentialsId, int offset) throws DcmInteractionException, RemoteException;
    
    /**
     * Takes an lvId, whereas createLogicalVolume takes a vgId and a size.
     */
    public Integer extendLogicalVolume(int requestId, int providerCredentialsId, int lvId) throws DcmInteractionException, RemoteException;
    
    public Integer removeFileSystem(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    /**
     * Remove calls that take only requestId and providerCredentialsId identify their object
     * through the credentials id alone.
     */
    public Integer removeLogicalVolume(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer removePhysicalVolumeFromLogicalVolume(int requestId, int providerCredentialsId, int physicalVolumeId) throws DcmInteractionException, RemoteException;
    
    public Integer removePhysicalVolumeFromVolumeContainer(int requestId, int physicalVolumeId, int volumeContainerId) throws DcmInteractionException, RemoteException;
    
    public Integer removeServerFromVolumeContainer(int requestId, int serverId, int volumeContainerId) throws DcmInteractionException, RemoteException;
    
    public Integer removeStorageFromHost(int requestId, int target, int serverId) throws DcmInteractionException, RemoteException;
    
    /**
     * Removing an array takes only volume names, while addStorageVolumeArrayToHost also takes an
     * hbas array.
     */
    public Integer removeStorageVolumeArrayFromHost(int requestId, int target, String[] volumes) throws DcmInteractionException, RemoteException;
    
    public Integer removeVolumeContainer(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    /**
     * Takes a storageVolumeId and no fabricId, whereas addStorageVolumeToHost takes both.
     */
    public Integer rmStorageVolumeFromHost(int requestId, int target, int storageVolumeId) throws DcmInteractionException, RemoteException;
  
}
