/*
 * Signals fault-management failures, either by wrapping a cause or by carrying an error code the
 * caller chooses.
 */
package com.quasavio.kanaha.faultmanagement;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class FaultManagementException extends KanahaApplicationException {

    public FaultManagementException(Throwable exc)
    {
        // Every wrapped cause gets this one fixed error code.
        super(ErrorCode.COPJEE064EfaultManagementException, exc);
    }

    public FaultManagementException(ErrorCode errorCode)
    {
        super(errorCode);
    }
}
