package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.datacentermodel.ApplicationDeployment;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that turns application operations into deployment requests and also updates
 * application deployment records directly through a database connection.
 */
public class ApplicationComponentBean extends BaseComponent implements SessionBean {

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
			.getTIOLogger(ApplicationComponentBean.class);

	/**
	 * These names become the parameter keys of each request, so renaming one changes the key the
	 * deployment engine receives.
	 */
	private static final String APP_ID_PARAM_NAME = "ApplicationID";

	private static final String PATCH_ID_PARAM_NAME = "PatchID";

	public ApplicationComponentBean() {
		super();
	}

	/**
	 * Create a request for the upgrade operation.
	 * 
	 * @param appId
	 * @param patchId
	 * @return
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */

	public Integer nonDisruptiveUpgrade(int appId, Integer patchId)
			throws EJBException, DcmInteractionException {
		// Only unchecked exceptions are logged and rethrown here; a DcmInteractionException from
		// the request passes through without a log entry.
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(APP_ID_PARAM_NAME, appId);
			params.put(PATCH_ID_PARAM_NAME, patchId);
			// The application ID is both the DCM object of the request and its ApplicationID
			// parameter. The logical operation is Application.NonDisruptivePatch, not a name
			// ending in Upgrade.
			return createDeploymentRequest(appId,
					"Application.NonDisruptivePatch", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a request for the DisruptiveUpgrade operation.
	 * 
	 * @param appId
	 * @param patchId
	 * @return
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */

	public Integer disruptiveUpgrade(int appId, Integer patchId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(APP_ID_PARAM_NAME, appId);
			params.put(PATCH_ID_PARAM_NAME, patchId);
			// Same parameters as nonDisruptiveUpgrade; only the logical operation name tells the
			// two requests apart.
			return createDeploymentRequest(appId,
					"Application.DisruptiveUpgrade", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a request for the Deploy operation.
	 * 
	 * @param applicationId
	 * @return
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */

	public Integer deploy(int applicationId) throws EJBException,
			DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(APP_ID_PARAM_NAME, applicationId);
			return createDeploymentRequest(applicationId,
					"Application.Deploy", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a request for the Undeploy operation.
	 * 
	 * @param applicationId
	 * @return
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */

	public Integer unDeploy(int applicationId) throws EJBException,
			DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(APP_ID_PARAM_NAME, applicationId);
			return createDeploymentRequest(applicationId,
					"Application.Undeploy", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * 
	 * Sets the Logical Application Structure.
	 * 
	 * @param appId
	 * @param logicalApplicationStructureId
	 * @throws DataCenterException
	 */

	public void setLogicalApplicationStructure(int appId,
			int logicalApplicationStructureId) throws DataCenterException {
		// The connection is closed in the finally block, so it is released even when the lookup or
		// the update throws.
		Connection conn = makeConnection();
		try {
			final ApplicationDeployment ad = ApplicationDeployment
					.findById(conn, appId);
			// Only the LAS ID changes on the loaded record, and update writes it back over the
			// same connection it was read from.
			ad.setLasId(logicalApplicationStructureId);
			ad.update(conn);
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * 
	 * Sets the Application Deployment Template.
	 * 
	 * @param appId
	 * @param applicationDeploymentTemplateId
	 * @throws DataCenterException
	 */

	public void setApplicationDeploymentTemplate(int appId,
			int applicationDeploymentTemplateId) throws DataCenterException {
		Connection conn = makeConnection();
		try {
			final ApplicationDeployment ad = ApplicationDeployment
					.findById(conn, appId);
			// Only the ADT ID changes here; the record is read and written over the one
			// connection.
			ad.setAdtId(applicationDeploymentTemplateId);
			ad.update(conn);
		} finally {
			closeConnection(conn);
		}
	}
}
