package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to an operating system component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent
 */
public interface IOperatingSystemComponentProxy {
    /**
     * createDASDPhysicalVolume is (serverId, volumeId, partitionId), but createSANPhysicalVolume
     * is (serverId, partitionId, fabricId, volumeId). volumeId and partitionId swap places between
     * the two, and the compiler cannot catch it. addNetworkInterface takes both an Integer
     * INT_deviceId, which may be null, and an int deviceId. applyRoutingTable takes INT_deviceId
     * as an int. Both reboot methods take templateId second.
     */
    public OperatingSystemComponent create();

    public void remove();

    /**
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#addNetworkInterface
     */
    public Integer addNetworkInterface(int serverId, int networkInterfaceId,
                                       Integer INT_deviceId, int deviceId,
                                       String name, String address,
                                       String mediaAccessControl,
                                       boolean enabled)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#applyRoutingTable
     */
    public Integer applyRoutingTable(int serverId, int INT_deviceId,
                                     int deviceId, int additionalRoutes,
                                     boolean deleteDefaultRoute)
            throws EJBException, DcmInteractionException;

    /**
     * Create a Dasd Physical Volume for the serverId specified.
     * The DasdPartitionSize is a property of the serverId.
     * The power (disk size) is only used if the Volume Group does not exist.
     *
     * @param serverId The virtual server to configure
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#createDASDPhysicalVolume
     */
    public Integer createDASDPhysicalVolume(int serverId, int volumeId,
                                            int partitionId)
            throws EJBException, DcmInteractionException;

    /**
     * Create a Dasd Physical Volume for the serverId specified.
     * The DasdPartitionSize is a property of the serverId.
     * The power (disk size) is only used if the Volume Group does not exist.
     *
     * @param serverId The server to configure
     * @param fabricId The FabricID to use for the volume
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#createSANPhysicalVolume
     */
    public Integer createSANPhysicalVolume(int serverId, int partitionId,
                                           int fabricId, int volumeId)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#removeNetworkInterface
     */
    public Integer removeNetworkInterface(int serverId, int networkInterfaceId)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a Dasd Physical Volume for the serverId specified.
     * The DasdPartitionSize is a property of the serverId.
     * The power (disk size) is only used if the Volume Group does not exist.
     *
     * @param serverId The virtual server to configure
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#removePhysicalVolume
     */
    public Integer removePhysicalVolume(int serverId, int volumeId)
            throws EJBException, DcmInteractionException;

    /**
     * Reboot the server.
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#softwareRebootAsync
     */
    public Integer softwareRebootAsync(int serverId, int templateId)
            throws EJBException, DcmInteractionException;

    /**
     * Reboot the server.
     * @see com.quasavio.ejb.dcm.interaction.OperatingSystemComponent#softwareRebootSync
     */
    public Integer softwareRebootSync(int serverId, int templateId)
            throws EJBException, DcmInteractionException;
}
