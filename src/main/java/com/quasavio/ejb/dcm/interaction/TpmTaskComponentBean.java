package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean for task requests. Each method sends one "TpmTask.<Operation>" request.
 */
public class TpmTaskComponentBean extends BaseComponent implements SessionBean {
	
	public final static String IBM_COPYRIGHT = 
	    "Licensed Materials - Property of Acme Systems\n" + 
        "5724-F75\n" +
        "(C) Copyright Acme Systems  2003, 2004, 2005\n" + 
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " + 
        "Contract with Acme Systems.";

	private static TIOLogger log = TIOLogger.getTIOLogger(TpmTaskComponentBean.class);
	
	private final static String TASK_ID_PARAM_NAME = "TaskID";
	
    /**
     * Requests execution of the task. 
     * 
     * @param taskID ID of the task.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer execute(int taskID) throws EJBException, DcmInteractionException {
      // taskID is both the request target and the TaskID parameter, so the target here is the task
      // itself rather than a device.
      try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(TASK_ID_PARAM_NAME, taskID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(taskID, "TpmTask.Execute", params);
        } catch (RuntimeException ex) {
            // Only unchecked exceptions are logged here before being rethrown unchanged.
            log.errorMessage(ex);
            throw ex;
        }
    }
    
    /**
     * Requests cancellation of the task while it is in progress. 
     * 
     * @param taskID ID of the task.
     * @return Integer instance that represents a request ID for this 
     * transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer cancelInProgress(int taskID) throws EJBException, DcmInteractionException {
      try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    // Same single key as execute. Only the operation name tells cancellation from
		    // execution, and nothing here checks that the task is in progress.
		    params.put(TASK_ID_PARAM_NAME, taskID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(taskID, "TpmTask.CancelInProgress", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
}
