/*
 * Remote business methods through which fault management reports a failure or a repair of one DCM
 * device: a server, an administration server, a load balancer, a switch or a network interface.
 * Each device is named by its id.
 */
package com.quasavio.ejb.faultmanagement;

import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for EJB FaultManagement: failure (true) and repair (false) reports of the
 * fault management integration.
 */
public interface FaultManagement extends EJBObject {
	void serverEvent(int serverId, boolean failure) throws ObjectNotFoundException, RemoteException;

	void adminServerEvent(int serverId, boolean failure) throws ObjectNotFoundException, RemoteException;

	void loadBalancerEvent(int lbalancerId, boolean failure) throws ObjectNotFoundException, RemoteException;

	void switchEvent(int switchId, boolean failure) throws ObjectNotFoundException, RemoteException;

	void networkInterfaceEvent(int ifaceId, boolean failure) throws ObjectNotFoundException, RemoteException;
}
