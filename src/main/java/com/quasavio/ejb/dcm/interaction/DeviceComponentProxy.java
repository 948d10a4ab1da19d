/*
 * Typed client for the DeviceComponent bean covering power, reboot, rebuild and initialize,
 * discovery, remote commands and file copies, attributes and service access points. Every
 * operation builds a lambda that calls the same-named bean method with the caller's arguments in
 * declared order and passes it to the inherited call helper; create supplies the bean by casting
 * the home found under DeviceComponentHome.JNDI_NAME. No state is held between calls and no
 * argument is checked here.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the DeviceComponent bean (see BaseComponentProxy).
 */
public class DeviceComponentProxy extends BaseComponentProxy<DeviceComponent> implements IDeviceComponentProxy {

    /**
     * This method declares no checked exception, so the base create cannot let the home's
     * CreateException or RemoteException pass through as checked; they are handled or wrapped
     * there.
     */
    public DeviceComponent create() {
        return create(DeviceComponentHome.JNDI_NAME, home -> ((DeviceComponentHome) home).create());
    }

    /**
     * Nine arguments, several sharing a type, are forwarded purely by position, so swapping
     * sourceFilename and sourceName, or targetPortType and protocol, still compiles and reaches
     * the bean unnoticed.
     */
    public Integer copyFile(int networkInterfaceId, String sourceFilename, String sourceName, int targetPortType, String targetDevice, String targetFileName, String password, String sharedName, int protocol)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.copyFile(networkInterfaceId, sourceFilename, sourceName, targetPortType, targetDevice, targetFileName, password, sharedName, protocol));
    }

    /**
     * credentialsResourceId is a boxed Integer and may be null; it and every String go to the bean
     * as given.
     */
    public Integer createServiceAccessPoint(int deviceId, String name, int port, int type, boolean enabled, int protocol, String hostname, String path, String description, Integer credentialsResourceId, boolean secure, String ownerEmail)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createServiceAccessPoint(deviceId, name, port, type, enabled, protocol, hostname, path, description, credentialsResourceId, secure, ownerEmail));
    }

    public Integer discover(int deviceId, int verifyRealTimeData) throws EJBException, DcmInteractionException {
        return call(bean -> bean.discover(deviceId, verifyRealTimeData));
    }

    public Integer discoverDrift(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.discoverDrift(deviceId));
    }

    /**
     * osPassword travels as a plain String captured by the lambda, and timeout is passed with no
     * conversion or range check.
     */
    public Integer executeCommand(int networkInterfaceId, String command, String osUsername, String osPassword, int timeout, String device_guid)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.executeCommand(networkInterfaceId, command, osUsername, osPassword, timeout, device_guid));
    }

    public Integer getAttribute(int deviceId, String domain, String name) throws EJBException, DcmInteractionException {
        return call(bean -> bean.getAttribute(deviceId, domain, name));
    }

    public Integer hardwareReboot(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.hardwareReboot(deviceId));
    }

    public Integer initialize(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.initialize(deviceId));
    }

    /**
     * count and the address String are forwarded without checks, so zero, negative or malformed
     * values reach the bean.
     */
    public Integer ping(int networkInterfaceId, String IpAddress, int count, String deviceName)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.ping(networkInterfaceId, IpAddress, count, deviceName));
    }

    public Integer powerOff(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.powerOff(deviceId));
    }

    public Integer powerOn(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.powerOn(deviceId));
    }

    public Integer reboot(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.reboot(deviceId));
    }

    public Integer rebuild(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.rebuild(deviceId));
    }

    public Integer removeServiceAccessPoint(int deviceId, int accessPointId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeServiceAccessPoint(deviceId, accessPointId));
    }

    public Integer setAttribute(int deviceId, String domain, String name, String type, String value)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.setAttribute(deviceId, domain, name, type, value));
    }

    /**
     * The async and sync reboots are forwarded identically, so any difference in waiting comes
     * from the bean method selected, not from this proxy.
     */
    public Integer softwareRebootAsync(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.softwareRebootAsync(deviceId));
    }

    public Integer softwareRebootSync(int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.softwareRebootSync(deviceId));
    }
}
