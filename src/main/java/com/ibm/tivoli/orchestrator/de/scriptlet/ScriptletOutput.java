package com.ibm.tivoli.orchestrator.de.scriptlet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a scriptlet reported through its tio tags: variables set, log messages, the exception it
 * threw (the first one, if several).
 */
public class ScriptletOutput {

    private final Map variableChanges = new LinkedHashMap();

    private final List logMessages = new ArrayList();

    private ExceptionInfo exceptionInfo;

    public void setVar(String var, String value) {
        variableChanges.put(var, value);
    }

    public void log(String level, String message) {
        logMessages.add(new LogMessage(level, message));
    }

    public void raise(String exception, String message) {
        if (exceptionInfo == null) {
            exceptionInfo = new ExceptionInfo(exception, message);
        }
    }

    /** Variable name to new value, in the order set. */
    public Map getVariableChanges() {
        return variableChanges;
    }

    public List getLogMessages() {
        return logMessages;
    }

    /** The exception thrown, or null. */
    public ExceptionInfo getExceptionInfo() {
        return exceptionInfo;
    }

    public static class LogMessage {
        final String level;
        final String message;

        LogMessage(String level, String message) {
            this.level = level;
            this.message = message;
        }
    }

    public static class ExceptionInfo {
        final String exception;
        final String message;

        ExceptionInfo(String exception, String message) {
            this.exception = exception;
            this.message = message;
        }
    }
}
