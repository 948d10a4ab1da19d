package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that creates cluster deployment requests; in every operation the cluster ID is both
 * the DCM object of the request and its ClusterID parameter.
 */
public class ClusterComponentBean extends BaseComponent implements SessionBean {

	/**
	 * Copyright
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static TIOLogger log = TIOLogger
			.getTIOLogger(ClusterComponentBean.class);

	/**
	 * These names become request parameter keys, so renaming one changes the key the deployment
	 * engine receives.
	 */
	private static final String CLUSTER_ID_PARAM_NAME = "ClusterID";

	private static final String SERVER_ID_PARAM_NAME = "ServerID";

	private static final String PATCH_ID_PARAM_NAME = "PatchID";

	/**
	 * Create the Session Bean.
	 */
	public ClusterComponentBean() {
		super();
	}

	/**
	 * Create a request for the Add server operation.
	 * 
	 * @param clusterId
	 * @param serverId
	 * @return DE request ID
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer addServer(int clusterId, Integer serverId)
			throws EJBException, DcmInteractionException {
		// Only RuntimeExceptions are logged and rethrown; a DcmInteractionException propagates
		// without logging.
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(CLUSTER_ID_PARAM_NAME, clusterId);
			// serverId is a boxed Integer here and in removeServer but an int in addRepairedServer
			// and removeFailedServer, so only these two accept null; what put does with it depends
			// on DERequestParameters.
			params.put(SERVER_ID_PARAM_NAME, serverId);
			return createDeploymentRequest(clusterId, "Cluster.AddServer",
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a request for the Add Repaired Server operation.
	 * 
	 * @param clusterId
	 * @param serverId
	 * @return DE request ID
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer addRepairedServer(int clusterId, int serverId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(CLUSTER_ID_PARAM_NAME, clusterId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			// Same parameters as addServer; only the logical operation name marks the server as
			// repaired.
			return createDeploymentRequest(clusterId,
					"Cluster.AddRepairedServer", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment Request for the cluster removeServer operation
	 * 
	 * @param clusterId
	 * @param serverId
	 * @return DE Request ID
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer removeServer(int clusterId, Integer serverId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(CLUSTER_ID_PARAM_NAME, clusterId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			return createDeploymentRequest(clusterId, "Cluster.RemoveServer",
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment Request for the cluster removeFailedServer operation
	 * 
	 * @param clusterId
	 * @param serverId
	 * @return DE Request Id
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer removeFailedServer(int clusterId, int serverId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(CLUSTER_ID_PARAM_NAME, clusterId);
			params.put(SERVER_ID_PARAM_NAME, serverId);
			// Same parameters as removeServer; only the logical operation name marks the server as
			// failed.
			return createDeploymentRequest(clusterId,
					"Cluster.RemoveFailedServer", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment Request for the cluster liveUpgrade operation
	 * 
	 * @param clusterId
	 * @param patchId
	 * @return DE Request Id
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer liveUpgrade(int clusterId, Integer patchId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(CLUSTER_ID_PARAM_NAME, clusterId);
			params.put(PATCH_ID_PARAM_NAME, patchId);
			// liveUpgrade and rollingUpgrade send the same ClusterID and PatchID; only the
			// operation name selects the kind of upgrade.
			return createDeploymentRequest(clusterId, "Cluster.LiveUpgrade",
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment Request for the cluster rollingUpgrade operation
	 * 
	 * @param clusterId
	 * @param patchId
	 * @return Deployment Request Id
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer rollingUpgrade(int clusterId, Integer patchId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(CLUSTER_ID_PARAM_NAME, clusterId);
			params.put(PATCH_ID_PARAM_NAME, patchId);
			return createDeploymentRequest(clusterId, "Cluster.RollingUpgrade",
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
}
