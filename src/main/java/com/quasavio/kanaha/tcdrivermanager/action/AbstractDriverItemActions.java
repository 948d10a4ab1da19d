/*
 * Base for driver item actions that reads the shared "force" and "failOnCompileError" flags from
 * an option map, matching keys without regard to case. Subclasses supply getType, install and
 * uninstall, and read these flags while they install.
 */
package com.quasavio.kanaha.tcdrivermanager.action;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class defines basic prerequisites for any driver item action class.
 *
 */
public abstract class AbstractDriverItemActions implements DriverItemActions {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n" +
    "5724-F75\n"+
    "(C) Copyright ExampleSoft  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -"+
    "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"+
    " Contract with ExampleSoft.";
    protected boolean force = false;
    protected boolean failOnCompileError = false;
    public static final String FAIL_ON_COMPILE_ERROR = "failOnCompileError";

    /**
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#setOptions(java.util.Map)
     */
    public void setOptions(Map options) {
        // Works on a lowercased copy, so "Force" or "FORCE" match "force", while the caller's map
        // is left unchanged.
        options = toLowerCase(options);
        //get all keys in lower case
        String key = "force";
        String option = (String)options.get(key);
        // Only "true" or "false", in any case, changes force; a missing key or any other value
        // keeps the current setting.
        if ("true".equalsIgnoreCase(option))
            force=true;
        else if ("false".equalsIgnoreCase(option))
            force=false;

        key = FAIL_ON_COMPILE_ERROR.toLowerCase();
        option = (String)options.get(key);
        // This flag is only ever switched on here; "false" does not reset it.
        if ("true".equalsIgnoreCase(option))
            failOnCompileError=true;
    }

    /**
     * change all keys of the map to lower case.
     */
    private Map toLowerCase(Map options) {
        Map result = new HashMap();
        Set keys = options.keySet();
        Iterator keysIter = keys.iterator();
        while (keysIter.hasNext()) {
            String key = (String)keysIter.next();
            // Keys must be Strings or the cast fails; two keys differing only in case collapse
            // into one, and the later one iterated wins.
            result.put(key.toLowerCase(),options.get(key));
        }

        return result;
    }

}
