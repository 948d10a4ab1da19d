/*
 * Checked refusal carrying an ErrorCode; each constructor forwards to the matching
 * KanahaApplicationException constructor, with message parameters given as one string, an array or
 * none, and optionally a nested cause.
 */
package com.quasavio.kanaha.datacentermodel;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * A data center model operation was refused (checked).
 */
public class DataCenterException extends KanahaApplicationException {

    public DataCenterException(ErrorCode errorCode) {
        super(errorCode);
    }

    public DataCenterException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }

    /**
     * Array form, for several message parameters.
     */
    public DataCenterException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }

    public DataCenterException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }

    public DataCenterException(ErrorCode errorCode, Throwable nested) {
        super(errorCode, nested);
    }
}
