package com.quasavio.ejb.resource;

import java.io.Serializable;

/**
 * Represents a lock on an Object.
 */
public class ObjectLock implements Serializable {
    /**
     * Instances are Serializable, so objectId and key travel with the lock.
     */
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Northwind Labs\n" + 
        "5724-F75\n" + 
        "(C) Copyright Northwind Labs Inc.  2003, 2004, 2005\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \n" + 
        "disclosure restricted by GSA ADP Schedule Contract with " + 
        "Northwind Labs Inc.";

	/**
	 * Both fields are set only by the constructor; this class offers no setters.
	 */
	private int objectId;
	private long key;

	/**
	 * Constructor
	 * 
	 * @param objectId
	 *            the ID of the object that was locked
	 * @param key
	 *            the lock key
	 */
	public ObjectLock(int objectId, long key) {
		this.objectId = objectId;
		this.key = key;
	}

	/**
	 * Get the key assigned to this Object lock
	 */
	public long getKey() {
		return this.key;
	}

	/**
	 * Get the ID of this locked Object
	 */
	public int getObjectId() {
		return this.objectId;
	}
}
