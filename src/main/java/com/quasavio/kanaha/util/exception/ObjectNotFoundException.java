/*
 * Checked exception for a missing DCM object. All constructors but the last pass straight to
 * KanahaApplicationException, which builds the message from the bundle.
 */
package com.quasavio.kanaha.util.exception;

/**
 * A DCM object or value that was asked for does not exist.
 */
public class ObjectNotFoundException extends KanahaApplicationException {

    public ObjectNotFoundException(ErrorCode errorCode) {
        super(errorCode);
    }

    public ObjectNotFoundException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }

    public ObjectNotFoundException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }

    public ObjectNotFoundException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }

    public ObjectNotFoundException(ErrorCode errorCode, Throwable nested) {
        super(errorCode, nested);
    }

    /** No object of the kind with this id. */
    public ObjectNotFoundException(com.quasavio.kanaha.datacentermodel.DcmObjectType type, int id) {
        // Uses a fixed code with two parameters, the type's getName() and the id as text; id 42
        // gives {name, "42"}. A null type throws NullPointerException before the exception exists.
        super(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { type.getName(), Integer.toString(id) });
    }
}
