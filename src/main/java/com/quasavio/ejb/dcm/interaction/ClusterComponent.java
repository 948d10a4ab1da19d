/*
 * Remote EJB interface for changing a cluster's server membership and running rolling or live
 * upgrades. Each call is keyed by a dcm request id plus a second request id and returns an
 * Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ClusterComponent extends EJBObject {

    /**
     * addServer and removeServer take the second id as a nullable Integer. addRepairedServer and
     * removeFailedServer require a primitive int, so they cannot be given null.
     */
    public Integer addServer(int dcmRequestId,Integer xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer removeServer(int dcmRequestId,Integer xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer addRepairedServer(int dcmRequestId,int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer removeFailedServer(int dcmRequestId,int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer rollingUpgrade(int dcmRequestId,Integer xaSUpgradeRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer liveUpgrade(int dcmRequestId,Integer xaSUpgradeRequestId)
        throws DcmInteractionException, RemoteException;

}
