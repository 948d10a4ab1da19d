package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that turns each order step into a deployment request targeted at the service id.
 * Every method returns as soon as the request is created, with its id, and none waits for the step
 * to run.
 */
public class SPServiceComponentBean extends BaseComponent implements
        SessionBean {
    
	private static TIOLogger log = TIOLogger
    .getTIOLogger(SPServiceComponentBean.class);
    
    /**
     * Creates a new SP Service Component.
     */
    public SPServiceComponentBean() {
        super();
    }

    /**
     * Used to tell the SPService to process an order.
     * 
     * @param serviceID the service ID
     * @param serviceInstanceID the instance ID
     * @param orderID the order
     * @param autoDeprovisionOption the auto deprovisioning option
     * @return The id of the request
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer processOrder(int serviceID, int serviceInstanceID, int orderID, String autoDeprovisionOption)
            throws EJBException, DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            // These keys are string literals repeated in each method rather than shared constants.
            // Renaming a key means changing it in every method that sends it, or the methods will
            // send different names.
            parameters.put("SPServiceID", serviceID);
            parameters.put("SPServiceInstanceID", serviceInstanceID);
            parameters.put("SPOrderID", orderID);
            // Only processOrder and deprovision send AutoDeprovisionOption. The other operations
            // omit the key entirely rather than sending a null, and a null option passed here is
            // put as given.
            parameters.put("AutoDeprovisionOption", autoDeprovisionOption);
            // Only the service id selects the request target. The instance and order ids go solely
            // as parameters.
            return createDeploymentRequest(serviceID, "SPService.ProcessOrder", parameters);
        }
        catch (RuntimeException e) {
            // Unchecked exceptions are logged once and rethrown unchanged. The declared
            // DcmInteractionException is not caught, so it reaches the caller without being logged
            // here.
            log.errorMessage(e);
            throw e;
        }        
    }

    /**
     * Used to tell the SPService to reserve an order.
     * 
     * @param serviceID the service ID
     * @param serviceInstanceID the instance ID
     * @param orderID the order
     * @return The id of the request
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer reserve(int serviceID, int serviceInstanceID, int orderID) throws EJBException, DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put("SPServiceID", serviceID);
            parameters.put("SPServiceInstanceID", serviceInstanceID);
            parameters.put("SPOrderID", orderID);
            return createDeploymentRequest(serviceID, "SPService.Reserve", parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
    
    /**
     * Used to tell the SPService to provision an order.
     * 
     * @param serviceID the service ID
     * @param serviceInstanceID the instance ID
     * @param orderID the order
     * @return The id of the request
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer provision(int serviceID, int serviceInstanceID, int orderID) throws EJBException,DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put("SPServiceID", serviceID);
            parameters.put("SPServiceInstanceID", serviceInstanceID);
            parameters.put("SPOrderID", orderID);
            return createDeploymentRequest(serviceID, "SPService.Provision", parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
    
    /**
     * Used to tell the SPService to deprovision an order.
     * 
     * @param serviceID the service ID
     * @param serviceInstanceID the instance ID
     * @param orderID the order
     * @param autoDeprovisionOption the auto deprovisioning option
     * @return The id of the request
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer deprovision(int serviceID, int serviceInstanceID, int orderID, String autoDeprovisionOption)
            throws EJBException,DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put("SPServiceID", serviceID);
            parameters.put("SPServiceInstanceID", serviceInstanceID);
            parameters.put("SPOrderID", orderID);
            parameters.put("AutoDeprovisionOption", autoDeprovisionOption);
            return createDeploymentRequest(serviceID, "SPService.Deprovision", parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

    /**
     * Used to tell the SPService to modify an order.
     * 
     * @param serviceID the service ID
     * @param serviceInstanceID the instance ID
     * @param orderID the order
     * @return The id of the request
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer modify(int serviceID, int serviceInstanceID, int orderID) throws EJBException,DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put("SPServiceID", serviceID);
            parameters.put("SPServiceInstanceID", serviceInstanceID);
            parameters.put("SPOrderID", orderID);
            return createDeploymentRequest(serviceID, "SPService.Modify", parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
}
