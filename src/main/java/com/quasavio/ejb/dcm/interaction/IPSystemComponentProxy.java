/*
 * Typed IPSystemComponent client that forwards address, interface and routing-table operations for
 * a server to the bean via the inherited call helper; create casts the home under
 * IPSystemComponentHome.JNDI_NAME. Boxed Integer parameters let callers pass null, which the proxy
 * forwards without substitution.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the IPSystemComponent bean (see BaseComponentProxy).
 */
public class IPSystemComponentProxy extends BaseComponentProxy<IPSystemComponent> implements IIPSystemComponentProxy {

    public IPSystemComponent create() {
        return create(IPSystemComponentHome.JNDI_NAME, home -> ((IPSystemComponentHome) home).create());
    }

    /**
     * interfaceId and deviceId are boxed and may be null; address, gateway and subnetwork are raw
     * Strings with no format check.
     */
    public Integer addIPAddress(int serverId, Integer interfaceId, Integer deviceId, int INT_type, String address, String gateway, String subnetwork, boolean enabled)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addIPAddress(serverId, interfaceId, deviceId, INT_type, address, gateway, subnetwork, enabled));
    }

    public Integer addNetworkInterface(int serverId, Integer INT_type, int interfaceIndex, String name, String description, String mediaAccessControl, boolean enabled)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addNetworkInterface(serverId, INT_type, interfaceIndex, name, description, mediaAccessControl, enabled));
    }

    /**
     * defaultGatewayId is boxed and may be null, while addAdditionalRoutes is an int rather than a
     * boolean and goes through as given.
     */
    public Integer applyRoutingTable(int serverId, Integer defaultGatewayId, int tableId, int addAdditionalRoutes, boolean deleteDefaultRoute)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.applyRoutingTable(serverId, defaultGatewayId, tableId, addAdditionalRoutes, deleteDefaultRoute));
    }

    /**
     * The parameters reach bean.removeIPAddress in exactly this order; filesystemId is boxed and
     * may be null.
     */
    public Integer removeIPAddress(int serverId, Integer filesystemId, int mountPoint_id, String mountPoint_name)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeIPAddress(serverId, filesystemId, mountPoint_id, mountPoint_name));
    }

    public Integer removeNetworkInterface(int physicalNetworkInterfaceId, int externalResourceId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeNetworkInterface(physicalNetworkInterfaceId, externalResourceId));
    }
}
