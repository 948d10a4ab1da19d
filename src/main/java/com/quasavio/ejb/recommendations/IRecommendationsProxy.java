/*
 * Local view of the Recommendations bean used by the resource broker and by fault management. It
 * records delta-server recommendations and sends failed or repaired servers through the deployment
 * engine.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * Local Proxy interface for EJB Recommendations.
 */
public interface IRecommendationsProxy {
	Recommendations create();

	void remove();

	/** Records the recommended delta servers (parallel arrays), one recommendation a cluster. */
	void processRecommendations(int[] clusterIds, int[] deltas, String[] reasons);

	/**
	 * Takes the failed server out of the cluster; an unknown cluster or server gives
	 * ObjectNotFoundException.
	 */
	void removeFailedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException;

	void addRepairedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException;
}
