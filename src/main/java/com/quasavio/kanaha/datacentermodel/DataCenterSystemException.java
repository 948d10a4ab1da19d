/*
 * Wraps a database failure as an unchecked exception with one fixed error code, using the cause's
 * message as the message parameter.
 */
package com.quasavio.kanaha.datacentermodel;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * The data center model database failed (unchecked); the cause is the SQLException.
 */
public class DataCenterSystemException extends KanahaSystemException {

    public DataCenterSystemException(Throwable nested) {
        // nested must not be null, since its message is read to build the super call.
        super(ErrorCode.COPCOM093EdcmSqlException, nested.getMessage(), nested);
    }
}
