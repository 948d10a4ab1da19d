/*
 * Common view of checked and unchecked program exceptions; the message parameters may be null.
 */
package com.quasavio.kanaha.util.exception;

/**
 * What every exception of the program carries: an error code and the parameters of its message.
 */
public interface KanahaException {

    ErrorCode getErrorCode();

    String[] getMessageParameters();
}
