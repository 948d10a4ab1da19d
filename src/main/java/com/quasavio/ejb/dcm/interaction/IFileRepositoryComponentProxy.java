package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a FileRepositoryComponent component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.FileRepositoryComponent
 */
public interface IFileRepositoryComponentProxy {
    /**
     * Argument names differ from FileRepositoryComponent: fileMode against type, ownerId against
     * user, groupId against group. In putFile the third and fourth arguments are named fileName
     * and repositoryFileName here, but repositoryFile and deviceFile there, so only position
     * carries. removeFile's third argument is also named differently on each side. None of these
     * methods declare RemoteException, unlike the remote view returned by create.
     */
    public FileRepositoryComponent create();

    public void remove();

    /**
     * Get a file from the file repository to the serverId.
     * @param remoteFile The file on the file repository to get.
     * @param serverId The device to get the file to.
     * @param localFile
     * @param fileMode
     * @param ownerId If non null change the ownership of the fileName to the value of the ownerId attribute of the ownerId resource.
     * @param groupId If non null change the group ownership of the fileName to the value of the posixUid attribute of the groupId resource.
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @see FileRepositoryComponent#getFile
     */
    public Integer getFile(int serverId, String localFile, String remoteFile,
                           int fileMode, String ownerId, String groupId)
            throws EJBException, DcmInteractionException;

    /**
     * Put a file from the serverId to the fileRepositoryId.
     * @param serverId The device to put the file from.
     * @param fileName
     * @param fileRepositoryId
     * @param repositoryFileName The repositry name. If null or empty use the file name attribute of the asset inventory.
     * @param ownerId If non null change the ownership of the fileName to the value of the ownerId attribute of the ownerId resource.
     * @param groupId If non null change the group ownership of the fileName to the value of the posixUid attribute of the groupId resource.
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @see FileRepositoryComponent#putFile
     */
    public Integer putFile(int serverId, int fileRepositoryId,
                           String fileName, String repositoryFileName,
                           String ownerId, String groupId)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a file from the fileRepositoryId.
     * @param fileRepositoryId
     * @param repositoryFileName
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @see FileRepositoryComponent#removeFile
     */
    public Integer removeFile(int fileRepositoryId, String repositoryFileName,
                              String fileName)
            throws EJBException, DcmInteractionException;
}
