/*
 * Parses an int with the same NumberFormatException for null as for bad text.
 */
package com.quasavio.kanaha.util;

/**
 * String conversions.
 */
public class StringOperations {

    /** Reads a decimal integer; surrounding blanks are ignored. Null or bad text gives NumberFormatException. */
    public static int toDecimal(String value) throws NumberFormatException {
        if (value == null) {
            throw new NumberFormatException("null");
        }
        // For example, " 42 " gives 42 and "+7" gives 7, while "4.2", "" and values beyond the int
        // range throw.
        return Integer.parseInt(value.trim());
    }
}
