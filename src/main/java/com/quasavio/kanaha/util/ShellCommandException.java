/*
 * Carries an ErrorCode, the command text as message parameter and the cause; ShellCommandHelper
 * throws it when the process cannot be started, writing its input fails or the wait is
 * interrupted.
 */
package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * A shell command could not be run.
 */
public class ShellCommandException extends KanahaApplicationException {

    public ShellCommandException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }
}
