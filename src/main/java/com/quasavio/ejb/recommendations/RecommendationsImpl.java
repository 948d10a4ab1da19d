/*
 * A new batch first makes a cluster's pending recommendations obsolete, so only the newest one can
 * be approved. Approval records the decision before any server request is made.
 * recommendationDeployed later closes the recommendation and its requests with the same state,
 * DEPLOYED or FAILED. All work runs on the connection the caller passes in.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.ejb.operatingmode.EffectiveModeImpl;
import com.quasavio.ejb.operatingmode.InvalidOperationsModeException;
import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.OperatingModeType;
import com.quasavio.kanaha.datacentermodel.Recommendation;
import com.quasavio.kanaha.datacentermodel.RecommendationRequest;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.jms.invocation.Encoder;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import javax.ejb.EJBException;

/**
 * The recommendations of the resource broker and the manual and fault-management changes of
 * clusters. Each recommendation becomes a row; in a cluster in AUTOMATIC mode it is deployed at
 * once, in MANUAL mode it waits for approval, in MAINTENANCE it is dropped. Deploying asks the
 * deployment engine (DEFacade) for one add- or remove-server request a server and announces
 * the start and end to the RecommendationChangeListener subscribers.
 */
class RecommendationsImpl {

	/**
	 * Written as the deciding party when no operator is involved: automatic deployment and
	 * fault-management changes.
	 */
	static final String SYSTEM = "system";

	private final DEFacade deFacade;

	private final DAOFactory daos;

	RecommendationsImpl(DAOFactory daos) {
		// Uses a DEFacadeImpl over the same DAOs; the two-argument constructor accepts any
		// DEFacade.
		this(daos, new DEFacadeImpl(daos));
	}

	RecommendationsImpl(DAOFactory daos, DEFacade deFacade) {
		this.daos = daos;
		this.deFacade = deFacade;
	}

	/**
	 * deltas and reasons must be at least as long as clusters, otherwise the loop ends with
	 * ArrayIndexOutOfBoundsException. For example, a cluster in AUTOMATIC mode with a delta of -2
	 * has its recommendation created and at once approved, which leads to two remove requests.
	 */
	void processRecommendations(Connection conn, int[] clusters, int[] deltas, String[] reasons) {
		for (int i = 0; i < clusters.length; i++) {
			Cluster cluster = Cluster.findById(conn, clusters[i]);
			// An unknown cluster id is skipped without an error, and the rest of the batch still
			// runs.
			if (cluster == null) {
				continue;
			}
			// Runs before the delta and mode checks, so a zero delta, or a cluster in maintenance,
			// still clears any pending recommendation.
			Recommendation.obsoletePending(conn, clusters[i]);
			OperatingModeType mode = EffectiveModeImpl.getEffectiveMode(cluster);
			if (deltas[i] == 0 || mode == OperatingModeType.MAINTENANCE) {
				continue;
			}
			Recommendation recommendation = Recommendation.createRecommendation(conn, clusters[i], deltas[i], reasons[i]);
			// In MANUAL mode the new row stays pending until approveRecommendation or
			// declineRecommendation is called.
			if (mode == OperatingModeType.AUTOMATIC) {
				deployRecommendation(conn, recommendation, SYSTEM, reasons[i]);
			}
		}
	}

	/**
	 * A numberOfServers of zero or less passes the maintenance check and then makes no request.
	 * The null recommendation id means these adds belong to no recommendation.
	 */
	void deploy(Connection conn, int clusterId, int numberOfServers, String approvedBy, String description)
			throws ObjectNotFoundException, InvalidOperationsModeException, InsufficientResourcesException {
		verifyDeployable(conn, clusterId);
		for (int i = 0; i < numberOfServers; i++) {
			deFacade.addServer(conn, clusterId, null, null, approvedBy, description);
		}
	}

	void undeploySpecificServer(Connection conn, int clusterId, Integer serverId, String approvedBy, String description)
			throws ObjectNotFoundException, InvalidOperationsModeException {
		verifyDeployable(conn, clusterId);
		// Only one server is removed, the one given by serverId, which may be null.
		deFacade.removeServer(conn, clusterId, null, serverId, approvedBy, description);
	}

	/** A cluster in maintenance takes no manual change. */
	private void verifyDeployable(Connection conn, int clusterId) throws ObjectNotFoundException, InvalidOperationsModeException {
		OperatingModeType mode = EffectiveModeImpl.getEffectiveMode(Cluster.verifyCluster(conn, false, clusterId));
		if (mode == OperatingModeType.MAINTENANCE) {
			throw new InvalidOperationsModeException(mode);
		}
	}

	/**
	 * findPending throws before anything changes, so only a pending recommendation is ever
	 * deployed.
	 */
	void approveRecommendation(Connection conn, int recommendationId, String approvedBy, String description)
			throws ObjectNotFoundException, ObsoleteRecommendationException {
		deployRecommendation(conn, findPending(conn, recommendationId), approvedBy, description);
	}

	void declineRecommendation(Connection conn, int recommendationId, String approvedBy, String description)
			throws ObjectNotFoundException, ObsoleteRecommendationException {
		Recommendation recommendation = findPending(conn, recommendationId);
		// Declining only records the decision; no server request is made.
		recommendation.setDecision(Recommendation.DECLINED, approvedBy, description);
		recommendation.update(conn);
	}

	/** The recommendation while it waits for a decision. */
	private Recommendation findPending(Connection conn, int recommendationId)
			throws ObjectNotFoundException, ObsoleteRecommendationException {
		Recommendation recommendation = Recommendation.findById(conn, recommendationId);
		if (recommendation == null) {
			throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound,
					new String[] { "Recommendation", Integer.toString(recommendationId) });
		}
		// Every state other than PENDING, for example APPROVED, DECLINED or obsolete, is refused,
		// so a second approval of the same id fails.
		if (!Recommendation.PENDING.equals(recommendation.getState())) {
			throw new ObsoleteRecommendationException(recommendationId);
		}
		return recommendation;
	}

	private void deployRecommendation(Connection conn, Recommendation recommendation, String approvedBy, String description) {
		// The decision is stored before the requests are made, and the recommendation id is passed
		// with each request so the request is tied to it.
		recommendation.setDecision(Recommendation.APPROVED, approvedBy, description);
		recommendation.update(conn);
		Integer recommendationId = Integer.valueOf(recommendation.getId());
		// The size of the delta gives the number of requests and its sign their kind. A delta of 3
		// gives three addServer calls and -2 gives two removeServer calls. A delta of 0 makes no
		// request but still announces the start.
		for (int i = 0; i < Math.abs(recommendation.getDelta()); i++) {
			if (recommendation.getDelta() > 0) {
				deFacade.addServer(conn, recommendation.getClusterId(), recommendationId, null, approvedBy, description);
			} else {
				deFacade.removeServer(conn, recommendation.getClusterId(), recommendationId, null, approvedBy, description);
			}
		}
		// A fresh listener proxy is made for each announcement and closed in finally, even when
		// the send throws.
		RecommendationChangeListener listener = listener();
		try {
			listener.deploymentStarted(recommendation.getId());
		} finally {
			((Encoder) listener).close();
		}
	}

	void removeFailedServer(Connection conn, int clusterId, int serverId, String description) throws ObjectNotFoundException {
		// Both ids are checked before the request is made, so an unknown cluster or server gives
		// ObjectNotFoundException and no request.
		Cluster.verifyCluster(conn, false, clusterId);
		Server.verifyServer(conn, false, serverId);
		deFacade.removeFailedServer(conn, clusterId, null, serverId, SYSTEM, description);
	}

	void addRepairedServer(Connection conn, int clusterId, int serverId, String description) throws ObjectNotFoundException {
		Cluster.verifyCluster(conn, false, clusterId);
		Server.verifyServer(conn, false, serverId);
		// Recorded as decided by SYSTEM and tied to no recommendation.
		deFacade.addRepairedServer(conn, clusterId, null, serverId, SYSTEM, description);
	}

	/** Records the end of a recommendation's deployment and announces it. */
	void recommendationDeployed(Connection conn, int recommendationId, boolean successful) {
		Recommendation recommendation = Recommendation.findById(conn, recommendationId);
		// An unknown id is ignored: nothing is written and nothing is announced.
		if (recommendation == null) {
			return;
		}
		String state = successful ? Recommendation.DEPLOYED : Recommendation.FAILED;
		recommendation.setState(state);
		recommendation.update(conn);
		try {
			// Each request of the recommendation is completed with the same state as the
			// recommendation. An SQLException is wrapped in an EJBException after the
			// recommendation row has already been updated.
			Iterator requests = daos.getRecommendationRequestDao().findByRecommendationId(conn, recommendationId).iterator();
			while (requests.hasNext()) {
				((RecommendationRequest) requests.next()).complete(conn, state);
			}
		} catch (SQLException e) {
			throw new EJBException(e);
		}
		RecommendationChangeListener listener = listener();
		try {
			// Subscribers receive the recommendation's type and cluster along with the outcome.
			listener.deploymentFinished(recommendationId, recommendation.getType(), recommendation.getClusterId(), successful);
		} finally {
			((Encoder) listener).close();
		}
	}

	/**
	 * Creates a new proxy on every call; the caller must close it through Encoder.
	 */
	private static RecommendationChangeListener listener() {
		return (RecommendationChangeListener) InvocationFactory.getInstance().createProxy(RecommendationChangeListener.class);
	}
}
