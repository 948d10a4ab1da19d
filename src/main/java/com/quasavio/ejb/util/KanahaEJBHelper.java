/*
 * Hands out JDBC connections to the bean code and ends them, whether or not a container
 * transaction is active. Inside a transaction, the first makeConnection opens a connection, stores
 * it in the TransactionSynchronizationRegistry and registers a callback that commits it before
 * completion and closes it after. Later calls in the same transaction get that same connection,
 * and closeConnection leaves it alone. Outside a transaction, each makeConnection opens a new
 * connection, and closeConnection commits and closes it. Callers therefore always pair
 * makeConnection with closeConnection, whichever case applies.
 */
package com.quasavio.ejb.util;

import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * Connection helpers shared by the session beans and their implementation classes. Within the
 * container's transaction of a bean call, every call takes the transaction's one connection, which
 * the container commits, or rolls back on a system exception, when the transaction ends. Outside
 * one, each call takes its own connection and hands it back when done: what the call did is
 * committed, and the connection is closed.
 */
public class KanahaEJBHelper {

    /**
     * Serves two purposes: it is the JNDI name of the registry, and it is the key under which the
     * transaction's connection is stored in that registry.
     */
    private static final String TRANSACTIONS = "java:comp/TransactionSynchronizationRegistry";

    private DAOFactory daos;

    public KanahaEJBHelper() {
    }

    public KanahaEJBHelper(DAOFactory daos) {
        this.daos = daos;
    }

    public Connection makeConnection() {
        TransactionSynchronizationRegistry tx = containerTransaction();
        if (tx == null) {
            // There is no transaction to tie the connection to, so the caller owns it and must
            // pass it to closeConnection to commit it and release it.
            return ConnectionManager.getConnection();
        }
        // Non-null here means an earlier call in this transaction already opened the connection,
        // so it is shared rather than opened again.
        Connection conn = (Connection) tx.getResource(TRANSACTIONS);
        if (conn == null) {
            final Connection shared = ConnectionManager.getConnection();
            // The commit runs before completion and the close runs after completion whatever the
            // status, so the connection is released even when the transaction rolls back.
            tx.registerInterposedSynchronization(new Synchronization() {
                public void beforeCompletion() {
                    try {
                        shared.commit();
                    } catch (SQLException e) {
                        throw new EJBException(e);
                    }
                }

                public void afterCompletion(int status) {
                    ConnectionManager.closeConnection(shared);
                }
            });
            // Stores the connection only after its callback is registered; from here on, every
            // makeConnection in this transaction finds it under the key.
            tx.putResource(TRANSACTIONS, shared);
            conn = shared;
        }
        return conn;
    }

    /**
     * Commits and closes the connection; null (makeConnection failed) is ignored, and so is the
     * connection of a container transaction, which ends with the transaction.
     */
    public void closeConnection(Connection conn) {
        // A transaction's connection is committed and closed by its callback, and closing it here
        // would break later calls in the same transaction that share it.
        if (conn == null || containerTransaction() != null) {
            return;
        }
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new EJBException(e);
        } finally {
            // The close runs in finally, so the connection is released even when the commit
            // throws.
            ConnectionManager.closeConnection(conn);
        }
    }

    /** The container's transaction of the current bean call, or null outside one. */
    private static TransactionSynchronizationRegistry containerTransaction() {
        try {
            TransactionSynchronizationRegistry tx = (TransactionSynchronizationRegistry) new InitialContext().lookup(TRANSACTIONS);
            // A registry without a transaction key means no transaction is active. A failed
            // look-up, for example outside a container, is treated the same way.
            return tx.getTransactionKey() != null ? tx : null;
        } catch (NamingException e) {
            return null;
        }
    }
}
