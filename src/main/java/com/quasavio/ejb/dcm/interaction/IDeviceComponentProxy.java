package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a device component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.DeviceComponent
 */
public interface IDeviceComponentProxy {
    /**
     * Most methods take a deviceId. copyFile, executeCommand and ping take a networkInterfaceId
     * instead, so the first int belongs to a different id space there. The executeCommand timeout
     * is an int of milliseconds, which caps it at 2,147,483,647 ms, about 24.8 days.
     * createServiceAccessPoint takes twelve parameters. Its credentialsResourceId is an Integer
     * and may be null, and its port, type and protocol are all ints, so misordering them compiles.
     * hardwareReboot, reboot, softwareRebootSync, softwareRebootAsync, powerOn, powerOff, rebuild
     * and initialize all take a single deviceId and are told apart only by name. getAttribute and
     * setAttribute key the attribute by deviceId, domain and name.
     */
    public DeviceComponent create();

    /**
     * Declares no exception; a failure here surfaces only unchecked.
     */
    public void remove();

    /**
     * CopyFile  copies a file from one server to another.
     * The interaction parameters that have been provided overrides any default settings
     * on the network interfaces for this device.
     * @param sourceFilename
     * @param targetDevice
     * @throws javax.ejb.EJBException
     * @throws DcmInteractionException
     * @see DeviceComponent#copyFile
     */
    public Integer copyFile(int networkInterfaceId, String sourceFilename,
                            String sourceName,
                            int targetPortType,
                            String targetDevice,
                            String targetFileName,
                            String password,
                            String sharedName,
                            int protocol)
            throws EJBException, DcmInteractionException;

    /**
     * Create a ServiceAccessPoint on the device.
     *
     * @param deviceId
     * @param name
     * @param port
     * @param type
     * @param enabled
     * @param protocol
     * @param hostname
     * @param path
     * @param description
     * @param credentialsResourceId
     * @param secure
     * @param ownerEmail
     * @return The id of the access point. 0 if a direct passthrough, -1 if error
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer createServiceAccessPoint(int deviceId, String name, int port, int type, boolean enabled, int protocol, String hostname, String path,
                                            String description, Integer credentialsResourceId, boolean secure, String ownerEmail)
            throws EJBException, DcmInteractionException;

    /**
     * Discover the device.
     * @see DeviceComponent#discover
     */
    public Integer discover(int deviceId, int verifyRealTimeData)
            throws EJBException, DcmInteractionException;

    /**
     * Discover the drift of the device.
     * @see DeviceComponent#discoverDrift
     */
    public Integer discoverDrift(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Execute commands to the server using this network interface.
     * @param networkInterfaceId
     * @param command
     * @param osUsername
     * @param osPassword
     * @param timeout In milliseconds.
     * @param device_guid
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws javax.ejb.EJBException
     * @throws DcmInteractionException
     * @see DeviceComponent#executeCommand
     */
    public Integer executeCommand(int networkInterfaceId, String command,
                                  String osUsername, String osPassword,
                                  int timeout, String device_guid)
            throws EJBException, DcmInteractionException;

    /**
     * @see DeviceComponent#getAttribute
     */
    public Integer getAttribute(int deviceId, String domain,
                                String name) throws EJBException, DcmInteractionException;

    /**
     * Reboot the server.
     * If this fails, or does not respond within the configured time period, power cycle the server.
     * @see DeviceComponent#hardwareReboot
     */
    public Integer hardwareReboot(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Initialize the managed Object.
     * @see com.quasavio.ejb.dcm.interaction.DeviceComponent#initialize
     */
    public Integer initialize(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Ping a server or device.
     * The ping command shall be executed on one server in the cluster based on the network interface and method
     * configured in the DeviceConfiguration.
     * [NYI - have an optional parameter to id which server if not associated.]
     * @param networkInterfaceId The network interface to use.
     * @param IpAddress
     * @param count
     * @param deviceName
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * This operation should return failed if the project does not have a controller
     * associated with it.
     * @see com.quasavio.ejb.dcm.interaction.DeviceComponent#ping
     */
    public Integer ping(int networkInterfaceId, String IpAddress, int count,
                        String deviceName)
            throws EJBException, DcmInteractionException;

    /**
     * Power the server off
     * Handle this at the cluster until it is correctly implemented here
     * @see DeviceComponent#powerOff
     */
    public Integer powerOff(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Power the server on
     * @see DeviceComponent#powerOn
     */
    public Integer powerOn(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Reboot the server.
     * If this fails, or does not respond within the configured time period, power cycle the server.
     * @see DeviceComponent#reboot
     */
    public Integer reboot(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Rebuild the server image on this managed object.
     * @see com.quasavio.ejb.dcm.interaction.DeviceComponent#rebuild
     */
    public Integer rebuild(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a ServiceAccessPoint from the device.
     * @param accessPointId A reference to an access point to delete.
     * @return The id of the access point in the network node. 0 if a direct passthrough, -1 if error
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer removeServiceAccessPoint(int deviceId, int accessPointId)
            throws EJBException, DcmInteractionException;

    /**
     * Set the attribute to a given value
     * @see DeviceComponent#setAttribute
     */
    public Integer setAttribute(int deviceId, String domain, String name,
                                String type, String value)
            throws EJBException, DcmInteractionException;

    /**
     * Asyncronously Reboot the server.
     *  If the Controller is not available or if the reboot on the Device Controller fails, try again
     * @see com.quasavio.ejb.dcm.interaction.DeviceComponent#softwareRebootAsync
     */
    public Integer softwareRebootAsync(int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Reboot the server.
     *  If the Controller is not available or if the reboot on the Device Controller fails, try again
     * @see com.quasavio.ejb.dcm.interaction.DeviceComponent#softwareRebootSync
     */
    public Integer softwareRebootSync(int deviceId)
            throws EJBException, DcmInteractionException;
}
