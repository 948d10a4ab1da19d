/*
 * Forwards Recommendations calls to the remote bean. create looks up
 * RecommendationsHome.JNDI_NAME, and each method hands run a lambda that calls the bean method of
 * the same name with unchanged arguments. Only the calls declared by IRecommendationsProxy are
 * offered here.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.ejb.util.KanahaEJBProxy;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * Client side of the Recommendations bean (see KanahaEJBProxy).
 */
public class RecommendationsProxy extends KanahaEJBProxy<Recommendations> implements IRecommendationsProxy {

	public Recommendations create() {
		// Casts the looked-up home to RecommendationsHome before it creates the remote bean.
		return create(RecommendationsHome.JNDI_NAME, home -> ((RecommendationsHome) home).create());
	}

	public void processRecommendations(int[] clusterIds, int[] deltas, String[] reasons) {
		// The three arrays are passed through unchanged, so they must stay parallel for the bean.
		run(bean -> bean.processRecommendations(clusterIds, deltas, reasons));
	}

	public void removeFailedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException {
		run(bean -> bean.removeFailedServer(clusterId, serverId, description));
	}

	public void addRepairedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException {
		run(bean -> bean.addRepairedServer(clusterId, serverId, description));
	}
}
