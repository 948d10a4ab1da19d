/*
 * Checked exception whose message is the bundle text of its error code with the parameters filled
 * in, fixed once when the exception is built. Every constructor funnels into the three-argument
 * one. The two wrapping constructors copy code and parameters from the nested exception, so the
 * wrapper reads the same and keeps the nested one as its cause.
 */
package com.quasavio.kanaha.util.exception;

/**
 * Checked exception of the program: an error code and the parameters of its bundle message.
 */
public class KanahaApplicationException extends Exception implements KanahaException {

    private final ErrorCode errorCode;

    private final String[] messageParameters;

    public KanahaApplicationException(ErrorCode errorCode) {
        // The cast picks the String[] overload; a bare null would match both the String and the
        // String[] constructor and not compile.
        this(errorCode, (String[]) null, null);
    }

    public KanahaApplicationException(ErrorCode errorCode, String messageParameter) {
        // A null parameter still gives a one-element array holding null, not a null array.
        this(errorCode, new String[] { messageParameter }, null);
    }

    public KanahaApplicationException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        this(errorCode, new String[] { messageParameter }, nested);
    }

    public KanahaApplicationException(ErrorCode errorCode, String[] messageParameters) {
        this(errorCode, messageParameters, null);
    }

    public KanahaApplicationException(ErrorCode errorCode, String[] messageParameters, Throwable nested) {
        super(MessageExtractor.format(errorCode, messageParameters), nested);
        this.errorCode = errorCode;
        this.messageParameters = messageParameters;
    }

    public KanahaApplicationException(ErrorCode errorCode, Throwable nested) {
        this(errorCode, (String[]) null, nested);
    }

    public KanahaApplicationException(KanahaSystemException nested) {
        this(nested.getErrorCode(), nested.getMessageParameters(), nested);
    }

    public KanahaApplicationException(KanahaApplicationException nested) {
        this(nested.getErrorCode(), nested.getMessageParameters(), nested);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String[] getMessageParameters() {
        return messageParameters;
    }
}
