/*
 * Remote business methods of the recommendations service. The resource broker submits
 * recommendations, an operator deploys, undeploys, approves or declines them, fault management
 * removes failed and re-adds repaired servers, and the deployment side reports the end of a
 * recommendation's deployment through recommendationDeployed.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.ejb.operatingmode.InvalidOperationsModeException;
import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for EJB Recommendations.
 */
public interface Recommendations extends EJBObject {
	/**
	 * clusters, deltas and reasons are parallel arrays: entry i of each belongs to the same
	 * cluster.
	 */
	void processRecommendations(int[] clusters, int[] deltas, String[] reasons) throws RemoteException;

	/**
	 * Fails with InvalidOperationsModeException when the cluster is in maintenance. Each server is
	 * requested as a separate add.
	 */
	void deploy(int clusterId, int numberOfServers, String approvedBy, String description)
			throws ObjectNotFoundException, InvalidOperationsModeException, InsufficientResourcesException, RemoteException;

	void undeploySpecificServer(int clusterId, Integer serverId, String approvedBy, String description)
			throws ObjectNotFoundException, InvalidOperationsModeException, RemoteException;

	/**
	 * Approving and declining both need a pending recommendation; once it has been decided or made
	 * obsolete, ObsoleteRecommendationException is thrown.
	 */
	void declineRecommendation(int recommendationId, String approvedBy, String description)
			throws ObjectNotFoundException, ObsoleteRecommendationException, RemoteException;

	void approveRecommendation(int recommendationId, String approvedBy, String description)
			throws ObjectNotFoundException, ObsoleteRecommendationException, RemoteException;

	void removeFailedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException, RemoteException;

	void addRepairedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException, RemoteException;

	/**
	 * successful chooses the final state recorded for the recommendation and its requests.
	 */
	void recommendationDeployed(int recommendationId, boolean successful) throws RemoteException;
}
