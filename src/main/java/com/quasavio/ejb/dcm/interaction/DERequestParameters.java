package com.quasavio.ejb.dcm.interaction;

import java.util.Properties;

/**
 * Request parameters held as Properties. Primitive values are stored as their String form, so
 * getProperty can read them back.
 */
public class DERequestParameters extends Properties {

	public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" +
		"5724-F75\n" +
		"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -" +
			"Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
			"Contract with Example Vendor";


	// ======================================================
	// put
	// ======================================================
	/**
	 * Sets a request parameter with a boolean value
	 */
	public synchronized Object put(Object key, boolean value) {
		// Example: true is stored as "true", 3 as "3" and 2.5 as "2.5".
		return super.put(key, ""+value);
	}

	/**
	 * Sets a request parameter with a double value
	 */
	public synchronized Object put(Object key, double value) {
		return super.put(key, ""+value);
	}

	/**
	 * Sets a request parameter with an integer value
	 */
	public synchronized Object put(Object key, int value) {
		return super.put(key, ""+value);
	}

	/**
	 * Sets a request parameter with a string value; null values are ignored
	 */
	public synchronized Object put(Object key, String value) {
		// Hashtable rejects null values with NullPointerException. Here a null is dropped instead:
		// the key keeps any earlier value and null is returned.
		if (value == null) {
			return null;
 		}
		return super.put(key, value);
	}

	/**
	 * Override default put()
	 */
	public synchronized Object put(Object key, Object value) {
		if (value == null) {
			return null;
 		}
		// String arrays are stored as they are. getProperty returns null for such a key because
		// the value is not a String, so read it with get.
		if (value instanceof String[]) {
			return super.put(key, value);
		} else {
			return super.put(key, ""+value);
		}
	}


	// ======================================================
	// setProperty
	// ======================================================
	/**
	 * Sets a request parameter with a double value
	 */
	public synchronized Object setProperty(String key, double value) {
		return super.setProperty(key, ""+value);
	}

	/**
	 * Sets a request parameter with a boolean value
	 */
	public synchronized Object setProperty(String key, boolean value) {
		return super.setProperty(key, ""+value);
	}

	/**
	 * Sets a request parameter with an integer value
	 */
	public synchronized Object setProperty(String key, int value) {
		return super.setProperty(key, ""+value);
	}

	/**
	 * Override default setProperty()
	 */
	public synchronized Object setProperty(String key, String value) {
		if (value == null) {
			return null;
 		}
		return super.setProperty(key, value);
	}

	/**
	 * Sets a request parameter with the string form of an object; null values are ignored
	 */
	public synchronized Object setProperty(String key, Object value) {
		// A null value is ignored, like in put. Any other object is stored as its toString form.
		if (value == null) {
			return null;
 		}
		return super.setProperty(key, ""+value);
	}
}
