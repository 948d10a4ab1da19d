/*
 * Declares the remote calls that move a server into or out of a cluster and switch a cluster's
 * managed flag. Clients reach it through a bean created by ClusterManagerHome.
 */
package com.quasavio.ejb.resource;

import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for EJB ClusterManager: cluster membership and the managed flag, each change
 * published to the ClusterChangeListener subscribers.
 */
public interface ClusterManager extends EJBObject {
	void addServer(int clusterId, int serverId) throws ObjectNotFoundException, ObjectStateException, RemoteException;

	/**
	 * Only the server id is given, so the caller does not name the cluster the server leaves.
	 */
	void removeServer(int serverId) throws ObjectNotFoundException, RemoteException;

	void setManaged(int clusterId, boolean managed) throws ObjectNotFoundException, RemoteException;
}
