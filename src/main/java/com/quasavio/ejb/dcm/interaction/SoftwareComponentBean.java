/*
 * Exposes five software operations (install, uninstall, start, stop and status check) as stateless
 * session bean methods. Each method puts a software ID and a device ID into a new
 * DERequestParameters map. It hands that map, with an operation name of the form
 * "Software.<Action>", to the inherited createDeploymentRequest and passes the Integer it returns
 * straight back to the caller. The methods share only the static logger and the parameter-name
 * constants, so no call order is required.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * @ejb.bean name="dcm/interaction/SoftwareComponent"
 *           type="Stateless"
 *           impl-class-name="com.quasavio.ejb.dcm.interaction.AbstractSoftwareComponentBean"
 * @ejb.interface extends="com.quasavio.ejb.dcm.interaction.BaseComponentInterface"
 *                realremote-class-name="com.quasavio.ejb.dcm.interaction.SoftwareComponent"
 * @ejb.transaction type="Required"
 * @ejb.home local-class-name="com.quasavio.ejb.dcm.interaction.SoftwareComponentLocalHome"
 *           remote-class-name="com.quasavio.ejb.dcm.interaction.SoftwareComponentHome"
 */
public class SoftwareComponentBean extends BaseComponent implements SessionBean
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
                                               "5724-F75\n" +
                                               "(C) Copyright Example Vendor Inc.  2003, 2004, 2005\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights -" +
                                               "Use, duplication or \n" +
                                               "disclosure restricted by GSA ADP Schedule " +
                                               "Contract with Example Vendor Inc.";

    /**
     * One logger shared by all instances of this bean; each catch block below writes the failing
     * RuntimeException to it before rethrowing.
     */
    private static TIOLogger log = TIOLogger.getTIOLogger(SoftwareComponentBean.class);

    /** Delivery Engine Paramater Name */
    private static final String SOFTWARE_ID_PARAM_NAME = "SoftwareID";
    /**
     * Keys under which the two IDs are stored in every parameter map this class builds; all five
     * methods use both, so renaming one changes the keys of every request.
     */
    private static final String DEVICE_ID_PARAM_NAME   = "DeviceID";

    /**
     * @ejb.interface-method
     */
    public Integer install(int softwareId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            // A fresh map per call keeps requests independent, since the bean is stateless and
            // holds no per-call fields.
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_ID_PARAM_NAME, softwareId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Example: install(7, 42) stores SoftwareID=7 and DeviceID=42, then calls
            // createDeploymentRequest(7, "Software.Install", params), so the software ID is passed
            // both as the first argument and inside the map.
            return createDeploymentRequest(softwareId, "Software.Install", params);
        } catch (RuntimeException ex) {
            // Only RuntimeException is caught, logged and rethrown unchanged so the caller still
            // sees it; other exceptions leave the method without this log entry.
            log.errorMessage(ex);
            throw ex;
        }
    }    

    /**
     * @ejb.interface-method
     */
    public Integer uninstall(int softwareId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_ID_PARAM_NAME, softwareId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Same shape as install, differing only in the operation name "Software.Uninstall".
            return createDeploymentRequest(softwareId, "Software.Uninstall", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }    

    /**
     * @ejb.interface-method
     */
    public Integer start (int softwareId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_ID_PARAM_NAME, softwareId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Operation name "Software.Start"; the software ID again is the first argument.
            return createDeploymentRequest(softwareId, "Software.Start", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * @ejb.interface-method
     */
    public Integer stop (int softwareId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_ID_PARAM_NAME, softwareId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Operation name "Software.Stop"; parameters and error handling match the other four
            // methods.
            return createDeploymentRequest(softwareId, "Software.Stop", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * @ejb.interface-method
     */
    public Integer checkStatus (int softwareId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_ID_PARAM_NAME, softwareId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Even a status check goes through createDeploymentRequest with
            // "Software.CheckStatus", so it returns the same kind of Integer as the state-changing
            // operations rather than a status value computed here.
            return createDeploymentRequest(softwareId, "Software.CheckStatus", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
}
