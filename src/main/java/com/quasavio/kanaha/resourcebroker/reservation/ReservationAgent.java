package com.quasavio.kanaha.resourcebroker.reservation;

import com.quasavio.ejb.dcm.interaction.ApplicationComponentProxy;
import com.quasavio.ejb.dcm.interaction.DcmInteractionException;
import com.quasavio.ejb.recommendations.IRecommendationsProxy;
import com.quasavio.ejb.recommendations.RecommendationsProxy;
import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationDeployment;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.OAInstance;
import com.quasavio.kanaha.datacentermodel.OAStatus;
import com.quasavio.kanaha.datacentermodel.ObjectiveAnalyzerInfo;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerBean;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;
import com.quasavio.kanaha.resourcebroker.optimizer.OptimalCluster;
import com.quasavio.kanaha.resourcebroker.optimizer.Optimizer;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBException;

public class ReservationAgent {

	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5724-F75\n" + "(C) Copyright Example Corp.  2003, 2004, 2005\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static TIOLogger log = TIOLogger.getTIOLogger(ReservationAgent.class.getName());

	private ApplicationUC dcm = null;
	private ResourceBrokerBean rb = null;
	private Optimizer optimizer = null;
	private IRecommendationsProxy recommendations = null;

	private AppReservationList appReservationList = null;

	/**
	 * Method:setAppReservationStatus Description: set application reservation status
	 * to input status.
	 * 
	 * @return boolean
	 */
	public boolean setAppReservationStatus(int applId, OAStatus newState) throws ResourceBrokerException {
		log.debug("setAppReservationStatus()" + "appId=" + applId + ",newOAStatus=" + newState.getId() + "(" + newState.getDescription() + ")");

		AppReservationInfo appResInfo = appReservationList.getAppResInfo(applId);

		if (appResInfo == null) {
			log.warn("setAppReservationStatus()" + "unexpected AppId=" + applId);
			return false;
		}

		// -1 marks an entry that has no current reservation request, so there is nothing to update
		// in the DCM.
		if (appResInfo.getCurrentReservationRequestId() == -1) {
			log.error(" AppId=" + applId + ", does not have a current reservation request");
			return false;
		}

		try {
			// The DCM is written first. The cached status below changes only if that write
			// succeeds; a DataCenterException leaves it as it was.
			dcm.setOAStatus(appResInfo.getCurrentReservationRequestId(), newState);
		} catch (DataCenterException e) {
			throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
		}

		appResInfo.setReservationRequestStatus(newState);

		return true;
	}

	/**
	 * Constructs a ReservationAgent with ApplicationUC dcm = flyweight pointing to
	 * DCM and rb = reference to ResourceBrokerBean in the context and using optimiser
	 * as given.
	 * 
	 * @param dcm
	 * @param rb
	 * @param optimizer
	 */
	public ReservationAgent(ApplicationUC dcm, ResourceBrokerBean rb, Optimizer optimizer) {

		this.dcm = dcm;
		this.rb = rb;
		this.optimizer = optimizer;

		// Starts empty; applications enter through addApplication and through activation of
		// application reservations.
		appReservationList = new AppReservationList();

		// Added for interacting with recommendations
		recommendations = new RecommendationsProxy();

	} // End constructor ReservationAgent

	/**
	 * Checks the application's reservation state: false if the application is not
	 * listed or its reservation is in state 4, true otherwise.
	 */
	public boolean hasInactiveAppReservation(int applId) {

		AppReservationInfo appResInfo = appReservationList.getAppResInfo(applId);

		// should not happen
		if (appResInfo == null) {
			return false;
		}
		// reservation state 4: return false
		else if (appResInfo.getState() == 4) {
			return false;
		}
		// all other states: return true
		else {
			return true;
		}
	} // end hasInactiveAppReservation()

	// ///////////////////////////////////////////////////////////////////////////////
	// EVENT HANDLERS
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * Method:addApplication Description: Add new application to the list
	 * 
	 * @return boolean
	 */
	public boolean addApplication(int applId) {
		// bypass if no app reservation for this app
		if (!dcm.hasAppOAInstances(applId)) {
			log.debug("addApplication():ignoring applId=" + applId + " for No ApplicationReservations");
			return false;
		}

		// Picks the reservation current at the moment of this call.
		OAInstance currentReservationRequest = dcm.findCurrentAppOAInstance(applId, new Date());

		log.debug("addApplication():adding applId=" + applId);

		if (currentReservationRequest == null) {
			log.debug("\tcurrentAppReservation: null.");
		} else {
			log.debug("\tcurrentAppReservation: resId=" + currentReservationRequest.getId() + ", type=" + currentReservationRequest.getOaTypeId() + ", status=" + resStatusString(currentReservationRequest) + ", start=" + currentReservationRequest.getStartDatetime()
					+ ", end=" + currentReservationRequest.getEndDatetime());
		}

		appReservationList.update(applId, currentReservationRequest);
		return true;
	}

	/**
	 * Method:resStatusString Description: name of the reservation's status
	 * 
	 * @return String
	 */
	private String resStatusString(OAInstance reservation) {
		return OAStatus.getOAStatus(reservation.getOaStatusId()).getName();
	}

	/**
	 * Method:removeApplication Description: removes an application from the list of
	 * managed applications
	 * 
	 * @return boolean
	 */
	public boolean removeApplication(int applId) {
		log.debug("removing applId=" + applId);
		return appReservationList.remove(applId);
	}

	/**
	 * Method:run Description: check application reservations and take action
	 * 
	 * @return Object
	 * @throws Exception
	 */
	public Object run() throws Exception {

		log.debug("run():checking reservations.");

		// activate reservations that are ready
		handleActivateApplications();

		handleWithdrawApplications();

		return null;
	}

	/**
	 * Method:handleActivateApplications Description: activate the reservations that
	 * are ready to be activated.
	 * 
	 * @throws ResourceBrokerException
	 */
	public void handleActivateApplications() throws ResourceBrokerException {

		String apiName = "handleActivateApplications()";

		// An exception thrown for one reservation stops processing of the remaining ones in this
		// collection.
		Collection reservations = dcm.findAllOAInstancesReadyToActivate();

		log.debug(apiName + "got " + reservations.size() + " reservationRequest");

		Iterator iter = reservations.iterator();
		int i = 1;
		while (iter.hasNext()) {
			OAInstance res = (OAInstance) iter.next();

			int resId = res.getId();
			int applId = res.getApplicationId();

			Application app = dcm.findApplication(applId);
			boolean appInMaintenance = app.isInMaintenance();

			log.debug(apiName + "(" + i + ")" + "oaId=" + resId + ",appId=" + applId + ",oaType=" + res.getOaTypeId() + ",appInMaintenance=" + appInMaintenance);

			// if app in maintenance, skip this reservation request
			if (appInMaintenance) {

				log.debug(apiName + "(" + i + ")" + "Ignore reservation " + resId + " since appl " + applId + " is inMaintenance");
			} else {

				ObjectiveAnalyzerInfo oaInfo = dcm.findObjectiveAnalyzerInfoByOAInstanceId(resId);

				boolean appReservation = false;
				boolean appTobeStartedByReservation = true;

				// OA type 1: application reservation
				if (res.getOaTypeId() == 1) {
					appReservation = true;

					AppReservationInfo appResInfo = appReservationList.getAppResInfo(applId);

					if (appResInfo == null) { // application not found.
						Connection conn = ConnectionManager.getConnection();
						ApplicationDeployment ad = null;
						try {
							ad = ApplicationDeployment.findById(conn, applId);
						} finally {
							ConnectionManager.closeConnection(conn);
						}
						// With no listed entry, the deployment record decides who starts the
						// application. A record that exists but is not initialized means the
						// reservation brings it up. A missing or initialized record means it
						// already runs, so no activation event is sent and the state is not set to
						// 2.
						if (!(ad == null || ad.isInitialized())) {
							// application not yet deployed, will be started by reservation
							log.debug(apiName + "(" + i + ")" + "oaId=" + resId + ",appReservationList not contain applId=" + applId + ",but new app with DP to be deployed");
						} else {
							// application is already running, no deploy needed
							log.debug(apiName + "(" + i + ")" + "oaId=" + resId + ",appReservationList not contain applId=" + applId + ",app already running before reservation");
							appTobeStartedByReservation = false;
						}
					}
					// Runs before the setState call below and before setAppReservationStatus, both
					// of which read this application's listed entry and its current reservation
					// id.
					appReservationList.update(applId, res);

					// action 1 notify rb application is reserved
					if (appTobeStartedByReservation) {

						log.debug(apiName + "(" + i + ")" + "activating application Id=" + applId + " for " + "reservationId=" + resId);

						rb.onReservationEvent(applId, // applId,
								new ObjectiveAnalyzerInfo(-1, null, null), ReservationEventType.APP_RESERVATION_ACTIVATION);
						// change application state to ready to deploy (2)
						appReservationList.getAppResInfo(applId).setState(2);
					}
				} // if application reservation

				// action 2: create objective analyzer for reservation
				log.debug(apiName + "(" + i + ")" + "creating objective analyzer " + "for applId=" + applId + ",reservationId=" + resId);

				rb.onReservationEvent(resId, // OA Instance id,
						oaInfo, ReservationEventType.ADD_OBJECTIVE_ANALYZER);

				log.debug(apiName + "(" + i + ")" + "oaId=" + resId + ", applId=" + applId + ", done creating OA for oaType=" + res.getOaTypeId() + ", set oaStatus to DEPLOYED");

				// Application reservations go through setAppReservationStatus so the listed
				// entry's cached status matches the DCM. Other types only write the DCM.
				if (appReservation) {
					setAppReservationStatus(applId, OAStatus.DEPLOYED);
				} else {
					try {
						dcm.setOAStatus(resId, OAStatus.DEPLOYED);
					} catch (DataCenterException e) {
						throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
					}
				}
			}

			i++;
		}

		log.debug(apiName + "done");

	} // end handleActivateApplications()

	/**
	 * Method:handleWithdrawApplications Description: Check for "expired"
	 * application reservations.
	 * 
	 * @throws DcmInteractionException
	 * @throws EJBException
	 */
	public void handleWithdrawApplications() throws ResourceBrokerException, EJBException, DcmInteractionException {

		String apiName = "handleWithdrawApplications()";

		Collection reservations = dcm.findAllOAInstancesReadyToWithdraw();

		log.debug(apiName + "got " + reservations.size() + " records");

		// iterate thru all reservation request records
		int i = 1;
		for (Iterator iter = reservations.iterator(); iter.hasNext();) {
			OAInstance res = (OAInstance) iter.next();

			int applId = res.getApplicationId();
			int resId = res.getId();
			int resStatus = res.getOaStatusId();
			boolean appReservation = false;

			log.debug(apiName + "(" + i + ")" + "oaId=" + resId + ",appId=" + applId + ",oaType=" + res.getOaTypeId() + ",oaStatus=" + resStatus);

			// An APPROVED reservation never got an OA, so it is only moved to NOACTION. Statuses
			// other than APPROVED and DEPLOYED are left untouched.
			if (resStatus == OAStatus.APPROVED.getId()) {
				log.debug(apiName + "setting status from APPROVED to NOACTION for reservation " + resId);

				try {
					dcm.setOAStatus(res.getId(), OAStatus.NOACTION);
				} catch (DataCenterException e) {
					throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
				}
			} else if (resStatus == OAStatus.DEPLOYED.getId()) {

				// remove OA
				log.debug(apiName + "(" + i + ")" + "shutting down OA id=" + resId + " for applId=" + applId);

				// The OA is removed before any application or cluster cleanup, for every DEPLOYED
				// reservation type.
				rb.onReservationEvent(resId, // OA instance id
						dcm.findObjectiveAnalyzerInfoByOAInstanceId(resId), ReservationEventType.REMOVE_OBJECTIVE_ANALYZER);

				// OA type 1: application reservation
				if (res.getOaTypeId() == 1) {
					appReservation = true;

					AppReservationInfo appResInfo = appReservationList.getAppResInfo(applId);

					// should not happen
					if (appResInfo == null) {
						log.debug(apiName + "(" + i + ")" + "ignore resId " + resId + ", cannot find in AppReservationInfo " + "appId " + applId);
						// Skips the COMPLETED update below, so the reservation's status stays
						// DEPLOYED even though its OA was already removed above.
						continue;
					}
					appReservationList.update(applId, res);

					// deactivate application
					log.debug(apiName + "(" + i + ")" + "withdrawing reservation for applId=" + applId);
					rb.onReservationEvent(applId, new ObjectiveAnalyzerInfo(-1, null, null), ReservationEventType.APP_RESERVATION_WITHDRAWAL);
					// change application state to 1
					appResInfo.setState(1);

					// check if application is initially deployed by reservation
					undeployApplication(applId, resId);

				// OA type 2: cluster reservation
				} else if (res.getOaTypeId() == 2) {
					undeployServers(dcm.findObjectiveAnalyzerInfoByOAInstanceId(resId));

				}

				log.debug(apiName + "(" + i + ")" + "set reservationStatus to COMPLETED" + " for reservationId=" + resId + ", applId=" + applId);

				if (appReservation) {
					setAppReservationStatus(applId, OAStatus.COMPLETED);
				} else {
					try {
						dcm.setOAStatus(resId, OAStatus.COMPLETED);
					} catch (DataCenterException e) {
						throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
					}
				}
			}
			i++;
		}
		log.debug(apiName + "done");

	} // end handleWithdrawApplications()

	/**
	 * Method:hasInsufficientResources Description: Verifies if all Objective
	 * Analyzers - due to change run states - can be applied - if not, places the
	 * application in a error state
	 * 
	 * @return boolean
	 */
	public boolean hasInsufficientResources(ClusterRecommendation[] optimizerRecommendations) throws ResourceBrokerException {

		String methodName = "hasInsufficientResources()";

		boolean foundInsufficientResources = false;

		// run through all the recommendations of the optimizer
		for (int i = 0; i < optimizerRecommendations.length; i++) {

			ClusterRecommendation cr = optimizerRecommendations[i];
			int clusterId = cr.getClusterId();
			OptimalCluster optCluster = optimizer.getOptimalCluster(clusterId);

			if (optCluster == null) {
				log.error(methodName + "unknown clusterId=" + clusterId);
				continue;
			}

			int applId = optCluster.getAppId();

			AppReservationInfo appResInfo = appReservationList.getAppResInfo(applId);

			// first, check if the application is reservation-aware (i.e., has a
			// listed
			// AppReservationInfo)
			if (appResInfo == null) {
				continue;
			}

			double totalServers = optCluster.getNumberOfServers();
			double deltaServers = cr.getNumberOfServers();
			int action = cr.getRecommendedAction();

			// action 1 adds servers, action -1 removes them
			if (action == 1) {
				totalServers += deltaServers;
			} else if (action == -1) {
				totalServers -= deltaServers;
			}

			log.debug(methodName + "checking clusterId=" + clusterId + " total=" + totalServers + "minServers=" + optCluster.getMinServers() + " state=" + appResInfo.getState());

			// total number of servers is LESS than minimum, then there are not
			// enough resources in the application to meet the required WCS
			if ((totalServers < optCluster.getMinServers()) && (appResInfo.getState() == 2)) {
				log.debug(methodName + "applId=" + applId + ", clusterId=" + clusterId + " has insufficient resources (total=" + totalServers + ").");
				// state 7: error reservation
				appResInfo.setState(7);
				foundInsufficientResources = true;
			}
		}

		// Now look for applications that have been tagged with the error
		// state (7) and decline their reservations.

		for (Iterator iter = appReservationList.iterator(); iter.hasNext();) {
			AppReservationInfo appResInfo = (AppReservationInfo) iter.next();
			// set the reservation in its "final" state to DECLINED
			if (appResInfo.getState() == 7) {
				setAppReservationStatus(appResInfo.getApplId(), OAStatus.DECLINED);
				// disable the application
				rb.enableApplication(appResInfo.getApplId(), false, true);
			}
		}

		return foundInsufficientResources;

	} // end hasInsufficientResources()

	/*
	 * Filter out recommendations related to applications whose reservations are
	 * not active.
	 * 
	 * @param optNeeds
	 * @return ClusterRecommendation[]
	 */
	public ClusterRecommendation[] filterRecommendations(ClusterRecommendation[] optNeeds) {

		log.debug("filterRecommendations() " + ((optNeeds != null) ? ("" + optNeeds.length) : null));

		ArrayList newOptNeeds = new ArrayList();
		AppReservationInfo appResInfo;

		for (int i = 0; i < optNeeds.length; i++) {
			log.debug("optneeds[" + i + "]=" + optNeeds[i]);
			appResInfo = appReservationList.getAppResInfo(optNeeds[i].getApplicationId());

			log.debug("appResInfo=" + appResInfo);

			// Keep it if this is not a reservation-aware application (no record
			// of AppReservationInfo) OR the reservation is active (state 4)
			if (appResInfo == null || appResInfo.getState() == 4) {
				newOptNeeds.add(optNeeds[i]);
			} else {
				log.debug("appResInfo filtered out because its state" + " was not ACTIVE but " + appResInfo.getState());
			}
		}

		return (ClusterRecommendation[]) newOptNeeds.toArray(new ClusterRecommendation[0]);
	} // end filterRecommendations()

	/**
	 * Method:deployReservedApplications Description: deploys the applications whose
	 * reservations are ready to deploy.
	 * 
	 * @throws DataCenterException
	 */
	public void deployReservedApplications() throws ResourceBrokerException, DcmInteractionException, DataCenterException {
		log.debug("deployReservedApplications()");

		// Removal is deferred until the loop ends so appReservationList is not changed while it is
		// being iterated.
		List appsToBeRemoved = new ArrayList();

		for (Iterator iter = appReservationList.iterator(); iter.hasNext();) {
			AppReservationInfo appResInfo = (AppReservationInfo) iter.next();

			// only need to handle applications ready to deploy (state 2)
			if (appResInfo.getState() == 2) {
				log.debug("deployReservedApplications()" + "appResInfo.appId=" + appResInfo.getApplId()

				+ ",oaId=" + appResInfo.getCurrentReservationRequestId() + ",oaStatusId=" + appResInfo.getReservationRequestStatus().getId()

				+ ",state=" + "READY_TO_DEPLOY");

				deployApplication(appResInfo.getApplId(), appResInfo.getCurrentReservationRequestId(), appsToBeRemoved);
				setAppReservationStatus(appResInfo.getApplId(), OAStatus.DEPLOYED);
				// change application state to active reservation (4)
				appResInfo.setState(4);

			}
		}
		for (int i = 0; i < appsToBeRemoved.size(); i++) {
			int applId = ((Integer) appsToBeRemoved.get(i)).intValue();
			removeApplication(applId);
		}
	} // end deployReservedApplications()

	/**
	 * Method:deployApplication Description: Brings the managed clusters of the
	 * application up to their minimum servers, or deploys the application if it
	 * was never deployed.
	 */
	private void deployApplication(int applId, int oaInstanceId, List appsToBeRemoved) throws DcmInteractionException, ResourceBrokerException, DataCenterException {
		String apiName = "deployApplication()";
		log.debug(apiName + "applId=" + applId + ",oaInstanceId=" + oaInstanceId);

		Connection conn = ConnectionManager.getConnection();
		ApplicationDeployment ad = null;
		try {
			ad = ApplicationDeployment.findById(conn, applId);
		} finally {
			ConnectionManager.closeConnection(conn);
		}

		// Already deployed, or no deployment record: every managed cluster is moved to its minimum
		// server count.
		if (ad == null || ad.isInitialized()) {
			Collection clusters = dcm.findClustersByApplicationId(applId);
			int clusterIds[] = new int[clusters.size()];
			int deltaServers[] = new int[clusters.size()];
			String reasons[] = new String[clusters.size()];
			Iterator iter = clusters.iterator();
			int i = 0;

			while (iter.hasNext()) {
				Cluster cluster = (Cluster) iter.next();
				if (!cluster.isManaged()) {
					continue;
				}
				clusterIds[i] = cluster.getId();
				// Moves the cluster to its minimum. For example, min 3 with 1 running gives +2,
				// and min 3 with 5 running gives -2, so the delta can also shrink a cluster.
				deltaServers[i] = cluster.getMinServers() - dcm.findNumberOfServersByClusterId(clusterIds[i]);
				reasons[i] = "ReservationAgent: deploy Application Id=" + applId + ";oaInstanceId=" + oaInstanceId;
				log.debug(apiName + "cluster " + i + ":clusterid=" + clusterIds[i] + ",deltaServer=" + deltaServers[i] + ",reason=" + reasons[i]);
				i++;
			}
			// The arrays were sized for all clusters, but unmanaged ones were skipped, so only the
			// first i slots are filled. Those are copied into arrays of exactly i. With no managed
			// clusters, nothing is sent.
			if (i > 0) {
				log.debug(apiName + "processing " + i + " recommendations out of clusters.size()=" + clusters.size());
				int[] finalClusterIds = new int[i];
				int[] finalDeltaServers = new int[i];
				String[] finalReasons = new String[i];
				for (int j = 0; j < i; j++) {
					finalClusterIds[j] = clusterIds[j];
					finalDeltaServers[j] = deltaServers[j];
					finalReasons[j] = new String(reasons[j]);
				}
				log.debug(apiName + "calling recommendations.processRecommendations()");
				recommendations.processRecommendations(finalClusterIds, finalDeltaServers, finalReasons);
			}
			log.debug(apiName + "Done deploy applId=" + applId + ",oaInstanceId=" + oaInstanceId);
		}
		/* this case is for the application never deployed before */
		else {

			// A never-deployed application is dropped from the list and disabled. It is also put
			// in maintenance before deploy, so handleActivateApplications skips its reservations
			// meanwhile.
			appsToBeRemoved.add(new Integer(applId));
			// disable the application
			rb.enableApplication(applId, false, false);

			dcm.setApplicationMaintenanceMode(applId, true);

			log.debug("calling Application.Deploy() for " + applId);

			// deploy the application
			ApplicationComponentProxy applicationComponentProxy = new ApplicationComponentProxy();
			applicationComponentProxy.deploy(applId);

			log.debug("called Application.Deploy() for " + applId);
		}
	} // end deployApplication()

	/**
	 * Method:undeployApplication Description: Undeploy the application to release
	 * resource
	 */
	private void undeployApplication(int applId, int oaInstanceId) throws EJBException, DcmInteractionException {
		String apiName = "undeployApplication()";
		log.debug(apiName + "applId=" + applId + ",oaInstanceId=" + oaInstanceId);

		Connection conn = ConnectionManager.getConnection();
		ApplicationDeployment ad = null;
		try {
			ad = ApplicationDeployment.findById(conn, applId);
		} finally {
			ConnectionManager.closeConnection(conn);
		}

		// no deployment record, or already initialized (as in deployApplication): stop all
		// servers of the managed clusters
		if (ad == null || ad.isInitialized()) {
			Collection clusters = dcm.findClustersByApplicationId(applId);
			int clusterIds[] = new int[clusters.size()];
			int deltaServers[] = new int[clusters.size()];
			String reasons[] = new String[clusters.size()];
			Iterator iter = clusters.iterator();
			int i = 0;

			while (iter.hasNext()) {
				Cluster cluster = (Cluster) iter.next();
				// If a cluster is not under management, server
				// starting / stopping will be bypassed.
				if (!cluster.isManaged()) {
					continue;
				}

				clusterIds[i] = cluster.getId();
				// Stops every server of the cluster. For example, 4 running gives a delta of -4.
				deltaServers[i] = -dcm.findNumberOfServersByClusterId(clusterIds[i]);
				reasons[i] = "ReservationAgent: undeploy Application Id=" + applId + ";oaInstanceId=" + oaInstanceId;
				log.debug(apiName + "cluster " + i + ":clusterid=" + clusterIds[i] + ",deltaServer=" + deltaServers[i] + ",reason=" + reasons[i]);
				i++;
			}
			if (i > 0) {
				log.debug(apiName + "processing " + i + " recommendations out of clusters.size()=" + clusters.size());
				int[] finalClusterIds = new int[i];
				int[] finalDeltaServers = new int[i];
				String[] finalReasons = new String[i];
				for (int j = 0; j < i; j++) {
					finalClusterIds[j] = clusterIds[j];
					finalDeltaServers[j] = deltaServers[j];
					finalReasons[j] = new String(reasons[j]);
				}
				log.debug(apiName + "calling recommendations.processRecommendations()");
				recommendations.processRecommendations(finalClusterIds, finalDeltaServers, finalReasons);
			}
			log.debug(apiName + "Done undeploy applId=" + applId + ",oaInstanceId=" + oaInstanceId);
		}
		/* deployment record present but not initialized: deployed by the reservation */
		else {
			log.debug("calling Application.Undeploy() for " + applId);

			// undeploy the application
			ApplicationComponentProxy applicationComponentProxy = new ApplicationComponentProxy();
			applicationComponentProxy.unDeploy(applId);

			log.debug("called Application.Undeploy() for " + applId);
		}
	} // end undeployApplication()

	/**
	 * Method:undeployServers Description: Undeploy the leftover servers for a cluster
	 * reservation
	 */
	private void undeployServers(ObjectiveAnalyzerInfo oaInfo) throws EJBException, DcmInteractionException {
		String apiName = "undeployServers()";

		Properties prop = oaInfo.getOaProperties();
		String classname = oaInfo.getClassName();
		int oaInstanceId = oaInfo.getInstanceIdentifier();

		log.debug(apiName + "oaInstanceId=" + oaInstanceId + ",className=" + classname);

		// The cluster comes from the OA's "cluster-id" property. If it is absent, nothing is done.
		// A non-numeric value makes parseInt throw NumberFormatException.
		String clusterIdStr = prop.getProperty("cluster-id");
		if (clusterIdStr != null) {
			Cluster cluster = dcm.findCluster(Integer.parseInt(clusterIdStr));

			int curNumOfServers = dcm.findNumberOfServersByClusterId(cluster.getId());
			log.debug(apiName + "clusterId=" + cluster.getId() + ",curServers=" + curNumOfServers + ",resServers=" + prop.getProperty("number-of-servers"));

			// If a cluster is not under management, server starting /
			// stopping will be bypassed.

			if (!cluster.isManaged()) {
				log.debug(apiName + "clusterId=" + cluster.getId() + " not managed, no action.");
				return;
			}

			int clusterIds[] = new int[1];// for processRecommendations
			int deltaServers[] = new int[1];
			String reasons[] = new String[1];
			clusterIds[0] = cluster.getId();
			// Returns the cluster to its minimum rather than to zero. For example, min 2 with 6
			// running gives -4.
			deltaServers[0] = cluster.getMinServers() - curNumOfServers;
			reasons[0] = "ReservationAgent: undeploy servers for Cluster Id=" + cluster.getId() + ";oaInstanceId=" + oaInstanceId;
			log.debug(apiName + "clusterid=" + clusterIds[0] + ",deltaServer=" + deltaServers[0] + ",reason=" + reasons[0] + ",min=" + cluster.getMinServers());
			recommendations.processRecommendations(clusterIds, deltaServers, reasons);

			log.debug(apiName + "Done undeploy servers for clusterId=" + cluster.getId() + ",oaInstanceId=" + oaInstanceId);
		} else {
			log.debug(apiName + "clusterId not found in oaInfo. No action");
		}
	}

}
