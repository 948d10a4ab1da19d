/*
 * Checked exception for a command that ran past its allowed time. Every constructor passes its
 * arguments unchanged to KanahaApplicationException, which handles the code, its bundle text and
 * any cause, and callers must catch or declare it.
 */
package com.quasavio.kanaha.util.exception;

/**
 * A command did not end in the time allowed.
 */
public class TimeOutException extends KanahaApplicationException {

    public TimeOutException(ErrorCode errorCode) {
        super(errorCode);
    }

    public TimeOutException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }

    public TimeOutException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }

    public TimeOutException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }

    public TimeOutException(ErrorCode errorCode, Throwable nested) {
        super(errorCode, nested);
    }
}
