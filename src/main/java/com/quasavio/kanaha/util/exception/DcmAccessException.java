/*
 * Each constructor forwards its ErrorCode, message parameters and optional cause unchanged to
 * KanahaApplicationException. The class adds no state or behavior of its own, so its meaning lies
 * in its type, which lets callers catch data center model failures apart from other application
 * exceptions.
 */
package com.quasavio.kanaha.util.exception;

/**
 * Reading or writing the data center model failed.
 */
public class DcmAccessException extends KanahaApplicationException {

    public DcmAccessException(ErrorCode errorCode) {
        super(errorCode);
    }

    public DcmAccessException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }

    public DcmAccessException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }

    public DcmAccessException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }

    public DcmAccessException(ErrorCode errorCode, Throwable nested) {
        super(errorCode, nested);
    }
}
