/*
 * Passes an ErrorCode and one message parameter to KanahaApplicationException;
 * PathHelper.normalizeUnixFileName throws it with the rejected file name.
 */
package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * A file or directory name cannot be used.
 */
public class FileNameException extends KanahaApplicationException {

    public FileNameException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }
}
