/*
 * Reads and writes resource-broker configuration values for one spare pool through the data center
 * model's property store. Each fetch method looks up the key on the pool object first, then falls
 * back to the global Kanaha-level value, and finally to the caller's default. Each persist method
 * writes only on the pool, so a persisted value shadows the global one on later fetches.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import com.quasavio.kanaha.datacentermodel.CommonUC;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Service methods to get/set configuration data items on a pool.
 * Wraps around calls to dcm.getProperty and setProperty
 */
public class PersistedPoolProperties {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private CommonUC dcm;
    /**
     * Identifies the spare pool as the property owner. It is built once in the constructor and
     * used by every fetch and persist call.
     */
    private DcmObjectId poolObject;

    public PersistedPoolProperties(CommonUC dcm, int poolId)
	throws ResourceBrokerException {
	    // A null model is rejected here, so the later getProperty and setProperty calls never run
	    // on a null reference.
	    if (dcm == null) throw new ResourceBrokerException(ErrorCode.
		COPPEZ062EnullDataCenterModel);
	    this.dcm = dcm;

        poolObject = new DcmObjectId(DcmObjectType.SPARE_POOL,
	    poolId);
    }

    //access configuration values; pool value first, then the global value
    public double fetchDouble(String key, double defaultValue) {
        double value;
        try {
            String propertyStr =
            dcm.getProperty(
                poolObject,
                KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                null);
            // A null from the pool lookup means the key is not set on the pool, so the global
            // value is tried next.
            if (propertyStr == null) {
                propertyStr =
                dcm.getProperty(
                DcmObjectId.KANAHA,
		        KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                null);
            }
            // If neither level has the key, Double.parseDouble(null) throws NullPointerException,
            // which is caught below and returns the default. Unparsable text such as "abc" falls
            // back to the default the same way, through NumberFormatException.
            value = Double.parseDouble(propertyStr);
        } catch (NullPointerException ex) {
            value = defaultValue;
        } catch (NumberFormatException ex) {
            value = defaultValue;
        }
        return value;
    }

    public long fetchLong(String key, long defaultValue) {
        long value;
        try {
            String propertyStr =
            dcm.getProperty(
                poolObject,
                KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                null);
            if (propertyStr == null) {
                propertyStr =
                dcm.getProperty(
                DcmObjectId.KANAHA,
		        KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                null);
            }
            // Long.parseLong on null throws NumberFormatException, so a key missing at both levels
            // also lands in the default branch. So does a fractional value such as "2.5".
            value = Long.parseLong(propertyStr);
        } catch (NumberFormatException ex) {
            value = defaultValue;
        }
        return value;
    }

    public boolean fetchBoolean(String key, boolean defaultValue) {
        String propertyStr =
        dcm.getProperty(
            poolObject,
            KanahaComponent.RESOURCE_BROKER.getId(),
            key,
            null);
        if (propertyStr == null) {
            propertyStr =
            dcm.getProperty(
                DcmObjectId.KANAHA,
	            KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                null);
        }
        // Only an absent key yields the default; any value that is present is turned into a
        // boolean below.
        if (propertyStr == null) {
            return defaultValue;
        }
        boolean value;
        // Matching ignores case, so "TRUE" gives true, while "yes" or "1" give false rather than
        // the default.
        if (propertyStr.equalsIgnoreCase("true")) {
            value = true;
        } else {
            value = false;
        }
        return value;
    }

    //persist a configuration value on the pool
    public void persist(String key, boolean value)
        throws ResourceBrokerException {
        try {
            dcm.setProperty(
                this.poolObject,
                KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                String.valueOf(value));

        } catch (DataCenterException ex) {
            // The model's error code is carried over, so callers see the original failure reason.
            throw new ResourceBrokerException(ex.getErrorCode(), ex);
        }
    }

    public void persist(String key, long value)
        throws ResourceBrokerException {
        try {
            dcm.setProperty(
                this.poolObject,
                KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                String.valueOf(value));

        } catch (DataCenterException ex) {
            throw new ResourceBrokerException(ex.getErrorCode(), ex);
        }
    }

    public void persist(String key, double value)
        throws ResourceBrokerException {
        try {
            dcm.setProperty(
                this.poolObject,
                KanahaComponent.RESOURCE_BROKER.getId(),
                key,
                String.valueOf(value));

        } catch (DataCenterException ex) {
            throw new ResourceBrokerException(ex.getErrorCode(), ex);
        }
    }
}
