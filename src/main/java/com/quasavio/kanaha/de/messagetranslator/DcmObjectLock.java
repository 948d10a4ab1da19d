package com.quasavio.kanaha.de.messagetranslator;

import java.io.Serializable;

/**
 * <code>DcmObjectLock</code> holds the lock data of a DcmObject: its timeout,
 * expiry, lock key and the id of the deployment request holding the lock.
 */
public class DcmObjectLock implements Serializable {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property"
			+ " of Northwind Labs"
			+ "\n5724-F75"
			+ "\n(C) Copyright Northwind Labs Inc.  2003, 2004, 2005"
			+ "\nAll Rights Reserved"
			+ "\nUS Government Users Restricted Rights -Use, duplication"
			+ " or "
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with"
			+ " Northwind Labs Inc.";

	/**
	 * Creates a new <code>DcmObjectLock</code>.
	 * 
	 * @param dcmObjectId - the object id of the dcmObject thats lock data is being passed
	 * @param timeout - the lock timeout
	 * @param expiry - the lock expiry
	 */
	public DcmObjectLock(int dcmObjectId, int timeout, int expiry) {
		// Field initializers run before this body even though they appear further down. The "= 0"
		// defaults never overwrite these values. deploymentRequestId and lockKey stay null until
		// set.
		setDcmObjectId(dcmObjectId);
		setTimeout(timeout);
		setExpiry(expiry);
	}
	
	/**
	 * the dcmObjectId is the unique identifier for the specific Data Center
	 * Model object
	 */
	private int dcmObjectId = 0;
	public int getDcmObjectId() {
		return dcmObjectId;
	}
	
	/**
 	 * Timeout is the lock timeout for this particular object instance
	 */
	private int timeout = 0;
	public int getExpiry() {
		return expiry;
	}

	/**
 	 * Expiry is the lock expiry of this object instance
	 */
	private int expiry = 0;
	public int getTimeout() {
		return timeout;
	}	
	
	public void setDcmObjectId(int dcmObjectId) {
		this.dcmObjectId = dcmObjectId;
	}

	public void setExpiry(int expiry) {
		this.expiry = expiry;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Null means no deployment request has been recorded as holding the lock.
	 */
	private Integer deploymentRequestId = null;
	public Integer getDeploymentRequestId() {
		return deploymentRequestId;
	}

	public void setDeploymentRequestId(Integer deploymentRequestId) {
		this.deploymentRequestId = deploymentRequestId;
	}
	
	/**
	 * The lockKey is the key of this object lock instance, or null if not set.
	 */
	private Long lockKey = null;
	public Long getLockKey() {
		return lockKey;
	}
	
	/**
	 * Accepts null, which clears the key so getLockKey() returns null.
	 */
	public void setLockKey(Long lockKey) {
		this.lockKey = lockKey;
	}

	/**
	 * Boxes the primitive key, so the stored key is never null after this call.
	 */
	public void setLockKey(long lockKey) {
		this.lockKey = new Long( lockKey);
	}	
		
}
