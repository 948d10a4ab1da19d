/*
 * Typed DeviceDriverComponent client whose two operations forward a driver id and a device id to
 * the bean through the inherited call helper; create casts the home under
 * DeviceDriverComponentHome.JNDI_NAME. Both ids are ints, so their order is checked only by
 * position.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the DeviceDriverComponent bean (see BaseComponentProxy).
 */
public class DeviceDriverComponentProxy extends BaseComponentProxy<DeviceDriverComponent> implements IDeviceDriverComponentProxy {

    public DeviceDriverComponent create() {
        return create(DeviceDriverComponentHome.JNDI_NAME, home -> ((DeviceDriverComponentHome) home).create());
    }

    public Integer associate(int deviceDriverId, int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.associate(deviceDriverId, deviceId));
    }

    public Integer dissociate(int deviceDriverId, int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.dissociate(deviceDriverId, deviceId));
    }
}
