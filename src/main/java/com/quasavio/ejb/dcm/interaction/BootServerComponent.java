/*
 * Remote EJB interface for server image work: capturing, replicating, installing, restoring and
 * deleting images on target servers. Each call takes a request id first and returns an Integer.
 * Each may throw DcmInteractionException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface BootServerComponent extends EJBObject {

    public Integer captureBackupImage(int xaSRequestId, int operatingSystemTypeId, int targetServerId)
        throws DcmInteractionException, RemoteException;

    public Integer captureImage(int xaSRequestId, int targetServerId, int imageId)
        throws DcmInteractionException, RemoteException;

    /**
     * This is the only call that takes text arguments, a file name and a MAC string, alongside
     * numeric ids, a location and an options int.
     */
    public Integer replicateImage(
        int xaSRequestId, int imageId, int serverImageId,
        int location, String fileName, String mac, int xaSOptions)
        throws DcmInteractionException, RemoteException;

    public Integer installScriptedImage(
        int xaSRequestId, int targetServerId, int operatingSystemTypeId, int hardwareRebuild)
        throws DcmInteractionException, RemoteException;
        
    /**
     * The golden master install takes a script id, where installScriptedImage takes an int
     * hardwareRebuild instead.
     */
    public Integer installGoldenMasterImage(
    	int xaSRequestId, int targetServerId, int operatingSystemTypeId, int scriptId)
    	throws DcmInteractionException, RemoteException;

    public Integer installImage(int xaSRequestId, int disposition, int targetServerId)
        throws DcmInteractionException, RemoteException;

    public Integer restoreBackupImage(int xaSRequestId, int operatingSystemTypeId, int targetServerId, int backupImageId)
        throws DcmInteractionException, RemoteException;
        
    public Integer deleteImage(int xaSRequestId, int xaSImageId)
        throws DcmInteractionException, RemoteException;

}
