package com.quasavio.ejb.dcm.interaction;

/**
 * Client side of the BootServerComponent bean (see BaseComponentProxy).
 */
public class BootServerComponentProxy extends BaseComponentProxy<BootServerComponent> implements IBootServerComponentProxy {

    public BootServerComponent create() {
        return create(BootServerComponentHome.JNDI_NAME, home -> ((BootServerComponentHome) home).create());
    }

    public Integer captureBackupImage(int imageId, int serverId, int configurationOverridesImageId)
            throws DcmInteractionException {
        return call(bean -> bean.captureBackupImage(imageId, serverId, configurationOverridesImageId));
    }

    public Integer captureImage(int imageId, int serverId, int configurationOverridesImageId) throws DcmInteractionException {
        return call(bean -> bean.captureImage(imageId, serverId, configurationOverridesImageId));
    }

    public Integer deleteImage(int imageId, int updateConfigurationDatabase) throws DcmInteractionException {
        return call(bean -> bean.deleteImage(imageId, updateConfigurationDatabase));
    }

    public Integer installGoldenMasterImage(int serverId, int imageId, int restartImmediately, int outputMessages)
            throws DcmInteractionException {
        return call(bean -> bean.installGoldenMasterImage(serverId, imageId, restartImmediately, outputMessages));
    }

    public Integer installImage(int serverId, int imageId, int downLevelServer) throws DcmInteractionException {
        return call(bean -> bean.installImage(serverId, imageId, downLevelServer));
    }

    public Integer installScriptedImage(int serverId, int imageId, int scriptedImageId, int customizationFlag)
            throws DcmInteractionException {
        return call(bean -> bean.installScriptedImage(serverId, imageId, scriptedImageId, customizationFlag));
    }

    public Integer replicateImage(int replicatedImageId, int serverId, int targetServerId, int finalSourceImageId, String options, String tmpDirectory, int snapshot)
            throws DcmInteractionException {
        return call(bean -> bean.replicateImage(replicatedImageId, serverId, targetServerId, finalSourceImageId, options, tmpDirectory, snapshot));
    }

    public Integer restoreBackupImage(int backupConfigurationImageId, int serverId, int options, int updateServerImageId)
            throws DcmInteractionException {
        return call(bean -> bean.restoreBackupImage(backupConfigurationImageId, serverId, options, updateServerImageId));
    }
}
