/*
 * Sets the JAAS login-config system property to jaas.conf under the settings folder, but only
 * while it is still unset, so a value given beforehand always wins.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.XmlSetting;

import java.io.File;

/**
 * Prepares the client side before a JAAS login. There is no ORB to start here; the JAAS login
 * configuration is taken from jaas.conf in the settings folder unless one is already given.
 */
public class OrbInitializer {

    private static final String JAAS_CONFIG_KEY = "java.security.auth.login.config";

    public static synchronized void init() {
        if (System.getProperty(JAAS_CONFIG_KEY) == null) {
            // If the settings-folder property is unset, the path is just jaas.conf.
            System.setProperty(JAAS_CONFIG_KEY, new File(System.getProperty(XmlSetting.CONFIG_DIR_PROPERTY), "jaas.conf").getPath());
        }
    }
}
