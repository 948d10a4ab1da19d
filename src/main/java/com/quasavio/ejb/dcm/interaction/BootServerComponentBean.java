package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.SessionBean;

/**
 * Session bean that creates boot-server image deployment requests. Except in replicateImage, the
 * boot server ID is both the DCM object of the request and its BootServerID parameter.
 */
public class BootServerComponentBean extends BaseComponent implements
		SessionBean {

	/**
	 * Copyright
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static TIOLogger log = TIOLogger
			.getTIOLogger(BootServerComponentBean.class);

	/**
	 * Each constant is a request parameter key sent to the deployment engine; renaming one changes
	 * the key it receives.
	 */
	private static final String BOOT_SERVER_ID_PARAM_NAME = "BootServerID";

	private static final String SRC_BOOT_SERVER_ID_PARAM_NAME = "SourceBootServerID";

	private static final String DEST_BOOT_SERVER_ID_PARAM_NAME = "DestinationBootServerID";

	private static final String DEST_FILE_REPOSITORY_ID_PARAM_NAME = "DestinationFileRepositoryID";

	private static final String DEST_PATH_PARAM_NAME = "DestinationPath";

	private static final String SOURCE_DEVICE_ID_PARAM_NAME = "SourceDeviceID";

	private static final String DESTINATION_DEVICE_ID_PARAM_NAME = "DestinationDeviceID";

	private static final String IMAGE_ID_PARAM_NAME = "ImageID";

	private static final String SOFTWARE_STACK_IMAGE_ID_PARAM_NAME = "SoftwareStackImageID";

	private static final String NEW_IMAGE_ID_PARAM_NAME = "NewImageID";

	private static final String SOFTWARE_RESOURCE_TEMPLATE_ID_PARAM_NAME = "SoftwareResourceTemplateID";

	private static final String NEW_IMAGE_NAME_PARAM_NAME = "NewImageName";

	public BootServerComponentBean() {
		super();
	}

	/**
	 * Create a deployment request for a install image operation
	 * 
	 * @param bootServerId
	 * @param softwareStackImageId
	 * @param destinationDeviceId
	 * @return the deployment Request ID created
	 * @throws DcmInteractionException
	 */
	public Integer installImage(int bootServerId, int softwareStackImageId,
			int destinationDeviceId) throws DcmInteractionException {
		// Only RuntimeExceptions are logged and rethrown; a DcmInteractionException propagates
		// without a log entry.
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			// The stack image goes under SoftwareStackImageID, not under ImageID as in the other
			// install operations.
			params.put(SOFTWARE_STACK_IMAGE_ID_PARAM_NAME,
					softwareStackImageId);
			params.put(DESTINATION_DEVICE_ID_PARAM_NAME, destinationDeviceId);
			return createDeploymentRequest(bootServerId,
					"BootServer.InstallImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment request for a installGoldenMasterImage operation
	 * 
	 * @param bootServerId
	 * @param imageId
	 * @param destinationDeviceId
	 * @param softwareResourceTemplateId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer installGoldenMasterImage(int bootServerId, int imageId,
			int destinationDeviceId, int softwareResourceTemplateId)
			throws DcmInteractionException {
		// Golden master, scripted and backup-restore installs send the same four parameters; only
		// the logical operation name differs between them.
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			params.put(DESTINATION_DEVICE_ID_PARAM_NAME, destinationDeviceId);
			params.put(SOFTWARE_RESOURCE_TEMPLATE_ID_PARAM_NAME,
					softwareResourceTemplateId);
			return createDeploymentRequest(bootServerId,
					"BootServer.InstallGoldenMasterImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment request for a installScriptedImage operation
	 * 
	 * @param bootServerId
	 * @param imageId
	 * @param destinationDeviceId
	 * @param softwareResourceTemplateId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer installScriptedImage(int bootServerId, int imageId,
			int destinationDeviceId, int softwareResourceTemplateId)
			throws DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			params.put(DESTINATION_DEVICE_ID_PARAM_NAME, destinationDeviceId);
			params.put(SOFTWARE_RESOURCE_TEMPLATE_ID_PARAM_NAME,
					softwareResourceTemplateId);
			// Parameters match installGoldenMasterImage; the operation name alone selects the
			// scripted install.
			return createDeploymentRequest(bootServerId,
					"BootServer.InstallScriptedImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * 
	 * Create a deployment request for a restoreBackupImage operation
	 * 
	 * @param bootServerId
	 * @param imageId
	 * @param destinationDeviceId
	 * @param softwareResourceTemplateId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer restoreBackupImage(int bootServerId, int imageId,
			int destinationDeviceId, int softwareResourceTemplateId)
			throws DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			params.put(DESTINATION_DEVICE_ID_PARAM_NAME, destinationDeviceId);
			params.put(SOFTWARE_RESOURCE_TEMPLATE_ID_PARAM_NAME,
					softwareResourceTemplateId);
			// Parameters match the other template-based installs; the operation name selects the
			// backup restore.
			return createDeploymentRequest(bootServerId,
					"BootServer.RestoreBackupImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * 
	 * Create a deployment request for a deleteImage operation
	 * 
	 * @param bootServerId
	 * @param imageId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer deleteImage(int bootServerId, int imageId)
			throws DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			// Delete sends only the boot server and the image, with no device or template.
			return createDeploymentRequest(bootServerId,
					"BootServer.DeleteImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * 
	 * Create a deployment request for a replicateImage operation
	 * 
	 * @param srcBootServerId
	 * @param imageId
	 * @param destBootServerId
	 * @param destFileRepositoryId
	 * @param destPath
	 * @param newImageName
	 * @param newImageId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer replicateImage(int srcBootServerId, int imageId,
			int destBootServerId, int destFileRepositoryId, String destPath,
			String newImageName, int newImageId)
			throws DcmInteractionException {
		// Here the source is sent as SourceBootServerID instead of BootServerID, and the source
		// boot server is the DCM object of the request; the destination boot server appears only
		// as a parameter.
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(SRC_BOOT_SERVER_ID_PARAM_NAME, srcBootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			params.put(DEST_BOOT_SERVER_ID_PARAM_NAME, destBootServerId);
			params.put(DEST_FILE_REPOSITORY_ID_PARAM_NAME, destFileRepositoryId);
			// destPath and newImageName are the only String values sent among these requests.
			params.put(DEST_PATH_PARAM_NAME, destPath);
			params.put(NEW_IMAGE_NAME_PARAM_NAME, newImageName);
			params.put(NEW_IMAGE_ID_PARAM_NAME, newImageId);
			return createDeploymentRequest(srcBootServerId,
					"BootServer.ReplicateImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * 
	 * Create a deployment request for a captureImage operation
	 * 
	 * @param bootServerId
	 * @param sourceDeviceId
	 * @param imageId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer captureImage(int bootServerId, int sourceDeviceId,
			int imageId) throws DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			// captureImage and captureBackupImage send the same three parameters; only the logical
			// operation name differs.
			params.put(SOURCE_DEVICE_ID_PARAM_NAME, sourceDeviceId);
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			return createDeploymentRequest(bootServerId,
					"BootServer.CaptureImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * 
	 * Create a deployment request for a captureBackupImage operation
	 * 
	 * @param bootServerId
	 * @param sourceDeviceId
	 * @param imageId
	 * @return
	 * @throws DcmInteractionException
	 */
	public Integer captureBackupImage(int bootServerId, int sourceDeviceId,
			int imageId) throws DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(SOURCE_DEVICE_ID_PARAM_NAME, sourceDeviceId);
			params.put(BOOT_SERVER_ID_PARAM_NAME, bootServerId);
			params.put(IMAGE_ID_PARAM_NAME, imageId);
			// The operation name alone marks this capture as a backup image.
			return createDeploymentRequest(bootServerId,
					"BootServer.CaptureBackupImage", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
}
