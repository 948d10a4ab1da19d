package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that turns each storage request into one deployment request against a storage
 * subsystem. Every method fills a DERequestParameters under fixed key names, then calls
 * createDeploymentRequest with the subsystem ID as target and a "StorageSubsystem.<Operation>"
 * name. The Integer returned is the request ID from that call.
 */
public class StorageSubsystemComponentBean extends BaseComponent implements SessionBean {
	
	public final static String IBM_COPYRIGHT = 
	    "Licensed Materials - Property of Acme Systems\n" + 
        "5724-F75\n" +
        "(C) Copyright Acme Systems  2003, 2004, 2005\n" + 
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " + 
        "Contract with Acme Systems.";

	private static TIOLogger log = TIOLogger.getTIOLogger(StorageSubsystemComponentBean.class);
	
	/**
	 * These string values are the keys the request carries. Changing a value, not just the
	 * constant's name, changes what the receiving operation is given.
	 */
	private final static String SAN_FRAME_ID_PARAM_NAME = "StorageSubsystemID";
	private final static String STORAGE_VOLUME_ID_PARAM_NAME = "StorageVolumeID";
	private final static String SAN_PORT_ID_PARAM_NAME = "SANPortID";
	private final static String FA_PORT_ID_PARAM_NAME = "FAPortID";
	private final static String HBA_PORT_ID_PARAM_NAME = "HBAPortID";
	private final static String LUN_PARAM_NAME = "LUN";
	/**
	 * The singular and plural requirement keys are separate. getStorageVolumes puts only the
	 * plural one, createStorageVolume only the singular one.
	 */
	private final static String STORAGE_CAPABILITIES_REQUIREMENT_ID_ARRAY_PARAM_NAME =
		"StorageCapabilitiesRequirementIDs";
	private final static String STORAGE_CAPABILITIES_REQUIREMENT_ID_PARAM_NAME = 
		"StorageCapabilitiesRequirementID";
	private final static String VOLUME_ID_PARAM_NAME = "VolumeID";
	private final static String STORAGE_VOLUME_ID_ARRAY_PARAM_NAME = 
		"StorageVolumeIDs";
	private final static String LUN_ARRAY_PARAM_NAME = "LUNs";
	private final static String HOST_LUN_ARRAY_PARAM_NAME = "HostLUNs";
	
    /**
     * Requests LUN masking of the storage volumes between the FA port and the HBA port. 
     */
    public Integer lunMasking(int sanFrameID, String[] storageVolumeIDs,
    		int faPortID, int hbaPortID) throws EJBException,
            DcmInteractionException {
        // The FA port goes under FAPortID here, unlike the map and unmap methods, which put it
        // under SANPortID. Keep the key matched to the operation name when editing either side.
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    // sanFrameID is sent both as a parameter and as the request target below.
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    // The array is put as given: no null, empty or duplicate check happens here.
		    params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIDs);
		    params.put(FA_PORT_ID_PARAM_NAME, faPortID);
		    params.put(HBA_PORT_ID_PARAM_NAME, hbaPortID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.LunMasking", params);
        } catch (RuntimeException ex) {
            // Only unchecked exceptions are caught. They are logged and rethrown as the same
            // instance, so the caller sees the original. A DcmInteractionException is not caught
            // and reaches the caller without a log entry from this method.
            log.errorMessage(ex);
            throw ex;
        }
    }
    
    /**
     * Requests LUN unmasking of the storage volumes between the FA port and the HBA port. 
     */
    public Integer lunUnmasking(int sanFrameID, String[] storageVolumeIDs,
    		int faPortID, int hbaPortID) throws EJBException,
            DcmInteractionException {
        // Same keys as lunMasking. Only the operation name tells the two requests apart.
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIDs);
		    params.put(FA_PORT_ID_PARAM_NAME, faPortID);
		    params.put(HBA_PORT_ID_PARAM_NAME, hbaPortID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.LunUnmasking", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests the storage volumes of the storage subsystem. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageCapabilitiesRequirementIDs requirements of the storage.
     * @return Integer instance that represents a request ID for this 
     * transaction;must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer getStorageVolumes(int sanFrameID,
    		String storageCapabilitiesRequirementIDs) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    // The requirement IDs arrive as one String and are stored under the plural
		    // StorageCapabilitiesRequirementIDs key without being split or parsed here.
		    params.put(STORAGE_CAPABILITIES_REQUIREMENT_ID_ARRAY_PARAM_NAME, storageCapabilitiesRequirementIDs);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.GetStorageVolumes", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests mapping of a storage volume to an FA port. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeID ID of the storageVolume.
     * @param faPortID ID of the FA port in the Storage Subsystem.
     * @param LUN ID of the Storage Volume to be used by the host.
     * @return Integer instance that represents a request ID for this 
     * transaction;must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer mapVolumeToFA(int sanFrameID, int storageVolumeID, 
    		int faPortID, String LUN) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    params.put(STORAGE_VOLUME_ID_PARAM_NAME, storageVolumeID);
		    // The FA port is stored under SANPortID, not FAPortID. Every map and unmap method in
		    // this class does the same, while lunMasking and lunUnmasking use FAPortID, so each
		    // operation receives only the key its method sets.
		    params.put(SAN_PORT_ID_PARAM_NAME, faPortID);
		    // LUN is a String and is passed through without any format check.
		    params.put(LUN_PARAM_NAME, LUN);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.MapVolumeToFA", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests unmapping of a storage volume from an FA port. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeID ID of the storageVolume.
     * @param faPortID ID of the FA port in the Storage Subsystem.
     * @return Integer instance that represents a request ID for this 
     * transaction;must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer unmapVolumeFromFA(int sanFrameID, int storageVolumeID, 
    		int faPortID) throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    params.put(STORAGE_VOLUME_ID_PARAM_NAME, storageVolumeID);
		    params.put(SAN_PORT_ID_PARAM_NAME, faPortID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.UnmapVolumeFromFA", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests mapping of several storage volumes to an FA port. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeIDs IDs of the storageVolume.
     * @param faPortID ID of the FA port in the Storage Subsystem.
     * @param LUNs ID of the Storage Volume to be used by the host.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer mapVolumeArrayToFA(int sanFrameID,
    		String[] storageVolumeIDs, int faPortID, String[] LUNs) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIDs);
		    params.put(SAN_PORT_ID_PARAM_NAME, faPortID);
		    // The volume IDs and LUNs travel as two separate arrays. Nothing here checks that they
		    // are non-null or of equal length, so 3 volume IDs with 2 LUNs would still be sent as
		    // they are.
		    params.put(LUN_ARRAY_PARAM_NAME, LUNs);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.MapVolumeArrayToFA", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests unmapping of several storage volumes from an FA port. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeIDs IDs of the storageVolume.
     * @param faPortID ID of the FA port in the Storage Subsystem.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer unmapVolumeArrayFromFA(int sanFrameID, 
    		String[] storageVolumeIDs, int faPortID) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    // Only the volume IDs and port are sent; unmapping carries no LUN key.
		    params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIDs);
		    params.put(SAN_PORT_ID_PARAM_NAME, faPortID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.UnmapVolumeArrayFromFA", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests LUN mapping of the storage volumes to an HBA port. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeIDs IDs of the storageVolume.
     * @param hbaPortID ID of the HBA port in the Host.
     * @param hostLUNs LUNs of the storage volumes as seen by the host.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer lunMapping(int sanFrameID, 
    		String[] storageVolumeIDs, int hbaPortID, String[] hostLUNs) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIDs);
		    params.put(HBA_PORT_ID_PARAM_NAME, hbaPortID);
		    // As in mapVolumeArrayToFA, storageVolumeIDs and hostLUNs are put without any null or
		    // length check.
		    params.put(HOST_LUN_ARRAY_PARAM_NAME, hostLUNs);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.LunMapping", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests LUN unmapping of the storage volumes from an HBA port. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeIDs IDs of the storageVolume.
     * @param hbaPortID ID of the HBA port in the Host.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer lunUnmapping(int sanFrameID, 
    		String[] storageVolumeIDs, int hbaPortID) throws EJBException,
            DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    // Unmapping sends no HostLUNs key, only the volumes and the HBA port.
		    params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIDs);
		    params.put(HBA_PORT_ID_PARAM_NAME, hbaPortID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.LunUnmapping", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests creation of a storage volume. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageCapabilitiesRequirementID requirements of the storage.
     * @param volumeID unique_keyID of the volume.
     * @return Integer instance that represents a request ID for this 
     * transaction;must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer createStorageVolume(int sanFrameID, 
    		int storageCapabilitiesRequirementID, String volumeID) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    // Here the requirement ID is a single int under the singular key, unlike the String in
		    // getStorageVolumes.
		    params.put(STORAGE_CAPABILITIES_REQUIREMENT_ID_PARAM_NAME, storageCapabilitiesRequirementID);
		    // volumeID is a String, while the single storage volume IDs in the other methods are
		    // int.
		    params.put(VOLUME_ID_PARAM_NAME, volumeID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.CreateStorageVolume", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests removal of a storage volume. 
     * 
     * @param sanFrameID ID of the Storage subsystem (SAN Frame).
     * @param storageVolumeID ID of the storage volume.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer removeStorageVolume(int sanFrameID, int storageVolumeID) 
    		throws EJBException, DcmInteractionException {
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SAN_FRAME_ID_PARAM_NAME, sanFrameID);
		    // Only the subsystem and volume IDs are sent; nothing here checks that the volume is
		    // unmapped first.
		    params.put(STORAGE_VOLUME_ID_PARAM_NAME, storageVolumeID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(sanFrameID, "StorageSubsystem.RemoveStorageVolume", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
}
