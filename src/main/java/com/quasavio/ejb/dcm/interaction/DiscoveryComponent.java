/*
 * Remote EJB interface for discovery. It starts, stops and checks status, runs discovery on one
 * device or a set, checks drift, reacts to device removed, updated and changed events, and pushes
 * device ids to the dcm. Every method takes a request id first and returns an Integer. Each may
 * throw DcmInteractionException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DiscoveryComponent extends EJBObject {

    public Integer checkStatus(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer discover(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer drift(int xaSRequestId, int serverXaSId)
	    throws DcmInteractionException, RemoteException;

    /**
     * Multi-device calls pass device ids as a string array, while onDevice takes a single int id.
     */
    public Integer onDevices(int xaSRequestId, String[] deviceXaSIds)
        throws DcmInteractionException, RemoteException;

    public Integer onDevice(int xaSRequestId, int deviceXaSId)
        throws DcmInteractionException, RemoteException;
	/**
	 * These three event callbacks take a server id and one string each: a device name, device
	 * names, or a notification category.
	 */
	public Integer onDeviceRemovedEvent(int xaSRequestId, int serverXaSId, String deviceName)
		throws DcmInteractionException, RemoteException;
	public Integer onDeviceUpdatedEvent(int xaSRequestId, int serverXaSId, String deviceNames)
		throws DcmInteractionException, RemoteException;
	public Integer onDeviceChangedEvent(int xaSRequestId, int serverXaSId, String notificationCategory)
		throws DcmInteractionException, RemoteException;


    public Integer update(int xaSRequestId, int deviceId)
        throws DcmInteractionException, RemoteException;

    /**
     * updateDcm takes a second id between the request id and the device id array.
     */
    public Integer updateDcm(int xaSRequestId, int xaSCpId, String[] deviceXaSIds)
        throws DcmInteractionException, RemoteException;

	/**
		Notifies discovery of a set of new devices.

	@param xaSRequestId - this XaS request id.
	@param discoveredDeviceXaSIds - IDs of discovered devices, as instantiated in XaS.

*/
    public Integer onNewDevicesUpdateDcm(int xaSRequestId, String[] discoveredDeviceXaSIds)
        throws DcmInteractionException, RemoteException;

    public Integer start(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer stop(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

}
