/*
 * Marks crypto failures as a KanahaSystemException subtype. Its five constructors pass an
 * ErrorCode with no, one or several message parameters and an optional cause straight to the
 * superclass. CryptoUtils uses the one-parameter form when no key is set, and the
 * parameter-and-cause form to wrap library exceptions.
 */
package com.quasavio.kanaha.util.exception;

/**
 * Encrypting, decrypting or signing failed.
 */
public class CryptoException extends KanahaSystemException {

    public CryptoException(ErrorCode errorCode) {
        super(errorCode);
    }

    public CryptoException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }

    public CryptoException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }

    public CryptoException(ErrorCode errorCode, String messageParameter, Throwable nested) {
        super(errorCode, messageParameter, nested);
    }

    public CryptoException(ErrorCode errorCode, Throwable nested) {
        super(errorCode, nested);
    }
}
