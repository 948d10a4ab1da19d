/*
 * Issues discovery and device-event requests. Each method fills a fresh DERequestParameters with
 * its arguments under fixed keys and returns the Integer from the inherited
 * createDeploymentRequest, passing an operation name such as "Discovery.Start". The discovery
 * methods pass discoveryId as the first argument, while the three event methods pass
 * eventConsumerId. Every method catches a RuntimeException, logs it through the shared static
 * logger and rethrows it; a DcmInteractionException is not caught. No per-call state is shared, so
 * the methods have no required order.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class DiscoveryComponentBean extends BaseComponent implements SessionBean {
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Systems\n"+
        "5724-F75\n" + 
        "(C) Copyright Example Systems Ltd.  2003, 2004, 2005\n" +
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights -Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";

    /**
     * Static logger shared by all instances; used only when a RuntimeException is caught.
     */
    private static TIOLogger log = TIOLogger.getTIOLogger(DiscoveryComponentBean.class);

    private final static String DISCOVERY_ID_PARAM_NAME = "DiscoveryID";
    private final static String DEVICE_ID_PARAM_NAME = "DeviceID";
    /**
     * Holds a String[] of ids, unlike DEVICE_ID_PARAM_NAME, which holds a single int.
     */
    private final static String DEVICE_IDS_PARAM_NAME = "DeviceIDs";
    private final static String CONFIG_DRIFT_IDS_PARAM_NAME = "ConfigDriftIDs";

    private final static String EVENT_CONSUMER_ID_PARAM_NAME = "EventConsumerID";
    private final static String EVENT_TYPE_ID_PARAM_NAME = "EventTypeID";
    /**
     * The event payload string is sent under the key "Event", not under a name derived from the
     * constant.
     */
    private final static String CBE_PARAM_NAME = "Event";

    /**
     * For example, start(5) sends "DiscoveryID" -> 5 and returns createDeploymentRequest(5,
     * "Discovery.Start", params).
     */
    public Integer start(int discoveryId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            return createDeploymentRequest(discoveryId, "Discovery.Start", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
        
    public Integer stop(int discoveryId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            return createDeploymentRequest(discoveryId, "Discovery.Stop", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
    
    public Integer discover(int discoveryId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            return createDeploymentRequest(discoveryId, "Discovery.Discover", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }

    public Integer checkStatus(int discoveryId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            return createDeploymentRequest(discoveryId, "Discovery.CheckStatus", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

    /**
     * The device id goes only into params; discoveryId remains the first argument.
     */
    public Integer drift(int discoveryId, int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(discoveryId, "Discovery.Drift", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }    

    public Integer update(int discoveryId, int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(discoveryId, "Discovery.Update", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }    

    /**
     * Declares only DcmInteractionException, but an EJBException is a RuntimeException, so it can
     * still be thrown and is logged by the catch below.
     */
    public Integer updateDcm(int discoveryId, int deviceId, String[] configDriftIds) 
            throws DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            // The array is handed to put as given; this method does not check it for null or
            // emptiness.
            params.put(CONFIG_DRIFT_IDS_PARAM_NAME, configDriftIds);
            return createDeploymentRequest(discoveryId, "Discovery.UpdateDcm", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * No device id is sent, only the discovery id and the drift ids.
     */
    public Integer onNewDevicesUpdateDcm(int discoveryId, String[] configDriftIds) 
            throws DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            params.put(CONFIG_DRIFT_IDS_PARAM_NAME, configDriftIds);
            return createDeploymentRequest(discoveryId, "Discovery.OnNewDeviceUpdateDcm", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

    public Integer onDevice(int discoveryId, int deviceId) 
            throws DcmInteractionException {

        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(discoveryId, "Discovery.OnDevice", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Device ids arrive as strings in an array rather than as ints.
     */
    public Integer onDevices(int discoveryId, String[] deviceIds) 
            throws DcmInteractionException {

        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            params.put(DEVICE_IDS_PARAM_NAME, deviceIds);
            return createDeploymentRequest(discoveryId, "Discovery.OnDevices", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }    
    
    /**
     * The first argument is eventConsumerId rather than a discovery id, and the event text is
     * passed as a plain string.
     */
    public Integer onDeviceChangedEvent(int eventConsumerId, int eventTypeId, String event) 
    throws DcmInteractionException {
        
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(EVENT_CONSUMER_ID_PARAM_NAME, eventConsumerId);
            params.put(EVENT_TYPE_ID_PARAM_NAME, eventTypeId);
            params.put(CBE_PARAM_NAME, event);
            return createDeploymentRequest(eventConsumerId, "Discovery.OnDeviceChangedEvent", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Same three keys as onDeviceChangedEvent; only the operation name differs.
     */
    public Integer onDeviceUpdatedEvent(int eventConsumerId, int eventTypeId, String event) 
    throws DcmInteractionException {
        
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(EVENT_CONSUMER_ID_PARAM_NAME, eventConsumerId);
            params.put(EVENT_TYPE_ID_PARAM_NAME, eventTypeId);
            params.put(CBE_PARAM_NAME, event);
            return createDeploymentRequest(eventConsumerId, "Discovery.OnDeviceUpdatedEvent", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Same three keys as the other event methods, with operation "Discovery.OnDeviceRemovedEvent".
     */
    public Integer onDeviceRemovedEvent(int eventConsumerId, int eventTypeId, String event) 
    throws DcmInteractionException {
        
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(EVENT_CONSUMER_ID_PARAM_NAME, eventConsumerId);
            params.put(EVENT_TYPE_ID_PARAM_NAME, eventTypeId);
            params.put(CBE_PARAM_NAME, event);
            return createDeploymentRequest(eventConsumerId, "Discovery.OnDeviceRemovedEvent", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }    
}
