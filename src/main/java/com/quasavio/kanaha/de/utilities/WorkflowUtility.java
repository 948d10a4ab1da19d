/*
 * Gives workflow utilities a DCM connection per call and converts between the string arrays
 * workflows pass and int id arrays.
 */
package com.quasavio.kanaha.de.utilities;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

/**
 * Base of the utilities that workflows call: a connection per call (closing rolls back what was not
 * committed) and the conversions between workflow string arrays and id arrays.
 */
public class WorkflowUtility {

    /**
     * Pair each call with closeConnection in a finally block, as the other classes here do.
     */
    protected Connection getConnection() {
        return ConnectionManager.getConnection();
    }

    protected void closeConnection(Connection conn) {
        ConnectionManager.closeConnection(conn);
    }

    /** The numbers of the strings (blanks trimmed); null for null. */
    protected int[] getIntArray(String[] values) {
        if (values == null) {
            return null;
        }
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // " 42 " gives 42. A null element throws NullPointerException and "4x" throws
            // NumberFormatException, and then no array is returned at all.
            ints[i] = Integer.parseInt(values[i].trim());
        }
        return ints;
    }

    /** The numbers as strings; null for null. */
    protected String[] getStringArray(int[] values) {
        if (values == null) {
            return null;
        }
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Plain decimal with no padding: 7 gives "7" and -3 gives "-3", so getIntArray reads
            // the result back unchanged.
            strings[i] = Integer.toString(values[i]);
        }
        return strings;
    }
}
