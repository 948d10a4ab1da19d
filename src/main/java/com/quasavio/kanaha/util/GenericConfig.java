/*
 * Dumps the JVM's system properties to standard output for diagnosing a process's settings.
 */
package com.quasavio.kanaha.util;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Shows the settings a process runs with.
 */
public class GenericConfig {

    /** Prints every system property as name=value, sorted by name. */
    public static void printSystemProperties() {
        Properties props = System.getProperties();
        // Copying the names into a TreeSet sorts them in String order. Properties itself iterates
        // in hash order, and stringPropertyNames lists only entries whose keys and values are
        // Strings.
        for (Iterator i = new TreeSet(props.stringPropertyNames()).iterator(); i.hasNext();) {
            String name = (String) i.next();
            System.out.println(name + "=" + props.getProperty(name));
        }
    }
}
