package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * The DeploymentPlan methods supported by DCM Server.
 * 
 */ 
public class DeploymentPlanComponentBean extends BaseComponent implements SessionBean {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
	"5724-F75\n" +
	"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    /** Instance of {@link TIOLogger} */
    private static TIOLogger log = TIOLogger.getTIOLogger(DeploymentPlanComponentBean.class);

    /**
     * The parameter name for the passing the DeploymentPlanID parameter to the deployment request.
     */
    private static final String DP_ID_PARAM_NAME = "DeploymentPlanID";
    
	/**
	 * Creates a Deploy deployment request for this resource.
     * 
     * @param deploymentPlanId the DeploymentPlan ID
	 * @return Integer id of the request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer deploy(int deploymentPlanId)
    	throws EJBException, DcmInteractionException  {
        // The plan ID is both the single "DeploymentPlanID" parameter and the ID the request is
        // created against.
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(DP_ID_PARAM_NAME, deploymentPlanId);
    		return createDeploymentRequest(deploymentPlanId, "DeploymentPlan.Deploy", params);
        } catch (RuntimeException ex) {
            // Runtime exceptions, EJBException among them, are logged and rethrown unchanged.
            // DcmInteractionException is not caught here.
            log.errorMessage(ex);
            throw ex;
        }
	}

}
