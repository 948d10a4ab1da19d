/*
 * Unchecked, since it extends KanahaSystemException. Each constructor hands its arguments
 * unchanged to the parent constructor of the same shape, so the message is the code's bundle text
 * built there. It has no constructor that wraps another program exception.
 */
package com.quasavio.kanaha.util.exception;

/**
 * An argument that the program cannot use.
 */
public class KanahaIllegalArgumentException extends KanahaSystemException {

    public KanahaIllegalArgumentException(ErrorCode errorCode) {
        super(errorCode);
    }

    public KanahaIllegalArgumentException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }

    public KanahaIllegalArgumentException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }

    public KanahaIllegalArgumentException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }

    public KanahaIllegalArgumentException(ErrorCode errorCode, Throwable nested) {
        super(errorCode, nested);
    }
}
