/*
 * Wraps a log4j Logger and adds the *Message methods, which turn a code and its parameters into
 * bundle text through MessageExtractor.format before logging. The code's toString is the key, and
 * an unknown key is logged as itself. The plain debug to fatal methods pass straight through.
 */
package com.quasavio.kanaha.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.exception.MessageExtractor;

/**
 * The program's logger: log4j underneath, and message codes logged with their bundle text.
 * A code is an ErrorCode, a MessageCode or the code's name.
 */
public class TIOLogger {

    private final Logger logger;

    private TIOLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Each call makes a new wrapper, but log4j returns the same Logger for a name, so wrappers of
     * one name share their level and appenders.
     */
    public static TIOLogger getLogger(String name) {
        return new TIOLogger(Logger.getLogger(name));
    }

    public static TIOLogger getLogger(Class clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * getTIOLogger gives the same result as getLogger.
     */
    public static TIOLogger getTIOLogger(String name) {
        return getLogger(name);
    }

    public static TIOLogger getTIOLogger(Class clazz) {
        return getLogger(clazz.getName());
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public void debug(Object message) {
        logger.debug(message);
    }

    public void debug(Object message, Throwable t) {
        logger.debug(message, t);
    }

    public void info(Object message) {
        logger.info(message);
    }

    public void info(Object message, Throwable t) {
        logger.info(message, t);
    }

    public void warn(Object message) {
        logger.warn(message);
    }

    public void warn(Object message, Throwable t) {
        logger.warn(message, t);
    }

    public void error(Object message) {
        logger.error(message);
    }

    public void error(Object message, Throwable t) {
        logger.error(message, t);
    }

    public void fatal(Object message) {
        logger.fatal(message);
    }

    public void fatal(Object message, Throwable t) {
        logger.fatal(message, t);
    }

    /** Logs an exception: a program exception by its code's text, any other by its message. */
    public void errorMessage(Throwable t) {
        // String.valueOf gives a foreign exception's class name and message, and the text "null"
        // for a null argument.
        String text = t instanceof KanahaException
                ? MessageExtractor.format(((KanahaException) t).getErrorCode(),
                        ((KanahaException) t).getMessageParameters())
                : String.valueOf(t);
        // The exception goes along as the cause so its stack trace is logged; the text is
        // formatted even when ERROR is off.
        logger.error(text, t);
    }

    /**
     * A call with a Throwable resolves to errorMessage(Throwable) as the more specific overload;
     * any other object ends here as a code.
     */
    public void errorMessage(Object code) {
        log(Level.ERROR, code, null, null);
    }

    public void errorMessage(Object code, String param) {
        log(Level.ERROR, code, new String[] { param }, null);
    }

    public void errorMessage(Object code, String[] params) {
        log(Level.ERROR, code, params, null);
    }

    public void errorMessage(Object code, String param, Throwable t) {
        log(Level.ERROR, code, new String[] { param }, t);
    }

    public void errorMessage(Object code, String[] params, Throwable t) {
        log(Level.ERROR, code, params, t);
    }

    public void warnMessage(Object code) {
        log(Level.WARN, code, null, null);
    }

    public void warnMessage(Object code, String param) {
        log(Level.WARN, code, new String[] { param }, null);
    }

    public void infoMessage(Object code) {
        log(Level.INFO, code, null, null);
    }

    public void infoMessage(Object code, String param) {
        log(Level.INFO, code, new String[] { param }, null);
    }

    public void infoMessage(Object code, String[] params) {
        log(Level.INFO, code, params, null);
    }

    private void log(Level level, Object code, String[] params, Throwable t) {
        // The level check comes first so that bundle lookup and formatting are skipped for levels
        // that are off.
        if (logger.isEnabledFor(level)) {
            logger.log(level, MessageExtractor.format(code, params), t);
        }
    }
}
