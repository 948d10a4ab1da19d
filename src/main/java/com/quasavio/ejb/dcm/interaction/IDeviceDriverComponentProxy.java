package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a device driver component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.DeviceDriverComponent
 */
public interface IDeviceDriverComponentProxy {
    /**
     * associate and dissociate both take (deviceDriverId, deviceId) as two ints, so swapping them
     * still compiles.
     */
    public DeviceDriverComponent create();

    public void remove();

    /**
     * Associate a driver with a device.
     * @see DeviceDriverComponent#associate
     */
    public Integer associate(int deviceDriverId, int deviceId)
            throws EJBException, DcmInteractionException;

    /**
     * Dissociate a driver from a device.
     * @see DeviceDriverComponent#dissociate
     */
    public Integer dissociate(int deviceDriverId, int deviceId)
            throws EJBException, DcmInteractionException;
}
