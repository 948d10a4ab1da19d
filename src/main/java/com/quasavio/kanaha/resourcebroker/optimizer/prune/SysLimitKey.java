package com.quasavio.kanaha.resourcebroker.optimizer.prune;

/**
 * The SysLimitKey is used to map to a cluster server class.
 */

public class SysLimitKey {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
     /**
      * Cluster Id the limit value is for
      */
	private int clusterId;
	
	/**
	 * Server Class for this key
	 */
	private int serverClass;
		
	/**
	 * Number to multiply cluster id or server class by.
	 */
    private static final int HASH_FACTOR = 31;
	
    /**
     * Constructs the System Limit Key Object
     * @param newClusterId The cluster id.
     * @param newServerClass The server class for this limit.
     */
    public SysLimitKey (int newClusterId, int newServerClass) {
		
		// Set fields
		setClusterId(newClusterId);
		setServerClass(newServerClass);
	}

    /**
     * Fetches the cluster id.
     * @return Cluster Id.
     */
	public int getClusterId() {
		return clusterId;
	}
	
    /**
     * Sets the cluster id.
     * @param newClusterId The cluster id.
     */
	public void setClusterId(int newClusterId) {
		// Changing either id while the key sits in a HashMap changes its hash, so the entry can no
		// longer be found.
		this.clusterId = newClusterId;
	}	
	
    /**
     * Sets the Server Class id.
     * @param newServerClass The server class for this limit.
     */
	public void setServerClass(int newServerClass) {
		this.serverClass = newServerClass;
	}

    /**
     * Fetches the Server Class id.
     * @return The server class for this limit.
     */
	public int getServerClass() {
		return serverClass;
	}	
	
    /**
     * Returns a boolean indicating whether the argument object is equal to the current object.
     * @param destObj Object to compare against.
     * @return Returns a boolean indicating whether the argument object is equal to the current object.
     */
	public boolean equals (Object destObj) {
		
		// Check argument type
		if (!(destObj instanceof SysLimitKey)) {
			// A null argument fails instanceof, and a SysLimitItem with the same ids is not equal.
			return false;
		}
		
		// Cast
		SysLimitKey destKey = (SysLimitKey)destObj;
		
		// Compare server classs
		if (getServerClass() != destKey.getServerClass()) {
			return false;
		}

		// Compare cluster id
		if (getClusterId() != destKey.getClusterId()) {
			return false;
		}
		
		// Keys match on clusterId and serverClass alone, which lets a freshly built key find a
		// stored limit.
		return true;
	}
	
	/**
	 * Returns the hash code for this object
	 * @return The hash code for this object.
	 */
	public int hashCode() {
		// Same formula as SysLimitItem. For example, clusterId 4 and serverClass 0 give 124.
		return (clusterId * HASH_FACTOR + serverClass);
	}
}
