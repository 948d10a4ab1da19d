package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that creates backup and restore deployment requests against a backup resource.
 */
public class BackupResourceComponentBean extends BaseComponent implements
		SessionBean {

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
			.getTIOLogger(BackupResourceComponentBean.class);

	// Native parameter names for the Deployment Engine
	private static final String BACKUP_RESOURCE_ID_PARAM_NAME = "BackupResourceID";

	/**
	 * BackupSystemID is sent only by backup and BackupEntryID only by restore; both send
	 * BackupResourceID.
	 */
	private static final String BACKUP_SYSTEM_ID_PARAM_NAME = "BackupSystemID";

	private static final String BACKUP_ENTRY_ID_PARAM_NAME = "BackupEntryID";

	public BackupResourceComponentBean() {
		super();
	}

	/**
	 * Create a deployment request for a backup operation
	 * 
	 * @param backupResourceId
	 * @param backupSystemId
	 * @return the deployment Request ID created.
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer backup(int backupResourceId, int backupSystemId)
			throws EJBException, DcmInteractionException {
		// Only RuntimeExceptions are logged and rethrown; a DcmInteractionException propagates
		// without logging.
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BACKUP_RESOURCE_ID_PARAM_NAME, backupResourceId);
			params.put(BACKUP_SYSTEM_ID_PARAM_NAME, backupSystemId);
			// The backup resource is the DCM object of the request; the backup system appears only
			// as a parameter.
			return createDeploymentRequest(backupResourceId,
					"BackupResource.Backup", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * Create a deployment request for a restore operation
	 * 
	 * @param backupResourceId
	 * @param backupEntryId
	 * @return the deployment Request ID created.
	 * @throws EJBException
	 * @throws DcmInteractionException
	 */
	public Integer restore(int backupResourceId, int backupEntryId)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(BACKUP_RESOURCE_ID_PARAM_NAME, backupResourceId);
			params.put(BACKUP_ENTRY_ID_PARAM_NAME, backupEntryId);
			// The backup resource again is the DCM object; the entry to restore appears only as a
			// parameter.
			return createDeploymentRequest(backupResourceId,
					"BackupResource.Restore", params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
}
