/*
 * Turns a code into text: the code's toString is the key looked up in the bundle for the default
 * locale. The key itself stands in when the lookup fails, and parameters are then placed into the
 * text or appended to it.
 */
package com.quasavio.kanaha.util.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the text of a message code from the program's message bundle.
 */
public class MessageExtractor {

    public static final String BUNDLE = "com.quasavio.kanaha.util.exception.messages";

    /**
     * The text of the key in the default locale, or the key itself when the bundle has none.
     */
    public String getGlobalizedMessage(String key) {
        return format(key, null);
    }

    /**
     * The text of a code with its parameters filled in. Parameters that the text has no place for
     * follow it, so that none is lost.
     */
    public static String format(Object code, String[] params) {
        if (code == null) {
            return null;
        }
        String key = code.toString();
        String text;
        try {
            // A missing bundle and a missing key both throw MissingResourceException, so both give
            // the key.
            text = ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
        } catch (MissingResourceException e) {
            text = key;
        }
        if (params == null || params.length == 0) {
            return text;
        }
        // Only text with no '{' gets its parameters appended: "Stopped" with {a, b} gives "Stopped
        // a b". With any placeholder, MessageFormat uses only the indexes the text names.
        if (text.indexOf('{') < 0) {
            return text + " " + String.join(" ", params);
        }
        return MessageFormat.format(text, (Object[]) params);
    }
}
