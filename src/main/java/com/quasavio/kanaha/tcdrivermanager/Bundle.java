package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.resources.BundleBase;

import java.util.Locale;

/**
 * Bundle - retrieve messages from the property file.
 *
 */
public class Bundle
{
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + "(C) Copyright IBM Corp.  2003, 2004, 2005\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Base name of the message resource bundle; every lookup in this class uses it.
	 */
	private final static String BUNDLE = "com.quasavio.kanaha.tcdrivermanager.resource.message";
    
    /**
     * Retrieves string from property file.
     * @param key string key
     * @return String retrieved from key
     */
    public static String getString(String key)
    {
        // The JVM default locale is read on every call, so a changed default applies to the next
        // lookup.
        return BundleBase.getString(BUNDLE, Locale.getDefault(), key);
    }

    /**
     * Retrieves string from property file.
     * @param key string key
     * @param params message parameters
     * @return String retrieved from key
     */
    public static String getString(String key, String[] params)
    {
        // The params array fills the placeholders of the message found under key.
        return BundleBase.getString(BUNDLE, Locale.getDefault(), key, params);
    }
}
