/*
 * Typed OperatingSystemComponent client covering network interfaces, routing tables, physical
 * volumes and reboots on a server; each method forwards its arguments in declared order to the
 * same-named bean method through the inherited call helper, and create casts the home under
 * OperatingSystemComponentHome.JNDI_NAME. Nothing is cached between calls.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the OperatingSystemComponent bean (see BaseComponentProxy).
 */
public class OperatingSystemComponentProxy extends BaseComponentProxy<OperatingSystemComponent> implements IOperatingSystemComponentProxy {

    public OperatingSystemComponent create() {
        return create(OperatingSystemComponentHome.JNDI_NAME, home -> ((OperatingSystemComponentHome) home).create());
    }

    /**
     * INT_deviceId is boxed and may be null while deviceId is a plain int; both are forwarded side
     * by side, so their order must match the bean.
     */
    public Integer addNetworkInterface(int serverId, int networkInterfaceId, Integer INT_deviceId, int deviceId, String name, String address, String mediaAccessControl, boolean enabled)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addNetworkInterface(serverId, networkInterfaceId, INT_deviceId, deviceId, name, address, mediaAccessControl, enabled));
    }

    /**
     * Here INT_deviceId is an int, unlike in addNetworkInterface, so null cannot be passed for it.
     */
    public Integer applyRoutingTable(int serverId, int INT_deviceId, int deviceId, int additionalRoutes, boolean deleteDefaultRoute)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.applyRoutingTable(serverId, INT_deviceId, deviceId, additionalRoutes, deleteDefaultRoute));
    }

    public Integer createDASDPhysicalVolume(int serverId, int volumeId, int partitionId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createDASDPhysicalVolume(serverId, volumeId, partitionId));
    }

    /**
     * The SAN variant takes partitionId before fabricId and volumeId, while the DASD variant takes
     * volumeId then partitionId; mixing them up still compiles.
     */
    public Integer createSANPhysicalVolume(int serverId, int partitionId, int fabricId, int volumeId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createSANPhysicalVolume(serverId, partitionId, fabricId, volumeId));
    }

    public Integer removeNetworkInterface(int serverId, int networkInterfaceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeNetworkInterface(serverId, networkInterfaceId));
    }

    public Integer removePhysicalVolume(int serverId, int volumeId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removePhysicalVolume(serverId, volumeId));
    }

    /**
     * Both reboot variants pass serverId and templateId identically; any difference between async
     * and sync lies in the bean method.
     */
    public Integer softwareRebootAsync(int serverId, int templateId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.softwareRebootAsync(serverId, templateId));
    }

    public Integer softwareRebootSync(int serverId, int templateId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.softwareRebootSync(serverId, templateId));
    }
}
