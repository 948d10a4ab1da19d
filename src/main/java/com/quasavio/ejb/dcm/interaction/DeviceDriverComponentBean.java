/*
 * Issues association requests between a device driver and another object. Each method puts the
 * driver id and the object id into a fresh DERequestParameters and calls the inherited
 * createDeploymentRequest with the driver id as the first argument. A RuntimeException is logged
 * and rethrown.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class DeviceDriverComponentBean extends BaseComponent implements SessionBean {
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Systems\n"+
        "5724-F75\n" + 
        "(C) Copyright Example Systems Ltd.  2003, 2004, 2005\n" +
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights -Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";

    private static TIOLogger log = TIOLogger.getTIOLogger(DeviceDriverComponentBean.class);
    
    private final static String DEVICE_DRIVER_ID_PARAM_NAME = "DeviceDriverID";
    private final static String DCMOBJECT_ID_PARAM_NAME = "DCMObjectID";


    /**
     * For example, associate(7, 31) sends "DeviceDriverID" -> 7 and "DCMObjectID" -> 31 and
     * returns createDeploymentRequest(7, "DeviceDriver.Associate", params).
     */
    public Integer associate(int deviceDriverId, int dcmObjectId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_DRIVER_ID_PARAM_NAME, deviceDriverId);
            params.put(DCMOBJECT_ID_PARAM_NAME, dcmObjectId);
            return createDeploymentRequest(deviceDriverId, "DeviceDriver.Associate", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * Same parameters as associate; only the operation name differs.
     */
    public Integer dissociate(int deviceDriverId, int dcmObjectId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_DRIVER_ID_PARAM_NAME, deviceDriverId);
            params.put(DCMOBJECT_ID_PARAM_NAME, dcmObjectId);
            return createDeploymentRequest(deviceDriverId, "DeviceDriver.Dissociate", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

}
