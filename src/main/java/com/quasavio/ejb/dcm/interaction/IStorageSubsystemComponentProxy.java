/*
 * Combines two groups of calls for a storage subsystem. The first creates, lists and removes
 * volumes, with the same signatures as IStoragePoolComponentProxy. The second covers LUN mapping
 * and masking and maps volumes to and from an FA port. create() returns a
 * StorageSubsystemComponent, and every operation takes requestId first and returns a boxed
 * Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface IStorageSubsystemComponentProxy {

    public StorageSubsystemComponent create();
    
    public void remove();
    
    public Integer createStorageVolume (int requestId, int providerCredentialId, String serialNumber) throws EJBException, DcmInteractionException;

    public Integer getStorageVolumes (int requestId, String serialNumber) throws EJBException, DcmInteractionException;
    
    /**
     * Has the same parameter shape as mapVolumeArrayToFA: host mappings, an int port and an array
     * of serial numbers.
     */
    public Integer lunMapping(int requestId, String[] lunHostMappings, int faport, String[] serialNumber) throws EJBException, DcmInteractionException;
    
    /**
     * lunMasking and lunUnmasking take identical parameter lists of mappings, credential id and
     * port, in that order.
     */
    public Integer lunMasking (int requestId, String[] lunHostMappings, int provideCredentialId, int faport) throws EJBException, DcmInteractionException;
    
    public Integer lunUnmapping(int requestId, String[] lunHostMappings, int provideCredentialId) throws EJBException, DcmInteractionException;
    
    public Integer lunUnmasking (int requestId, String[] lunHostMappings, int provideCredentialId, int faport) throws EJBException, DcmInteractionException;
    
    public Integer mapVolumeArrayToFA(int requestId, String[] lunHostMappings, int faport, String[] serialNumber) throws EJBException, DcmInteractionException;
    
    /**
     * This is the single-volume form: serialNumber is one String here but an array in
     * mapVolumeArrayToFA.
     */
    public Integer mapVolumeToFA(int requestId, int volume, int target, String serialNumber) throws EJBException, DcmInteractionException;
    
    public Integer removeStorageVolume(int requestId, int volumeId) throws EJBException, DcmInteractionException;
    
    public Integer unmapVolumeArrayFromFA(int requestId, String[] strArray, int provideCredentialId) throws EJBException, DcmInteractionException;
    
    public Integer unmapVolumeFromFA(int requestId, int volumne, int provideCredentialId) throws EJBException, DcmInteractionException;
    
}
