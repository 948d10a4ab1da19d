/*
 * Wraps a failed database access in a DeploymentException that carries the persistent-state error
 * code.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * The deployment engine's state could not be read or written in the database.
 */
public class PersistentStateException extends DeploymentException {

    /**
     * The SQL exception's message becomes this exception's message, and the SQL exception itself
     * is kept as the cause.
     */
    public PersistentStateException(SQLException e) {
        super(DEErrorCode.COPDEX038EpersistentStateError, e.getMessage(), e);
    }
}
