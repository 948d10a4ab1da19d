/*
 * Typed DiscoveryComponent client: start, stop, checkStatus, discover and update act on a
 * discovery id, drift and updateDcm take a task control id, and the on* methods relay device
 * events and device lists to the bean. Each builds a lambda over the same-named bean method and
 * hands it to the inherited call helper; create casts the home under
 * DiscoveryComponentHome.JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the DiscoveryComponent bean (see BaseComponentProxy).
 */
public class DiscoveryComponentProxy extends BaseComponentProxy<DiscoveryComponent> implements IDiscoveryComponentProxy {

    public DiscoveryComponent create() {
        return create(DiscoveryComponentHome.JNDI_NAME, home -> ((DiscoveryComponentHome) home).create());
    }

    public Integer checkStatus(int discovery) throws EJBException, DcmInteractionException {
        return call(bean -> bean.checkStatus(discovery));
    }

    public Integer discover(int discovery) throws EJBException, DcmInteractionException {
        return call(bean -> bean.discover(discovery));
    }

    public Integer drift(int taskControl, int driftMonitor) throws EJBException, DcmInteractionException {
        return call(bean -> bean.drift(taskControl, driftMonitor));
    }

    /**
     * This and the later on* and updateDcm methods list only DcmInteractionException; since
     * EJBException is unchecked, the compile-time contract matches the other methods and nothing
     * stops it propagating.
     */
    public Integer onDevice(int deviceId, int driftMonitor) throws DcmInteractionException {
        return call(bean -> bean.onDevice(deviceId, driftMonitor));
    }

    /**
     * monitorType is a free String passed through untouched; the three event methods share one
     * shape and differ only in the bean method they select.
     */
    public Integer onDeviceChangedEvent(int deviceId, int driftMonitor, String monitorType) throws DcmInteractionException {
        return call(bean -> bean.onDeviceChangedEvent(deviceId, driftMonitor, monitorType));
    }

    public Integer onDeviceRemovedEvent(int deviceId, int driftMonitor, String monitorType) throws DcmInteractionException {
        return call(bean -> bean.onDeviceRemovedEvent(deviceId, driftMonitor, monitorType));
    }

    public Integer onDeviceUpdatedEvent(int deviceId, int driftMonitor, String monitorType) throws DcmInteractionException {
        return call(bean -> bean.onDeviceUpdatedEvent(deviceId, driftMonitor, monitorType));
    }

    /**
     * virtualResourceArray is captured as the same array reference; a null or empty array is not
     * screened here.
     */
    public Integer onNewDevicesUpdateDcm(int configStateId, String[] virtualResourceArray) throws DcmInteractionException {
        return call(bean -> bean.onNewDevicesUpdateDcm(configStateId, virtualResourceArray));
    }

    public Integer onDevices(int configStateId, String[] virtualResourceArray) throws DcmInteractionException {
        return call(bean -> bean.onDevices(configStateId, virtualResourceArray));
    }

    public Integer start(int discovery) throws EJBException, DcmInteractionException {
        return call(bean -> bean.start(discovery));
    }

    public Integer stop(int discovery) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stop(discovery));
    }

    public Integer update(int discovery, int driverId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.update(discovery, driverId));
    }

    public Integer updateDcm(int taskControl, int configStateId, String[] virtualResourceArray) throws DcmInteractionException {
        return call(bean -> bean.updateDcm(taskControl, configStateId, virtualResourceArray));
    }
}
