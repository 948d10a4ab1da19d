/*
 * Reports a failed audit write under the DCM SQL error code. The message joins the operation with
 * the SQL error text, and the SQLException is kept as the cause.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.SQLException;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * Writing an audit row failed; names the audited operation.
 */
public class AuditDatabaseOperationException extends KanahaSystemException {

    public AuditDatabaseOperationException(String operation, SQLException nested) {
        // For example, the operation "insert" with the SQL message "timeout" gives the message
        // "insert: timeout".
        super(ErrorCode.COPCOM093EdcmSqlException, operation + ": " + nested.getMessage(), nested);
    }
}
