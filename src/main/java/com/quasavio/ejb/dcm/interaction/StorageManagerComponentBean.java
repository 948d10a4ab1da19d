package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * This class models the EJB for the Storage Manager component.
 */

public class StorageManagerComponentBean extends BaseComponent implements SessionBean {

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n"
			+ "5724-F75\n"
			+ "(C) Copyright Acme Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"
			+ " Contract with Acme Corp.";

	/** Tracing. */
	private static TIOLogger log = TIOLogger.getTIOLogger(StorageManagerComponentBean.class);

	/** Parameter Names */

	/** Identifies the storage manager. */
	private static final String VOLUME_MANAGER_ID_PARAM_NAME = "StorageManagerID";

	/** The ID of a Volume Container settings object. */
	private static final String VOLUME_CONTAINER_SETTINGS_ID_PARAM_NAME = "VolumeContainerSettingsID";

	/** Physical Volume ID. */
	private static final String PHYSICAL_VOLUME_ID_PARAM_NAME = "PhysicalVolumeID";

	/** Physical Volume IDs array. */
	private static final String PHYSICAL_VOLUME_IDS_ARRAY_PARAM_NAME = "PhysicalVolumeIDs";

	/** Logical Volume Settings ID */
	private static final String LOGICAL_VOLUME_SETTINGS_ID_PARAM_NAME = "LogicalVolumeSettingsID";

	/** Logical Volume ID. */
	private static final String LOGICAL_VOLUME_ID_PARAM_NAME = "LogicalVolumeId";

	/** File system settings ID. */
	private static final String FILE_SYSTEM_SETTINGS_ID_PARAM_NAME = "FileSystemSettingsID";

	/** server ID parameter */
	private static final String SERVER_ID_PARAM_NAME = "ServerID";

	/** Volume container ID parameter */
	private static final String VOLUME_CONTAINER_ID_PARAM_NAME = "VolumeContainerID";

	/** multipath settings ID parameter */
	private static final String MULTI_PATH_SETTINGS_ID_PARAM_NAME = "MultiPathSettingsId";

	/** storage volume ID parameter */
	private static final String STORAGE_VOLUME_ID_PARAM_NAME = "StorageVolumeID";

	/** file system Id */
	private static final String FILE_SYSTEM_ID_PARAM_NAME = "FileSystemID";

	/** additional size used to extend file system or logical volume */
	private static final String ADDITIONAL_SIZE_PARAM_NAME = "AdditionalSize";

	/** Storage volume IDs parameter */
	private static final String STORAGE_VOLUME_ID_ARRAY_PARAM_NAME =
		"StorageVolumeIDs";

	/** multipath settings IDs parameter */
	private static final String MULTI_PATH_SETTINGS_ID_ARRAY_PARAM_NAME =
		"MultiPathSettingsIDs";

	/** Creates a new Volume Container.
	 * @param storageManagerId identification of the storage manager
	 * @param volumeContainerSettingsId identification of Volume Container settings object
	 * @return the deployment request id associated to the operation
	 */
	public Integer createVolumeContainer(
		int storageManagerId,
		int volumeContainerSettingsId)
		throws EJBException, DcmInteractionException {
		// Only unchecked exceptions are caught. A DcmInteractionException from
		// createDeploymentRequest passes through without being logged here. Any RuntimeException
		// is logged and then rethrown unchanged, so the caller and the EJB container still receive
		// the original exception with its type and stack trace. Every method in this class follows
		// the same pattern.
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			// The storage manager ID is sent under the key "StorageManagerID", even though the
			// constant is named for a volume manager. Every method in this class uses this same
			// key for it, so renaming the value changes what all of the requested operations
			// receive.
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(
				VOLUME_CONTAINER_SETTINGS_ID_PARAM_NAME,
				volumeContainerSettingsId);

			// The storage manager ID is used twice: once as a request parameter and once as the
			// first argument. The string names the operation that is requested. The Integer
			// returned is the deployment request ID, not an outcome of the storage operation.
			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.CreateVolumeContainer",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			// The throw must stay after the log call. Logging alone would swallow the failure, and
			// wrapping the exception would change the type the caller sees.
			throw ex;
		}
	}

	/**
	 * Adds the physical volume identified by physicalVolumeId to the volume
	 * container volumeContainerId managed by
	 * storage manager storageManagerId.
	 *
	 * @param storageManagerId - the identification of the storage volume manager
	 * @param physicalVolumeID the identity of physical volume
	 * @param volumeContainerId the identity of volume container
	 * @return the deployment request id associated to the operation
	 */
	public Integer addPhysicalVolumeToVolumeContainer(
		int storageManagerId,
		int physicalVolumeID,
		int volumeContainerId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(PHYSICAL_VOLUME_ID_PARAM_NAME, physicalVolumeID);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);

			// This sends the same three keys as removePhysicalVolumeFromVolumeContainer. Only the
			// operation name tells add from remove, so these names must not be swapped between the
			// two methods.
			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.AddPhysicalVolumeToVolumeContainer",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Removes the physical volume identified by physicalVolumeId from the
	 * volume container volumeContainerId managed by
	 * storage manager storageManagerId.
	 *
	 * @param storageManagerId - the identification of the storage volume manager
	 * @param physicalVolumeId the identification of physical volume
	 * @param volumeContainerId the identification of volume container
	 * @return the deployment request id associated to the operation
	 */
	public Integer removePhysicalVolumeFromVolumeContainer(
		int storageManagerId,
		int physicalVolumeId,
		int volumeContainerId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(PHYSICAL_VOLUME_ID_PARAM_NAME, physicalVolumeId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.RemovePhysicalVolumeFromVolumeContainer",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Adds a server, identified by serverId, to the volume container, identified by volumeContainerId.
	 *
	 * @param storageManagerId - The storage manager component instance ID.
	 * @param serverId - The server that the volume container is added to.
	 * @param volumeContainerId - The volume container instance ID.
	 * @return the deployment request id associated to the operation
	 */
	public Integer addServerToVolumeContainer(
		int storageManagerId,
		int serverId,
		int volumeContainerId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.AddServerToVolumeContainer",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
	/**
	 * Removes a server, identified by serverId, from the volume container,
	 * identified by volumeContainerId.
	 *
	 * @param storageManagerId - The storage manager component instance ID.
	 * @param serverId - The server that the volume container is removed from.
	 * @param volumeContainerId - The volume container instance ID.
	 * @return the deployment request id associated to the operation
	 */
	public Integer removeServerFromVolumeContainer(
		int storageManagerId,
		int serverId,
		int volumeContainerId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.RemoveServerFromVolumeContainer",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Creates a logical volume.
	 *
	 * @param storageManagerId - The storage manager component instance ID.
	 * @param volumeContainerId - The volume container to be used.
	 * @param logicalVolumeSettingsId - the settings for this LV
	 * @param serverId - the target server
	 * @return the deployment request id associated to the operation
	 */
	public Integer createLogicalVolume(
		int storageManagerId,
		int volumeContainerId,
		int logicalVolumeSettingsId,
		int serverId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);
			params.put(
				LOGICAL_VOLUME_SETTINGS_ID_PARAM_NAME,
				logicalVolumeSettingsId);
			params.put(SERVER_ID_PARAM_NAME, serverId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.CreateLogicalVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Extends a logical volume.
	 * @param storageManagerId - The storage manager component instance ID.
	 * @param logicalVolumeId - the logical volume to be extended
	 * @param additionalSize - the size to be added to the logical volume
	 * @return the deployment request id associated to the operation
	 */
	public Integer extendLogicalVolume(
		int storageManagerId,
		int logicalVolumeId,
		int additionalSize)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			// "LogicalVolumeId" ends in a lower-case "d", unlike "PhysicalVolumeID" and most other
			// keys. Whatever reads this parameter by name has to use that exact spelling.
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);
			// additionalSize is sent as given, with no range check here, so zero or a negative
			// value reaches the operation unchanged. This class does not fix the unit of the size.
			params.put(ADDITIONAL_SIZE_PARAM_NAME, additionalSize);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.ExtendLogicalVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Adds the physical volume identified by physicalVolumeId to the
	 * logical volume identified by logicalVolumeId.
	 *
	 * @param storageManagerId - the identification of the storage volume manager
	 * @param physicalVolumeId the identification of physical volume
	 * @param logicalVolumeId the identification of logical volume
	 * @param logicalVolumeSettingsId the identification of logical volume settings
	 * @return the deployment request id associated to the operation
	 */
	public Integer addPhysicalVolumeToLogicalVolume(
		int storageManagerId,
		int physicalVolumeId,
		int logicalVolumeId,
		int logicalVolumeSettingsId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(PHYSICAL_VOLUME_ID_PARAM_NAME, physicalVolumeId);
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);
			// Unlike removePhysicalVolumeFromLogicalVolume, adding also carries the logical volume
			// settings ID.
			params.put(
				LOGICAL_VOLUME_SETTINGS_ID_PARAM_NAME,
				logicalVolumeSettingsId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.AddPhysicalVolumeToLogicalVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
	/**
	 * Removes the physical volume identified by physicalVolumeId
	 * from the logical volume identified by logicalVolumeId.
	 *
	 * @param storageManagerId - the identification of the storage volume manager
	 * @param physicalVolumeId the identification of physical volume
	 * @param logicalVolumeId the identification of logical volume
	 * @return the deployment request id associated to the operation
	 */
	public Integer removePhysicalVolumeFromLogicalVolume(
		int storageManagerId,
		int physicalVolumeId,
		int logicalVolumeId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(PHYSICAL_VOLUME_ID_PARAM_NAME, physicalVolumeId);
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.RemovePhysicalVolumeFromLogicalVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/** Removes a Volume Container.
	 * @param storageManagerId identification of the storage manager
	 * @param volumeContainerId identification of Volume Container to be removed
	 * @return the deployment request id associated to the operation
	 */
	public Integer removeVolumeContainer(
		int storageManagerId,
		int volumeContainerId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.RemoveVolumeContainer",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/** Removes a Logical volume.
	 * @param storageManagerId identification of the storage manager
	 * @param logicalVolumeId identification of Logical volume to be removed
	 * @return the deployment request id associated to the operation
	 */
	public Integer removeLogicalVolume(
		int storageManagerId,
		int logicalVolumeId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.RemoveLogicalVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/** Creates a mirror volume.
	 * @param storageManagerId identification of the storage manager
	 * @param volumeContainerId identification of container to be used.
	 * @param logicalVolumeSettingsId identification of the logical volume settings.
	 * @param physicalVolumeIds identifications of the physical volumes to be used.
	 * @param logicalVolumeId identification of the logical volume.
	 * @return the deployment request id associated to the operation
	 */
	public Integer createMirrorVolume(
		int storageManagerId,
		int volumeContainerId,
		int logicalVolumeSettingsId,
		String physicalVolumeIds,
		int logicalVolumeId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);
			params.put(
				LOGICAL_VOLUME_SETTINGS_ID_PARAM_NAME,
				logicalVolumeSettingsId);
			// physicalVolumeIds is a single String placed under an array-named key. It is not
			// split or checked here, so the list format is left to the receiving operation.
			params.put(PHYSICAL_VOLUME_IDS_ARRAY_PARAM_NAME, physicalVolumeIds);
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.CreateMirrorVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/** Creates a stripe volume.
	 * @param storageManagerId identification of the storage manager
	 * @param volumeContainerId identification of container to be used.
	 * @param logicalVolumeSettingsId identification of the logical volume
	 *        settings.
	 * @param physicalVolumeIds identifications of the physical volumes to be
	 *        used.
	 * @param logicalVolumeId identification of the logical volume.
	 * @return the deployment request id associated to the operation
	 */
	public Integer createStripeVolume(
		int storageManagerId,
		int volumeContainerId,
		int logicalVolumeSettingsId,
		String physicalVolumeIds,
		int logicalVolumeId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);
			params.put(
				LOGICAL_VOLUME_SETTINGS_ID_PARAM_NAME,
				logicalVolumeSettingsId);
			params.put(PHYSICAL_VOLUME_IDS_ARRAY_PARAM_NAME, physicalVolumeIds);
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);

			// Mirror and stripe creation send exactly the same five parameters. Only the operation
			// name differs, so a change to one method's parameters probably belongs in the other
			// as well.
			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.CreateStripeVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/** Creates a filesystem.
	 * @param storageManagerId identification of the storage manager
	 * @param logicalVolumeId logical volume over which filesystem is to be created
	 * @param fileSystemSettingsId identification of the filesystem settings
	 * @return the deployment request id associated to the operation
	 */
	public Integer createFileSystem(
		int storageManagerId,
		int logicalVolumeId,
		int fileSystemSettingsId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);
			params.put(FILE_SYSTEM_SETTINGS_ID_PARAM_NAME, fileSystemSettingsId);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.CreateFileSystem",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
	/**
	 * Extends a file system.
	 *
	 * @param storageManagerId identification of the storage manager
	 * @param fileSystemId identification of the file system
	 * @param additionalSize the size to be added to the file system
	 * @return the deployment request id associated to the operation
	 */
	public Integer extendFileSystem(
		int storageManagerId,
		int fileSystemId,
		int additionalSize)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageManagerId);
			// Extending identifies the file system by its own ID. removeFileSystem, by contrast,
			// identifies it by the ID of the logical volume that hosts it.
			params.put(FILE_SYSTEM_ID_PARAM_NAME, fileSystemId);
			params.put(ADDITIONAL_SIZE_PARAM_NAME, additionalSize);

			return createDeploymentRequest(
				storageManagerId,
				"StorageManager.ExtendFileSystem",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Removes a file system.
	 *
	 * @param storageMangerId identification of the storage manager
	 * @param logicalVolumeId the identity of the logical volume hosting the file system
	 * @return the deployment request id associated to the operation
	 */
	public Integer removeFileSystem(int storageMangerId, int logicalVolumeId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
			// The file system is addressed through its logical volume, not through a file system
			// ID.
			params.put(LOGICAL_VOLUME_ID_PARAM_NAME, logicalVolumeId);

			return createDeploymentRequest(
				storageMangerId,
				"StorageManager.RemoveFileSystem",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}

	}

	/**
	 * @param storageMangerId identification of the storage manager
	 * @param volumeContainerId identification of source volume container
	 * @param serverId identification of target server
	 * @return the deployment request id associated to the operation
	 */
	public Integer clone(
		int storageMangerId,
		int volumeContainerId,
		int serverId)
		throws EJBException, DcmInteractionException {
		// Requests StorageManager.Clone for a source volume container and a target server, and
		// returns the deployment request ID.
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
			params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);

			return createDeploymentRequest(
				storageMangerId,
				"StorageManager.Clone",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}

	}

	/**
	 * Requests attaching one storage volume to a server with the given multipath settings, and
	 * returns the deployment request ID. addStorageVolumeArrayToHost is the form for several
	 * volumes.
	 */
	public Integer addStorageVolumeToHost(
		int storageMangerId,
		int serverId,
		int storageVolumeId,
		int multipathSettingsId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			params.put(STORAGE_VOLUME_ID_PARAM_NAME, storageVolumeId);
			// "MultiPathSettingsId" ends in a lower-case "d", while the array key is
			// "MultiPathSettingsIDs". Keep each spelling exactly as it is.
			params.put(MULTI_PATH_SETTINGS_ID_PARAM_NAME, multipathSettingsId);

			return createDeploymentRequest(
				storageMangerId,
				"StorageManager.AddStorageVolumeToHost",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}

	}

	/**
	 * Requests detaching one storage volume from a server. No multipath settings are sent for
	 * removal.
	 */
	public Integer rmStorageVolumeFromHost(
		int storageMangerId,
		int serverId,
		int storageVolumeId)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			params.put(STORAGE_VOLUME_ID_PARAM_NAME, storageVolumeId);

			// The operation name is shortened to "Rm...", unlike the "Remove..." names used
			// elsewhere. Changing the spelling changes which operation is requested.
			return createDeploymentRequest(
				storageMangerId,
				"StorageManager.RmStorageVolumeFromHost",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}

	}

	/**
	 * Requests attaching several storage volumes to a server in one deployment request, and
	 * returns that request's ID.
	 */
	public Integer addStorageVolumeArrayToHost(
		int storageMangerId,
		int serverId,
		String[] storageVolumeIds,
		String[] multipathSettingsIds)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			// Both arrays are put as given. Nothing here checks for null, empty arrays or unequal
			// lengths, so any correspondence between entries by position is left to the operation.
			params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIds);
			params.put(
				MULTI_PATH_SETTINGS_ID_ARRAY_PARAM_NAME,
				multipathSettingsIds);

			return createDeploymentRequest(
				storageMangerId,
				"StorageManager.AddStorageVolumeArrayToHost",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}

	}

	/**
	 * Requests detaching several storage volumes from a server in one request. Unlike the add
	 * form, no multipath settings are sent.
	 */
	public Integer removeStorageVolumeArrayFromHost(
		int storageMangerId,
		int serverId,
		String[] storageVolumeIds)
		throws EJBException, DcmInteractionException {
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			params.put(STORAGE_VOLUME_ID_ARRAY_PARAM_NAME, storageVolumeIds);

			return createDeploymentRequest(
				storageMangerId,
				"StorageManager.RemoveStorageVolumeArrayFromHost",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}

	}

    /**
     * This takes a volume container settings ID, while removeStorageFromHost takes a volume
     * container ID. The two IDs are not interchangeable between the methods.
     */
    public Integer addStorageToHost(int storageMangerId,
    			    int serverId,
    			    int volumeContainerSettingsId)
    				throws EJBException, DcmInteractionException
    			    {		
    	try {
    	   DERequestParameters params = new DERequestParameters();
    	   params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
    	   params.put(SERVER_ID_PARAM_NAME, serverId);
    	   params.put(VOLUME_CONTAINER_SETTINGS_ID_PARAM_NAME, volumeContainerSettingsId);
     	   return createDeploymentRequest(storageMangerId,
      				                          "StorageManager.AddStorageToHost",
      				                          params);
      	} catch (RuntimeException ex) {
      	 	log.errorMessage(ex);
      		 throw ex;
      	}
    }

    /**
     * Requests removing a volume container's storage from a server, and returns the deployment
     * request ID.
     */
    public Integer removeStorageFromHost(int storageMangerId,
    			    int serverId,
    			    int volumeContainerId)
    				throws EJBException, DcmInteractionException
    			{
    	try {
    	   DERequestParameters params = new DERequestParameters();
    	   params.put(VOLUME_MANAGER_ID_PARAM_NAME, storageMangerId);
    	   params.put(VOLUME_CONTAINER_ID_PARAM_NAME, volumeContainerId);
    	   // The server key is put after the container key here, the reverse of most methods. Each
    	   // value goes under its own named key.
    	   params.put(SERVER_ID_PARAM_NAME, serverId);
     	   return createDeploymentRequest(storageMangerId,
      				                          "StorageManager.RemoveStorageFromHost",
      				                          params);
      	   } catch (RuntimeException ex) {
      	 	     log.errorMessage(ex);
      		 throw ex;
    	   }
    }
}
