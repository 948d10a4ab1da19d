/*
 * Caller-side access to the IP system bean. create returns a remote IPSystemComponent, whose five
 * methods have the same names and parameter lists as the five business methods here. The
 * difference is in the exceptions: these declare the unchecked EJBException plus
 * DcmInteractionException, where the remote interface declares RemoteException. Callers of the
 * proxy therefore never handle RemoteException. Parameters typed Integer can be passed as null,
 * while the int and boolean ones always carry a value.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to an IP system component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.IPSystemComponent
 */
public interface IIPSystemComponentProxy {
    /**
     * Declares no checked exception, so a failure to reach the bean can only surface as an
     * unchecked exception.
     */
    public IPSystemComponent create();

    /**
     * Declares no exceptions and returns nothing, so the caller gets no result from it.
     */
    public void remove();

    /**
     * @see IPSystemComponent#addIPAddress
     */
    public Integer addIPAddress(int serverId, Integer interfaceId,
                                Integer deviceId, int INT_type, String address,
                                String gateway, String subnetwork,
                                boolean enabled)
            throws EJBException, DcmInteractionException;

    /**
     * @see IPSystemComponent#addNetworkInterface
     */
    public Integer addNetworkInterface(int serverId, Integer INT_type,
                                       int interfaceIndex, String name,
                                       String description, String mediaAccessControl,
                                       boolean enabled)
            throws EJBException, DcmInteractionException;

    /**
     * @see IPSystemComponent#applyRoutingTable
     */
    public Integer applyRoutingTable(int serverId, Integer defaultGatewayId,
                                     int tableId, int addAdditionalRoutes,
                                     boolean deleteDefaultRoute)
            throws EJBException, DcmInteractionException;

    /**
     * @see IPSystemComponent#removeIPAddress
     */
    public Integer removeIPAddress(int serverId, Integer filesystemId,
                                   int mountPoint_id, String mountPoint_name)
            throws EJBException, DcmInteractionException;

    /**
     * @see IPSystemComponent#removeNetworkInterface
     */
    public Integer removeNetworkInterface(int physicalNetworkInterfaceId,
                                          int externalResourceId)
            throws EJBException, DcmInteractionException;
}
