/*
 * Provides two stateless session bean operations on a spare pool, initializing or cleaning up a
 * given server. Each method builds a DERequestParameters map of the pool ID and the server ID. It
 * passes that map, with an operation name prefixed "SparePool.", to the inherited
 * createDeploymentRequest and returns the Integer from that call unchanged. Both methods log any
 * RuntimeException on the shared static logger and rethrow it.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * SparePool Component
 *
 * @ejb.bean name="dcm/interaction/SparePoolComponent"
 *           type="Stateless"
 *           impl-class-name="com.quasavio.ejb.dcm.interaction.AbstractSparePoolComponentBean"
 * @ejb.interface extends="com.quasavio.ejb.dcm.interaction.BaseComponentInterface"
 *                realremote-class-name="com.quasavio.ejb.dcm.interaction.SparePoolComponent"
 * @ejb.transaction type="Required"
 * @ejb.home local-class-name="com.quasavio.ejb.dcm.interaction.SparePoolComponentLocalHome"
 *           remote-class-name="com.quasavio.ejb.dcm.interaction.SparePoolComponentHome"
 */
public class SparePoolComponentBean extends BaseComponent implements SessionBean
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
                                               "5724-F75\n" +
                                               "(C) Copyright Example Vendor Inc.  2003, 2004, 2005\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights -" +
                                               "Use, duplication or \n" +
                                               "disclosure restricted by GSA ADP Schedule " +
                                               "Contract with Example Vendor Inc.";

    private static TIOLogger log = TIOLogger.getTIOLogger(SparePoolComponentBean.class);

    /** Delivery Engine Paramater Name */
    private static final String POOL_ID_PARAM_NAME   = "SparePoolID";
    /**
     * The pool ID is stored under "SparePoolID" even though the constant is named
     * POOL_ID_PARAM_NAME.
     */
    private static final String SERVER_ID_PARAM_NAME = "ServerID";

    /**
     * @ejb.interface-method
     */
    public Integer initializeServer(int sparePoolId, int serverId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(POOL_ID_PARAM_NAME, sparePoolId);  
            params.put(SERVER_ID_PARAM_NAME, serverId);
            // Example: initializeServer(2, 9) stores SparePoolID=2 and ServerID=9 and calls
            // createDeploymentRequest(2, "SparePool.InitializeServer", params); the pool ID, not
            // the server ID, is the first argument.
            return createDeploymentRequest(sparePoolId, "SparePool.InitializeServer", params);
        } catch (RuntimeException ex) {
            // Rethrowing the same exception after logging keeps the caller's view of the failure
            // unchanged.
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * @ejb.interface-method
     */
    public Integer cleanupServer(int sparePoolId, int serverId) 
        throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(POOL_ID_PARAM_NAME, sparePoolId);
            params.put(SERVER_ID_PARAM_NAME, serverId);
            // Same parameters as initializeServer; only the operation name
            // "SparePool.CleanupServer" differs.
            return createDeploymentRequest(sparePoolId, "SparePool.CleanupServer", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
}
