package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a discovery component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent
 */
public interface IDiscoveryComponentProxy {
    /**
     * Only some methods declare EJBException. The on… methods and updateDcm list
     * DcmInteractionException alone, which makes no compile difference because EJBException is
     * unchecked. checkStatus, discover, start, stop and update take the discovery id first. The
     * three onDevice…Event methods share one signature, (deviceId, driftMonitor, monitorType), as
     * do onNewDevicesUpdateDcm and onDevices with (configStateId, String[]). Calling the wrong one
     * compiles. updateDcm and drift take taskControl first.
     */
    public DiscoveryComponent create();

    /**
     * Declares no exception; failures surface unchecked.
     */
    public void remove();

    /**
     * Check the status of a discovery process.
     * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent#checkStatus
     */
    public Integer checkStatus(int discovery)
            throws EJBException, DcmInteractionException;

    /**
     * Do a discovery
     * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent#discover
     */
    public Integer discover(int discovery)
            throws EJBException, DcmInteractionException;

    /**
     * Do a NV drift of one device
     * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent#drift
     */
    public Integer drift(int taskControl, int driftMonitor)
            throws EJBException, DcmInteractionException;

    /**
     * After the drift capture of one device is done this API is called to do the drift compare.
     * This should not be called directly. Use the drift API to drift capture and drift compare a device. 
     * @param deviceId
     * @param driftMonitor 
     * @see DiscoveryComponent#onDevice
     */
    public Integer onDevice(int deviceId, int driftMonitor) throws DcmInteractionException;
    
	/*
	 *  Methods to register new drift monitors based on new state monitors.
	 *  Called by Device Controller in response to creation of new objects on the device.
	 */

	/**
	* When we receive an onStateMonitorChangedEvent the Controller logic calls this API indicating
	* we need to do a drift capture of one State Monitor of a device from the device itself. The Controller
	* stuffs the State Monitor ID as well as the Device ID. The invoking API can get details of the device
	* and the state monitor through this information.
	* @param driftMonitor - this is an Integer replacement of State Monitor ID whose drift capture is to be
	* done from the device.
	* @param deviceId - the device for which the drift capture should be done for the above driftMonitor.
    */
     public Integer onDeviceChangedEvent(int deviceId, int driftMonitor, String monitorType)       
                   throws DcmInteractionException;

	/**
	* When we receive an onStateMonitorRemovedEvent the Controller logic calls this API indicating
	* we need to remove the corresponding drift monitor of a device from the device itself. The Controller
	* stuffs the State Monitor ID as well as the Device ID. The invoking API can get details of the device
	* and the state monitor through this information.
	* @param driftMonitor - this is an Integer replacement of State Monitor ID whose drift capture is to be
	* done from the device.
	* @param deviceId - the device for which the drift capture should be done for the above driftMonitor.
    */
     public Integer onDeviceRemovedEvent(int deviceId, int driftMonitor, String monitorType)       
                   throws DcmInteractionException;

	/**
	* When we receive an onStateMonitorUpdatedEvent the Controller logic calls this API indicating
	* we need to remove the corresponding drift monitor of a device from the device itself and recapture
	* it to getting the values. The Controller
	* stuffs the State Monitor ID as well as the Device ID. The invoking API can get details of the device
	* and the state monitor through this information.
	* @param driftMonitor - this is an Integer replacement of State Monitor ID whose drift capture is to be
	* done from the device.
	* @param deviceId - the device for which the drift capture should be done for the above driftMonitor.
    */
     public Integer onDeviceUpdatedEvent(int deviceId, int driftMonitor, String monitorType)       
                   throws DcmInteractionException;


     /**
	 *
	 * This invokes the change processor with push for all the new devices which matched the newly created state
	 * monitor. This API is invoked on the Deployment Manager.
	 * 
	 * @param configStateId
	 * @param virtualResourceArray
	 * @throws DcmInteractionException
	 */
     public Integer onNewDevicesUpdateDcm ( int configStateId, String[] virtualResourceArray ) throws DcmInteractionException;

     /**
	 *
	 * This invokes the change processor with push for all the new devices which matched the newly created state
	 * monitor. This API is invoked on the Device Controller.
	 * 
	 * @param configStateId
	 * @param virtualResourceArray
	 * @throws DcmInteractionException
	 */

     public Integer onDevices(int configStateId, String[] virtualResourceArray) throws DcmInteractionException;


    /**
     * Start discovery manager
     * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent#startDiscoveryManager
     */
    public Integer start(int discovery)
            throws EJBException, DcmInteractionException;

    /**
     * Stop discovery manager
     * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent#stopDiscoveryManager
     */
    public Integer stop(int discovery)
            throws EJBException, DcmInteractionException;

    /**
     * Update the discovery component using a driver resource.
     * @param discovery
     * @param driverId
     * @see com.quasavio.ejb.dcm.interaction.DiscoveryComponent#update
     */
    public Integer update(int discovery, int driverId)
            throws EJBException, DcmInteractionException;

	/**
	 * Change a set of devices desired state e.g. when the config state for a set of devices need to
	 * be changed 
	 * 
	 * @param taskControl
	 * @param configStateId
	 * @param virtualResourceArray
	 * @throws DcmInteractionException
	 */
	public Integer updateDcm(int taskControl, int configStateId, String[] virtualResourceArray) throws DcmInteractionException;

}
