/*
 * Reloads log4j from one configuration file chosen once at construction; FileWatchdog polls that
 * file and calls doOnChange when its modification time changes.
 */
package com.quasavio.kanaha.util.logging;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.FileWatchdog;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Daemon thread that watches the log4j configuration in the settings folder (log4j.xml if
 * present, else log4j.properties) and reloads it whenever the file changes.
 */
public class LogConfigMonitor extends FileWatchdog {

    public LogConfigMonitor() {
        super(getConfigFile());
    }

    private static String getConfigFile() {
        File xml = new File(System.getProperty("kanaha.config"), "log4j.xml");
        // Without kanaha.config the parent is null and the name resolves against the working
        // folder. A log4j.xml created later is not picked up.
        return xml.exists() ? xml.getPath() : new File(System.getProperty("kanaha.config"), "log4j.properties").getPath();
    }

    protected void doOnChange() {
        LogManager.resetConfiguration();
        // The old configuration is reset first so that its loggers and appenders do not linger
        // beneath the new file's.
        if (filename.endsWith(".xml")) {
            DOMConfigurator.configure(filename);
        } else {
            PropertyConfigurator.configure(filename);
        }
    }
}
