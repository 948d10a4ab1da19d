/*
 * Turns install and uninstall calls for a software stack on a device into requests through the
 * inherited createDeploymentRequest. Each method fills a new DERequestParameters map with the
 * stack ID and the device ID under fixed keys. It passes that map, together with the stack ID and
 * an operation name prefixed "SoftwareStack.", and returns the resulting Integer.
 * RuntimeExceptions are logged on the shared static logger and rethrown.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * SoftwareStack Component
 *
 * @ejb.bean name="dcm/interaction/SoftwareStackComponent"
 *           type="Stateless"
 *           impl-class-name="com.quasavio.ejb.dcm.interaction.AbstractSoftwareStackComponentBean"
 * @ejb.interface extends="com.quasavio.ejb.dcm.interaction.BaseComponentInterface"
 *                realremote-class-name="com.quasavio.ejb.dcm.interaction.SoftwareStackComponent"
 * @ejb.transaction type="Required"
 * @ejb.home local-class-name="com.quasavio.ejb.dcm.interaction.SoftwareStackComponentLocalHome"
 *           remote-class-name="com.quasavio.ejb.dcm.interaction.SoftwareStackComponentHome"
 */
public class SoftwareStackComponentBean extends BaseComponent implements SessionBean
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
                                               "5724-F75\n" +
                                               "(C) Copyright Example Vendor Inc.  2003, 2004, 2005\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights -" +
                                               "Use, duplication or \n" +
                                               "disclosure restricted by GSA ADP Schedule " +
                                               "Contract with Example Vendor Inc.";

    private static TIOLogger log = TIOLogger.getTIOLogger(SoftwareStackComponentBean.class);

    /** Delivery Engine Paramater Name */
    private static final String SOFTWARE_STACK_ID_PARAM_NAME = "SoftwareStackID";
    /**
     * DeviceID is the same key string SoftwareComponentBean uses, but each class defines its own
     * copy.
     */
    private static final String DEVICE_ID_PARAM_NAME = "DeviceID";

    /**
     * @ejb.interface-method
     */
    public Integer install(int softwareStackId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_STACK_ID_PARAM_NAME, softwareStackId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Example: install(5, 42) calls createDeploymentRequest(5, "SoftwareStack.Install",
            // params) with SoftwareStackID=5 and DeviceID=42 in the map.
            return createDeploymentRequest(softwareStackId, "SoftwareStack.Install", params);
        } catch (RuntimeException ex) {
            // Catching only RuntimeException means declared non-runtime exceptions skip this log
            // call; the caught one is rethrown as is.
            log.errorMessage(ex);
            throw ex;
        }
    }    

    /**
     * @ejb.interface-method
     */
    public Integer uninstall(int softwareStackId, int deviceId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_STACK_ID_PARAM_NAME, softwareStackId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // Differs from install only in the operation name "SoftwareStack.Uninstall".
            return createDeploymentRequest(softwareStackId, "SoftwareStack.Uninstall", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }    
}
