/*
 * Holds constants for log rows and normalizes level names to one of four lowercase levels.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * The levels and record types of workflow execution log rows.
 */
public class WorkflowExecutionLog {

    /** A row that records no particular step of the workflow. */
    public static final int NULL_RECORD_TYPE = 0;

    private static final String[] LEVELS = { "debug", "info", "warning", "error" };

    /** The log level of the name, ignoring case and blanks; any other name is "info". */
    public static String getLogLevel(String name) {
        // Null becomes "" and so falls through to "info". Example: " WARNING " becomes "warning"
        // and matches, while "fatal" returns "info".
        String level = name == null ? "" : name.trim().toLowerCase();
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(level)) {
                return level;
            }
        }
        return "info";
    }
}
