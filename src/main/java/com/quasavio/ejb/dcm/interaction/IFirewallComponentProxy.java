/*
 * Caller-side access to the firewall bean: create returns a remote FirewallComponent. The four ACL
 * calls declare the unchecked EJBException plus DcmInteractionException, so callers do not handle
 * RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a firewall component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.FirewallComponent
 */
public interface IFirewallComponentProxy {
    public FirewallComponent create();

    public void remove();

    /**
     * Here aclId comes first and serverId second, while FirewallComponent.addACL takes serverId
     * then interfaceId, so follow this signature's order when calling through the proxy.
     */
    public Integer addACL(int aclId, int serverId)
            throws EJBException, DcmInteractionException;

    public Integer disableACL(int aclId, int serverId, int deviceId)
            throws EJBException, DcmInteractionException;

    public Integer enableACL(int aclId, int serverId, int deviceId,
                             int networkInterfaceId)
            throws EJBException, DcmInteractionException;

    public Integer removeACL(int aclId, int serverId)
            throws EJBException, DcmInteractionException;
}
