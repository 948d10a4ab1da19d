package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the BackupResourceComponent bean (see BaseComponentProxy).
 */
public class BackupResourceComponentProxy extends BaseComponentProxy<BackupResourceComponent> implements IBackupResourceComponentProxy {

    public BackupResourceComponent create() {
        return create(BackupResourceComponentHome.JNDI_NAME, home -> ((BackupResourceComponentHome) home).create());
    }

    public Integer backup(int resourceId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.backup(resourceId, target));
    }

    public Integer restore(int resourceId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.restore(resourceId, target));
    }
}
