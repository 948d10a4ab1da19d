/*
 * Turns monitoring actions on a resource into deployment requests. Each method stores the
 * monitoring application id and the resource id, plus a config id when configuring, in a new
 * DERequestParameters map. It passes that map, the application id as target and an operation name
 * to the inherited createDeploymentRequest and returns its Integer. No database access happens
 * here, and RuntimeExceptions are logged through the static logger and rethrown unchanged.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class MonitoringApplicationComponentBean extends BaseComponent implements SessionBean {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static TIOLogger log = TIOLogger.getTIOLogger(MonitoringApplicationComponentBean.class);

	/**
	 * Start, stop and remove use only the first two keys; only configureMonitoring adds
	 * MonitoringConfigID.
	 */
	private static final String MONITORING_APPLICATION_ID_PARAM_NAME = "MonitoringApplicationID";
	private static final String RESOURCE_ID_PARAM_NAME = "ResourceID";
	private static final String MONITORING_CONFIG_ID_PARAM_NAME = "MonitoringConfigID";
	
	/**
	 * Start, stop and remove build identical parameters and differ only in the operation name they
	 * submit.
	 */
	public Integer startMonitoring(final int monitoringApplicationId,
			final int resourceId) throws EJBException,
			DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(MONITORING_APPLICATION_ID_PARAM_NAME, monitoringApplicationId);
			params.put(RESOURCE_ID_PARAM_NAME, resourceId);
			
			return createDeploymentRequest(
					monitoringApplicationId, 
					"MonitoringApplication.StartMonitoring",
					params);
		} catch (RuntimeException ex) {
			// Logged and then rethrown as the same object, so the caller still sees the original
			// exception and its stack trace.
			log.errorMessage(ex);
			throw ex;
		}
	}

	public Integer stopMonitoring(final int monitoringApplicationId,
			final int resourceId) throws EJBException,
			DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(MONITORING_APPLICATION_ID_PARAM_NAME, monitoringApplicationId);
			params.put(RESOURCE_ID_PARAM_NAME, resourceId);
			
			return createDeploymentRequest(
					monitoringApplicationId, 
					"MonitoringApplication.StopMonitoring",
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Removes monitoring of the resource by submitting MonitoringApplication.RemoveMonitoring.
	 */
	public Integer removeMonitoring(final int monitoringApplicationId,
			final int resourceId) throws EJBException,
			DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(MONITORING_APPLICATION_ID_PARAM_NAME, monitoringApplicationId);
			params.put(RESOURCE_ID_PARAM_NAME, resourceId);
			
			return createDeploymentRequest(
					monitoringApplicationId,
					"MonitoringApplication.RemoveMonitoring", 
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Works like the other three methods, plus the id of the monitoring configuration to apply,
	 * stored under MonitoringConfigID.
	 */
	public Integer configureMonitoring(final int monitoringApplicationId,
			final int resourceId, final int monitoringConfigId) throws EJBException,
			DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(MONITORING_APPLICATION_ID_PARAM_NAME, monitoringApplicationId);
			params.put(RESOURCE_ID_PARAM_NAME, resourceId);
			params.put(MONITORING_CONFIG_ID_PARAM_NAME, monitoringConfigId);
			
			return createDeploymentRequest(
					monitoringApplicationId,
					"MonitoringApplication.ConfigureMonitoring", 
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
}
