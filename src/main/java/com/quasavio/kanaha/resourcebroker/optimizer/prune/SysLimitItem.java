package com.quasavio.kanaha.resourcebroker.optimizer.prune;

/**
 * The SysLimitItem is used to map to the "limit" values for a particular cluster server class.
 */

public class SysLimitItem {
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
	 * Maximum value for servers for the cluster
	 */
	private int maxServers;

	/**
	 * Minimum value for servers for the cluster
	 */
	private int minServers;	
	
	/**
	 * Server Class for this limit
	 */
	private int serverClass;
		
	/**
	 * Number to multiply cluster id or server class by.
	 */
    private static final int HASH_FACTOR = 31;
	
    /**
     * Constructs the System Limit Item Object
     * @param newClusterId The cluster id.
     * @param newServerClass The server class for this limit.
     * @param newMaxServers The maximum number of servers the cluster may have.
     * @param newMinServers The minimum number of servers the cluster may have.
     */
    public SysLimitItem(int newClusterId,  int newServerClass,  int newMaxServers, int newMinServers) {
		
		// Set fields
		setClusterId(newClusterId);
		// Setter order has no effect here, and nothing checks that min is at most max.
		setMaxServers(newMaxServers);
		setMinServers(newMinServers);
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
		// Changing clusterId or serverClass while the item sits in a hashed collection changes its
		// hash, so lookups stop finding it.
		this.clusterId = newClusterId;
	}	

    /**
     * Sets the maximum number of servers the cluster may have.
     * @param newMaxServers The maximum number of servers the cluster may have
     */
	public void setMaxServers(int newMaxServers) {
		this.maxServers = newMaxServers;
	}
	
    /**
     * Fetches the maximum number of servers the cluster may have.
     * @return The maximum number of servers the cluster may have
     */
	public int getMaxServers() {
		return maxServers;
	}	

    /**
     * Sets the minimum number of servers the cluster may have.
     * @param newMinServers The minimum number of servers the cluster may have
     */
	public void setMinServers(int newMinServers) {
		this.minServers = newMinServers;
	}
	
    /**
     * Fetches the minimum number of servers the cluster may have.
     * @return The minimum number of servers the cluster may have
     */
	public int getMinServers() {
		return minServers;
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
		if (!(destObj instanceof SysLimitItem)) {
			// A null argument fails instanceof. A SysLimitKey with the same ids is not equal
			// either, so an item cannot be matched by a key.
			return false;
		}
		
		// Cast
		SysLimitItem destItem = (SysLimitItem)destObj;
		
		// Compare server classs
		if (getServerClass() != destItem.getServerClass()) {
			return false;
		}

		// Compare cluster id
		if (getClusterId() != destItem.getClusterId()) {
			return false;
		}

		// Compare max servers
		if (getMaxServers() != destItem.getMaxServers()) {
			return false;
		}

		// Compare min servers
		if (getMinServers() != destItem.getMinServers()) {
			return false;
		}

		// Equal only when all four fields match.
		return true;
	}
	
	/**
	 * Returns the hash code for this object
	 * @return The hash code for this object.
	 */
	public int hashCode() {
		// Only clusterId and serverClass feed the hash, which stays consistent with equals. Items
		// differing only in limits collide. For example, clusterId 2 and serverClass 1 give 63.
		// Large ids wrap around without error.
		return (clusterId * HASH_FACTOR + serverClass);
	}
}
