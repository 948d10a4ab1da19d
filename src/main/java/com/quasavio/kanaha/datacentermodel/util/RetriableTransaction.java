/*
 * Subclasses put the work in run, and callers call execute, which returns run's result and logs
 * each retry at debug level.
 */
package com.quasavio.kanaha.datacentermodel.util;

import java.sql.SQLException;

import com.quasavio.kanaha.util.logging.TIOLogger;

/**
 * A unit of database work that is run again when it fails for a reason that goes away on its own
 * (deadlock, lock timeout, serialization failure); any other failure is rethrown at once.
 */
public abstract class RetriableTransaction {

    static final int MAX_ATTEMPTS = 3;

    private static final long WAIT_MILLIS = 200;

    private static final TIOLogger log = TIOLogger.getTIOLogger(RetriableTransaction.class);

    public abstract Object run();

    public Object execute() {
        // With MAX_ATTEMPTS at 3, run is tried at most three times: the wait is 200 ms after the
        // first failure and 400 ms after the second, and the third failure is rethrown.
        for (int attempt = 1;; attempt++) {
            try {
                return run();
            } catch (RuntimeException e) {
                if (attempt >= MAX_ATTEMPTS || !isRetriable(e)) {
                    throw e;
                }
                log.debug("retrying transaction after: " + e.getMessage());
                try {
                    Thread.sleep(WAIT_MILLIS * attempt);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** True when an SQLException in the cause chain is a transaction rollback or a lock timeout. */
    static boolean isRetriable(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SQLException) {
                String state = ((SQLException) t).getSQLState();
                // SQLState class 40 is transaction rollback in the SQL standard. The cause chain
                // is searched because run declares no checked exceptions, so an SQLException
                // reaches here only wrapped in a runtime exception.
                if (state != null && (state.startsWith("40") || state.equals("HYT00"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
