/*
 * Typed MonitoringApplicationComponent client: configure, start, stop and remove monitoring each
 * forward a server id and a resource id to the bean via the inherited call helper, and create
 * casts the home under MonitoringApplicationComponentHome.JNDI_NAME. The proxy enforces no order
 * among these calls.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the MonitoringApplicationComponent bean (see BaseComponentProxy).
 */
public class MonitoringApplicationComponentProxy extends BaseComponentProxy<MonitoringApplicationComponent> implements IMonitoringApplicationComponentProxy {

    public MonitoringApplicationComponent create() {
        return create(MonitoringApplicationComponentHome.JNDI_NAME, home -> ((MonitoringApplicationComponentHome) home).create());
    }

    /**
     * Only configureMonitoring carries serialNumber; it is passed as an unchecked int.
     */
    public Integer configureMonitoring(int serverId, int resourceId, int serialNumber)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.configureMonitoring(serverId, resourceId, serialNumber));
    }

    public Integer removeMonitoring(int serverId, int resourceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeMonitoring(serverId, resourceId));
    }

    public Integer startMonitoring(int serverId, int resourceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.startMonitoring(serverId, resourceId));
    }

    public Integer stopMonitoring(int serverId, int resourceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stopMonitoring(serverId, resourceId));
    }
}
