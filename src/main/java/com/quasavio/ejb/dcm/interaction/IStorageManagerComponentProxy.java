/*
 * Every one of the 23 storage operations here has a counterpart in StorageManagerComponent with
 * the same name and parameters, and EJBException stands where that interface declares
 * RemoteException. create() returns a StorageManagerComponent and remove() takes no arguments.
 * Each operation takes requestId first and returns a boxed Integer, which may be null, so callers
 * should check it before unboxing to int.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface IStorageManagerComponentProxy {

    public StorageManagerComponent create();
    
    public void remove();
    
    /**
     * Unlike addPhysicalVolumeToVolumeContainer, this variant also carries a
     * providerCredentialsId.
     */
    public Integer addPhysicalVolumeToLogicalVolume(int requestId, int providerCredentialsId, int physicalVolumeId, int logicalVolumeId) throws EJBException, DcmInteractionException; 
    
    public Integer addPhysicalVolumeToVolumeContainer(int requestId, int physicalVolumeId, int volumeContainerId) throws EJBException, DcmInteractionException;
    
    public Integer addServerToVolumeContainer(int requestId, int serverId, int volumeContainerId) throws EJBException, DcmInteractionException;
    
    public Integer addStorageToHost(int requestId, int target, int serverId) throws EJBException, DcmInteractionException;
    
    /**
     * volumes and hbas are two separate String arrays; nothing in the signature ties their lengths
     * together.
     */
    public Integer addStorageVolumeArrayToHost(int requestId, int target, String[] volumes, String[] hbas) throws EJBException, DcmInteractionException;
    
    public Integer addStorageVolumeToHost(int requestId, int target, int volumeId, int fabricId) throws EJBException, DcmInteractionException;
    
    public Integer clone(int requestId, int target, int providerCredentialsId) throws EJBException, DcmInteractionException;
    
    public Integer createFileSystem(int requestId, int providerCredentialsId, int volumeContainerId) throws EJBException, DcmInteractionException; 
    
    /**
     * size is a plain int, so this contract sets no unit or range for it.
     */
    public Integer createLogicalVolume(int requestId, int providerCredentialsId, int vgId, int size) throws EJBException, DcmInteractionException;
    
    public Integer createMirrorVolume(int requestId, int target, int providerCredentialsId, String name, int size) throws EJBException, DcmInteractionException;
    
    public Integer createStripeVolume(int requestId, int target, int providerCredentialsId, String name, int size) throws EJBException, DcmInteractionException;
     
    public Integer createVolumeContainer(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException;
    
    /**
     * Besides requestId and providerCredentialsId, offset is the only value passed; no file-system
     * id appears.
     */
    public Integer extendFileSystem(int requestId, int providerCredentialsId, int offset) throws EJBException, DcmInteractionException; 
    
    public Integer extendLogicalVolume(int requestId, int providerCredentialsId, int lvId) throws EJBException, DcmInteractionException;
    
    /**
     * Remove calls with this shape identify their object through providerCredentialsId alone.
     */
    public Integer removeFileSystem(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException; 
    
    public Integer removeLogicalVolume(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException;

    public Integer removePhysicalVolumeFromLogicalVolume(int requestId, int providerCredentialsId, int physicalVolumeId) throws EJBException, DcmInteractionException; 
    
    public Integer removePhysicalVolumeFromVolumeContainer(int requestId, int physicalVolumeId, int volumeContainerId) throws EJBException, DcmInteractionException;
    
    public Integer removeServerFromVolumeContainer(int requestId, int serverId, int volumeContainerId) throws EJBException, DcmInteractionException;
    
    public Integer removeStorageFromHost(int requestId, int target, int serverId) throws EJBException, DcmInteractionException;
    
    /**
     * Takes only the volume array and no HBA array, unlike addStorageVolumeArrayToHost.
     */
    public Integer removeStorageVolumeArrayFromHost(int requestId, int target, String[] volumes) throws EJBException, DcmInteractionException;

    public Integer removeVolumeContainer(int requestId, int providerCredentialsId) throws EJBException, DcmInteractionException; 
    
    /**
     * Takes a storageVolumeId and no fabricId, whereas addStorageVolumeToHost takes both a
     * volumeId and a fabricId.
     */
    public Integer rmStorageVolumeFromHost(int requestId, int target, int storageVolumeId) throws EJBException, DcmInteractionException;
    
   
}
