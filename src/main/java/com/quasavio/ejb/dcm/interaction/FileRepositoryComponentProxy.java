/*
 * Typed FileRepositoryComponent client that forwards get, put and remove file requests to the bean
 * through the inherited call helper; create casts the home found under
 * FileRepositoryComponentHome.JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the FileRepositoryComponent bean (see BaseComponentProxy).
 */
public class FileRepositoryComponentProxy extends BaseComponentProxy<FileRepositoryComponent> implements IFileRepositoryComponentProxy {

    public FileRepositoryComponent create() {
        return create(FileRepositoryComponentHome.JNDI_NAME, home -> ((FileRepositoryComponentHome) home).create());
    }

    /**
     * Path, owner and group Strings go through untouched and fileMode passes as a plain int with
     * no mask or range check; several adjacent Strings make argument order easy to get wrong.
     */
    public Integer getFile(int serverId, String localFile, String remoteFile, int fileMode, String ownerId, String groupId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.getFile(serverId, localFile, remoteFile, fileMode, ownerId, groupId));
    }

    public Integer putFile(int serverId, int fileRepositoryId, String fileName, String repositoryFileName, String ownerId, String groupId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.putFile(serverId, fileRepositoryId, fileName, repositoryFileName, ownerId, groupId));
    }

    public Integer removeFile(int fileRepositoryId, String repositoryFileName, String fileName)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeFile(fileRepositoryId, repositoryFileName, fileName));
    }
}
