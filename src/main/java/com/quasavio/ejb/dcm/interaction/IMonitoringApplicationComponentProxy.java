package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a monitoring application component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.MonitoringApplicationComponent
 */
public interface IMonitoringApplicationComponentProxy {
    /**
     * All four methods take (serverId, resourceId). configureMonitoring adds serialNumber as a
     * third int, so dropping or misplacing it changes which id lands where.
     */
    public MonitoringApplicationComponent create();

    public void remove();

    /**
     * Configure the Monitoring Application.
     * Do the first initialization as required.
     * The user id, server class, port, etc.. should have been set by one of the updates.
     * @see com.quasavio.ejb.dcm.interaction.MonitoringApplicationComponent#configureMonitoring
     */
    public Integer configureMonitoring(int serverId, int resourceId,
                                       int serialNumber)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the Monitoring Application.
     * Do the last cleanup operation.
     * The user id, server class, port, etc.. should have been set by one of the updates.
     * @see com.quasavio.ejb.dcm.interaction.MonitoringApplicationComponent#removeMonitoring
     */
    public Integer removeMonitoring(int serverId, int resourceId)
            throws EJBException, DcmInteractionException;

    /**
     * Start the Monitoring Application.
     * The name of the object does *not* need to be set.
     * @see com.quasavio.ejb.dcm.interaction.MonitoringApplicationComponent#startMonitoring
     */
    public Integer startMonitoring(int serverId, int resourceId)
            throws EJBException, DcmInteractionException;

    /**
     * Stop the Monitoring Application.
     * The name of the object does *not* need to be set.
     * @see com.quasavio.ejb.dcm.interaction.MonitoringApplicationComponent#stopMonitoring
     */
    public Integer stopMonitoring(int serverId, int resourceId)
            throws EJBException, DcmInteractionException;
}
