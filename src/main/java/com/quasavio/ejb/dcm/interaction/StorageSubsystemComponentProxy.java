/*
 * Forwards storage-subsystem operations, volume creation and removal, LUN mapping and masking, and
 * volume-to-FA mapping, to a StorageSubsystemComponent bean through the inherited call. create()
 * casts the home bound at StorageSubsystemComponentHome.JNDI_NAME. String arrays go to the bean as
 * given, with no null, empty or length checks here.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the StorageSubsystemComponent bean (see BaseComponentProxy).
 */
public class StorageSubsystemComponentProxy extends BaseComponentProxy<StorageSubsystemComponent> implements IStorageSubsystemComponentProxy {

    public StorageSubsystemComponent create() {
        return create(StorageSubsystemComponentHome.JNDI_NAME, home -> ((StorageSubsystemComponentHome) home).create());
    }

    public Integer createStorageVolume(int requestId, int providerCredentialId, String serialNumber)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createStorageVolume(requestId, providerCredentialId, serialNumber));
    }

    public Integer getStorageVolumes(int requestId, String serialNumber) throws EJBException, DcmInteractionException {
        return call(bean -> bean.getStorageVolumes(requestId, serialNumber));
    }

    /**
     * lunMapping and mapVolumeArrayToFA take the same four arguments in the same order, with
     * faport between two String arrays, and differ only in the bean method reached.
     */
    public Integer lunMapping(int requestId, String[] lunHostMappings, int faport, String[] serialNumber)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.lunMapping(requestId, lunHostMappings, faport, serialNumber));
    }

    /**
     * lunMasking and lunUnmasking share (requestId, lunHostMappings, provideCredentialId, faport),
     * unlike lunMapping, where faport comes second and no credential id is passed.
     */
    public Integer lunMasking(int requestId, String[] lunHostMappings, int provideCredentialId, int faport)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.lunMasking(requestId, lunHostMappings, provideCredentialId, faport));
    }

    /**
     * lunUnmapping takes no faport, only the mappings and the credential id.
     */
    public Integer lunUnmapping(int requestId, String[] lunHostMappings, int provideCredentialId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.lunUnmapping(requestId, lunHostMappings, provideCredentialId));
    }

    public Integer lunUnmasking(int requestId, String[] lunHostMappings, int provideCredentialId, int faport)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.lunUnmasking(requestId, lunHostMappings, provideCredentialId, faport));
    }

    public Integer mapVolumeArrayToFA(int requestId, String[] lunHostMappings, int faport, String[] serialNumber)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.mapVolumeArrayToFA(requestId, lunHostMappings, faport, serialNumber));
    }

    /**
     * Single-volume form: volume and target are adjacent ints, and serialNumber is one String
     * rather than an array.
     */
    public Integer mapVolumeToFA(int requestId, int volume, int target, String serialNumber)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.mapVolumeToFA(requestId, volume, target, serialNumber));
    }

    public Integer removeStorageVolume(int requestId, int volumeId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeStorageVolume(requestId, volumeId));
    }

    /**
     * The array form passes its mappings as strArray, the single form one volumne id; both end
     * with provideCredentialId and neither takes a faport.
     */
    public Integer unmapVolumeArrayFromFA(int requestId, String[] strArray, int provideCredentialId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.unmapVolumeArrayFromFA(requestId, strArray, provideCredentialId));
    }

    public Integer unmapVolumeFromFA(int requestId, int volumne, int provideCredentialId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.unmapVolumeFromFA(requestId, volumne, provideCredentialId));
    }
}
