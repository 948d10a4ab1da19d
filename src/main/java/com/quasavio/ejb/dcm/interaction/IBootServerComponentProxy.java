package com.quasavio.ejb.dcm.interaction;

/**
 * Provides access to a boot server component.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.BootServerComponent
 */
public interface IBootServerComponentProxy {
    /**
     * These methods declare DcmInteractionException but not EJBException. EJBException is
     * unchecked, so this changes nothing for the compiler. Several flags are typed int rather than
     * boolean: restartImmediately, outputMessages, downLevelServer, customizationFlag, snapshot
     * and updateConfigurationDatabase. The compiler therefore accepts any value for them.
     * replicateImage takes seven parameters, with serverId, targetServerId and finalSourceImageId
     * as adjacent ints, so a transposed call still compiles. captureBackupImage and captureImage
     * have identical signatures, and so do nothing to stop one being called in place of the other.
     * restoreBackupImage's options is documented as several settings but travels as a single int.
     */
    public BootServerComponent create();

    /**
     * Declares no exception; a failure can only surface unchecked.
     */
    public void remove();

    /**
     * Captures a snapshot of the current image installed on the identified serverId
     * and merges it with this image.
     * Based on the configurationOverrides that are defined for the image, certain files
     * in the snapshot of the image will be kept separate to keep them from being updated
     * when the image is being updated.<br>
     * This is really a config drift operation.
     * @param imageId
     * @param serverId The server that the imageId should be installed on.
     * @param configurationOverridesImageId
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.BootServerComponent#captureBackupImage
     */
    public Integer captureBackupImage(int imageId, int serverId,
                                      int configurationOverridesImageId)
            throws DcmInteractionException;

    /**
     * Captures a snapshot of the current image installed on the identified serverId
     * and merges it with this image.
     * Based on the configurationOverrides that are defined for the image, certain files
     * in the snapshot of the image will be kept separate to keep them from being updated
     * when the image is being updated.<br>
     * This is really a config drift operation.
     * @param imageId
     * @param serverId The server that the imageId should be installed on.
     * @param configurationOverridesImageId
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.BootServerComponent#captureImage
     */
    public Integer captureImage(int imageId, int serverId,
                                int configurationOverridesImageId)
            throws DcmInteractionException;

    /**
     * This will remove the image and all of its attributes from the network boot server.
     * It will remove the image from the media server.
     * It will remove the image from the Device Controller data store so that
     * it no longer will exist for the Boot Server Name.
     * @see com.quasavio.ejb.dcm.interaction.BootServerComponent#deleteImage
     */
    public Integer deleteImage(int imageId, int updateConfigurationDatabase)
            throws DcmInteractionException;

    /**
     * <p>Install a Golden Master image on a server.</p>
     * <p><ol>
     * <li>If the server is running, shutdown the server.</li>
     * <li>Clone the Golden Master image in the Golden Master Subdirectory in the Boot Server.</li>
     * <li>Customize the Clone with the Factory Attributes that are associated with the Server.</li>
     * <li>Configure the boot server such that the image will be installed on the server when the server is next rebooted in Netboot mode.</li>
     * <li>If configured, then reboot the server.</li>
     * <li>Send email if an email server has been configured.
     * for the admin user.  Add an entry in the UI..</li>
     * </ol></p>
     *
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.BootServerComponent#installGoldenMasterImage
     */
    public Integer installGoldenMasterImage(int serverId, int imageId,
                                            int restartImmediately,
                                            int outputMessages)
            throws DcmInteractionException;


    /**
     * Install an image on a server.
     * <p><ol>
     * <li>If the server is running, shutdown the server.</li>
     * <li>Configure the boot server such that the image will be installed on the server when the server is next rebooted in Netboot mode.</li>
     * <li>If configured, then reboot the server.</li>
     * <li>Send email if an email server has been configured.
     * for the admin user.  Add an entry in the UI..</li>
     * </ol></p>
     *
     * @param serverId
     * @param imageId
     * @param downLevelServer
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see BootServerComponent#installImage
     */
    public Integer installImage(int serverId, int imageId, int downLevelServer)
            throws DcmInteractionException;

    /**
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see BootServerComponent#installScriptedImage
     */
    public Integer installScriptedImage(int serverId, int imageId,
                                        int scriptedImageId, int customizationFlag)
            throws DcmInteractionException;

    /**
     * Replicate a device.
     *
     * If the Boot Server does not support replication then this method is not supported.
     * If the source and target servers have the same Boot Server, then that Boot Server
     * must support the replication.
     *
     * <p><ol>
     * <li>Clone the Replicated image on the target server.</li>
     * <li>Customize the Clone with the Factory Attributes that are associated with the Server.</li>
     * <li>Configure the boot server such that the image will be installed on the server when the server is next rebooted in Netboot mode.</li>
     * <li>Send email if an email server has been configured.
     * for the admin user.  Add an entry in the UI..</li>
     * </ol></p>
     *
     * @param replicatedImageId
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see BootServerComponent#replicateImage
     */
    public Integer replicateImage(int replicatedImageId, int serverId, int targetServerId, int finalSourceImageId, String options, String tmpDirectory, int snapshot)
            throws DcmInteractionException;

    /**
     * Restore a previously backup up image into the production image.
     * <p><ol>
     * <li>If the server is running, shutdown the server.</li>
     * <li>???Clone the Golden Master image in the Golden Master Subdirectory in the Boot Server.</li>
     * <li>Customize the Clone with the Factory Attributes that are associated with the Server.</li>
     * <li>Configure the boot server such that the image will be installed on the server when the server is next rebooted in Netboot mode.</li>
     * <li>If configured, then reboot the server.</li>
     * <li>Send email if an email server has been configured.
     * for the admin user.  Add an entry in the UI..</li>
     * </ol></p>
     * @param backupConfigurationImageId
     * @param options The options to use in producing the restored image.
     * These include power cycle, environment variable locations, install flag
     * on the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.BootServerComponent#restoreBackupImage
     */
    public Integer restoreBackupImage(int backupConfigurationImageId,
                                      int serverId, int options, int updateServerImageId)
            throws DcmInteractionException;
}
