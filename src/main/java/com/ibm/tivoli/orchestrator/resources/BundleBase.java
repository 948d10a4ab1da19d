package com.ibm.tivoli.orchestrator.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads texts from a named resource bundle, filling {0}-style parameters.
 */
public class BundleBase {

    public static String getString(String bundleName, Locale locale, String key) {
        return ResourceBundle.getBundle(bundleName, locale).getString(key);
    }

    public static String getString(String bundleName, Locale locale, String key, String[] params) {
        return new MessageFormat(getString(bundleName, locale, key), locale).format(params);
    }
}
