/*
 * Remote EJB interface for acting on a device. It covers power and reboot control, rebuild and
 * discovery, file copy and command execution, service access point setup and removal, attribute
 * get and set, ping and drift discovery. Most calls take only the request id; the others add the
 * details of the operation. Each returns an Integer and may throw DcmInteractionException or
 * RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DeviceComponent extends EJBObject {

	public Integer initialize(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer powerOn(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer powerOff(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer reboot(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	/**
	 * Software reboot comes as separate asynchronous and synchronous methods, next to a distinct
	 * hardware reboot.
	 */
	public Integer softwareRebootAsync(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer softwareRebootSync(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer hardwareReboot(int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer rebuild(
		int xaSRequestId)
		throws DcmInteractionException, RemoteException;

	public Integer discover(
		int xaSRequestId,
		int xaSServerId)
		throws DcmInteractionException, RemoteException;

	/**
	 * The access point is given by name and type id, together with credentials, a mode string and
	 * an int timeout.
	 */
	public Integer copyFile(
		int xaSRequestId,
		String localPath,
		String accessPointName,
		int accessPointTypeId,
		String remotePath,
		String user,
		String password,
		String mode,
		int timeOut)
		throws DcmInteractionException, RemoteException;

	/**
	 * The timeout is an int, and its unit is passed separately as a string.
	 */
	public Integer executeCommand(
		int xaSRequestId,
		String command,
		String user,
		String password,
		int timeout,
		String timeUnit)
		throws DcmInteractionException, RemoteException;

	/**
	 * Here the timeout is a nullable Integer, unlike the int timeouts of copyFile and
	 * executeCommand.
	 */
	public Integer createServiceAccessPoint(
		int xaSRequestId,
		String name,
		int accessPointTypeId,
		int deviceTypeId,
		boolean isSecured,
		int protocol,
		String hostname,
		String userName,
		String password,
		Integer timeout,
		boolean isOutOfBand,
		String cliFlag)
		throws DcmInteractionException, RemoteException;
		
	public Integer removeServiceAccessPoint(
		int xaSRequestId,
		int serviceAccessPointId)
		throws DcmInteractionException, RemoteException;
	
	public Integer setAttribute(
		int xaSRequestId,
		String targetHostname,
		String attribute,
		String value,
		String action)
		throws DcmInteractionException, RemoteException;
	
	public Integer getAttribute(
		int xaSRequestId,
		String targetHostname,
		String attribute)
		throws DcmInteractionException, RemoteException;
	
	/**
	 * Ping also takes its time unit as a string, next to an int packet size.
	 */
	public Integer ping(
		int xaSRequestId, 
		String networkAddress, 
		int packetSize, 
		String timeUnit)
		throws DcmInteractionException, RemoteException;
	
	public Integer discoverDrift(int xaSRequestId)
		throws DcmInteractionException, RemoteException;
}
