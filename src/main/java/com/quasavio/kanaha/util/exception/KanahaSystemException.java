/*
 * Unchecked counterpart of KanahaApplicationException, built the same way: all constructors end in
 * the three-argument one, which formats the message from the bundle when the exception is made.
 * Wrapping either kind of program exception copies its code and parameters, so a checked failure
 * can pass through a method that declares none and keep its text.
 */
package com.quasavio.kanaha.util.exception;

/**
 * Unchecked exception of the program: an error code and the parameters of its bundle message.
 */
public class KanahaSystemException extends RuntimeException implements KanahaException {

    private final ErrorCode errorCode;

    private final String[] messageParameters;

    public KanahaSystemException(ErrorCode errorCode) {
        this(errorCode, (String[]) null, null);
    }

    public KanahaSystemException(ErrorCode errorCode, String messageParameter) {
        this(errorCode, new String[] { messageParameter }, null);
    }

    public KanahaSystemException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        this(errorCode, new String[] { messageParameter }, nested);
    }

    public KanahaSystemException(ErrorCode errorCode, String[] messageParameters) {
        this(errorCode, messageParameters, null);
    }

    public KanahaSystemException(ErrorCode errorCode, String[] messageParameters, Throwable nested) {
        // The message is formatted before the fields are set; a null code gives a null message.
        super(MessageExtractor.format(errorCode, messageParameters), nested);
        this.errorCode = errorCode;
        this.messageParameters = messageParameters;
    }

    public KanahaSystemException(ErrorCode errorCode, Throwable nested) {
        this(errorCode, (String[]) null, nested);
    }

    public KanahaSystemException(KanahaSystemException nested) {
        this(nested.getErrorCode(), nested.getMessageParameters(), nested);
    }

    /**
     * The checked exception stays as the cause, so its stack trace still appears in the log.
     */
    public KanahaSystemException(KanahaApplicationException nested) {
        this(nested.getErrorCode(), nested.getMessageParameters(), nested);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String[] getMessageParameters() {
        return messageParameters;
    }
}
