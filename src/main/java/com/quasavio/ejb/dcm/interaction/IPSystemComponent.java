/*
 * Remote EJB interface for managing IP addresses, network interfaces and routing tables on a
 * server. Each call returns an Integer and declares DcmInteractionException and RemoteException.
 * Boxed Integer parameters may be null, while int and boolean ones always have a value.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

/**
 *  See IIPSystemComponentProxy for information on these methods
 */
public interface IPSystemComponent extends javax.ejb.EJBObject {
    /**
     * interfaceId and deviceId are boxed and may be null; INT_type is a primitive, so it always
     * has a value.
     */
    public Integer addIPAddress(int serverId, Integer interfaceId,
                                Integer deviceId, int INT_type, String address,
                                String gateway, String subnetwork,
                                boolean enabled)
            throws DcmInteractionException, RemoteException;

    /**
     * Of the ids, only INT_type is boxed here, and interfaceIndex is a primitive int.
     */
    public Integer addNetworkInterface(int serverId, Integer INT_type,
                                       int interfaceIndex, String name,
                                       String description, String mediaAccessControl,
                                       boolean enabled)
            throws DcmInteractionException, RemoteException;

    /**
     * defaultGatewayId is boxed and may be null; tableId and addAdditionalRoutes are ints.
     */
    public Integer applyRoutingTable(int serverId, Integer defaultGatewayId,
                                     int tableId, int addAdditionalRoutes,
                                     boolean deleteDefaultRoute)
            throws DcmInteractionException, RemoteException;

    /**
     * filesystemId may be null, and the mount point is passed both as an int id and as a name.
     */
    public Integer removeIPAddress(int serverId, Integer filesystemId,
                                   int mountPoint_id, String mountPoint_name)
            throws DcmInteractionException, RemoteException;

    /**
     * This is the only call here that does not take a serverId; both of its ids are ints.
     */
    public Integer removeNetworkInterface(int physicalNetworkInterfaceId,
                                          int externalResourceId)
            throws DcmInteractionException, RemoteException;
}
