/*
 * Remote EJB interface for moving files between servers and a file repository. Each of its three
 * calls returns an Integer and can fail with a DcmInteractionException or, being remote, a
 * RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

public interface FileRepositoryComponent extends javax.ejb.EJBObject {
    /**
     * Unlike putFile and removeFile, this call takes no file repository id, only the server, both
     * file paths, an int type and user and group strings.
     */
    public Integer getFile(int serverId, String localFile, String remoteFile,
                           int type, String user, String group)
            throws DcmInteractionException, RemoteException;

    public Integer putFile(int serverId, int fileRepositoryId,
                           String repositoryFile, String deviceFile,
                           String user, String group)
            throws DcmInteractionException, RemoteException;

    public Integer removeFile(int fileRepositoryId, String repositoryFile,
                              String deviceFile)
            throws DcmInteractionException, RemoteException;
}
