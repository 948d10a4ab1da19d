package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * This class models the EJB for the Storage Pool component.
 */
public class StoragePoolComponentBean
    extends
        BaseComponent 
    implements
        SessionBean {

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n"
			+ "5724-F75\n"
			+ "(C) Copyright Acme Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"
			+ " Contract with Acme Corp.";

	/** Tracing. */
	private static TIOLogger log = TIOLogger.getTIOLogger(StoragePoolComponentBean.class);

	/** Parameter Names for StoragePool*/
	private static final String STORAGE_POOL_ID_PARAM_NAME =
		"StoragePoolID";

	/** The IDs of Storage Capabilities Requirements. */
	private static final String STORAGE_CAPABILITIES_REQUIREMENT_ID_ARRAY_PARAM_NAME =
		"StorageCapabilitiesRequirementIDs";

	/** Storage Volume ID. */
	private static final String STORAGE_VOLUME_ID_PARAM_NAME =
		"StorageVolumeID";

	/** The ID of a Storage Capabilities Requirement. */
	private static final String STORAGE_CAPABILITIES_REQUIREMENT_ID_PARAM_NAME =
		"StorageCapabilitiesRequirementID";

	/**
	 * The ID of a volume. 
	 */
	private static final String VOLUME_ID_PARAM_NAME = "VolumeID";

	/** Provides information about the available Storage Volumes that have attributes matching a provided set
	 *  of attribute requirements.
	 * @param storagePoolId identification of the storage pool
	 * @param storageCapabilitiesRequirementIds identifications of the storage capabilities requirements
	 *                                          needed by the requester.
	 * @return the deployment request id associated to the operation
	 */
	public Integer getStorageVolumes(int storagePoolId,
		String storageCapabilitiesRequirementIds)
		throws EJBException, DcmInteractionException
	{
		// Despite the method name, this returns a deployment request ID, not volumes. The
		// requirement IDs go as one unsplit String under an array-named key.
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(STORAGE_POOL_ID_PARAM_NAME, storagePoolId);
			params.put(
				STORAGE_CAPABILITIES_REQUIREMENT_ID_ARRAY_PARAM_NAME,
				storageCapabilitiesRequirementIds);

			// The storage pool ID is both the target component and a request parameter.
			return createDeploymentRequest(
				storagePoolId,
				"StoragePool.GetStorageVolumes",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
	
	/** Removes a Storage Volume.
	 * @param storagePoolId identification of the storage pool
	 * @param svId identification of the Storage Volume to be removed
	 * @return the deployment request id associated to the operation
	 */
	public Integer removeStorageVolume(int storagePoolId, int svId)
		throws EJBException, DcmInteractionException
	{
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(STORAGE_POOL_ID_PARAM_NAME, storagePoolId);
			// svId is sent under "StorageVolumeID".
			params.put(STORAGE_VOLUME_ID_PARAM_NAME, svId);

			return createDeploymentRequest(
				storagePoolId,
				"StoragePool.RemoveStorageVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Requests a new storage volume in the pool for a single capabilities requirement, and returns
	 * the deployment request ID.
	 */
	public Integer createStorageVolume(
		int storagePoolId,
		int storageCapabilitiesRequirementId,
		String volumeId)
		throws EJBException, DcmInteractionException
	{
		try {
			//Define fixed parameters
			DERequestParameters params = new DERequestParameters();
			params.put(STORAGE_POOL_ID_PARAM_NAME, storagePoolId);
			params.put(
				STORAGE_CAPABILITIES_REQUIREMENT_ID_PARAM_NAME,
				storageCapabilitiesRequirementId);
			// volumeId is a String, unlike the int IDs elsewhere, and is put as given without
			// conversion or check.
			params.put(VOLUME_ID_PARAM_NAME, volumeId);

			return createDeploymentRequest(
				storagePoolId,
				"StoragePool.CreateStorageVolume",
				params);

		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}


}
