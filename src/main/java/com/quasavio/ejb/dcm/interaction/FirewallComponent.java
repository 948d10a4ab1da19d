/*
 * Remote EJB interface that manages ACLs on a server's interface. Every call takes serverId and
 * interfaceId first; disableACL and enableACL also take an aclId, and enableACL adds an int
 * direction.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

public interface FirewallComponent extends javax.ejb.EJBObject {
    public Integer addACL(int serverId, int interfaceId)
            throws DcmInteractionException, RemoteException;

    public Integer disableACL(int serverId, int interfaceId, int aclId)
            throws DcmInteractionException, RemoteException;

    public Integer enableACL(int serverId, int interfaceId, int aclId,
                             int direction)
            throws DcmInteractionException, RemoteException;

    public Integer removeACL(int serverId, int interfaceId)
            throws DcmInteractionException, RemoteException;
}
