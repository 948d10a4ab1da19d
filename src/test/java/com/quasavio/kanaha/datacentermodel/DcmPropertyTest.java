/*
 * Covers DCM object properties and RetriableTransaction. A property written and committed on one
 * connection is read back through the common UC. A transaction whose run fails is run once and
 * leaves nothing behind, while a deadlock is retried. Setting a property on a missing object is
 * refused. Every property is written for the deployment engine component on a fixed DcmObjectId.
 */
package com.quasavio.kanaha.datacentermodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.RetriableTransaction;

public class DcmPropertyTest {

    private static final int DE = KanahaComponent.DEPLOYMENT_ENGINE.getId();

    /**
     * Counts calls of run; JUnit makes a new instance for each test, so every test starts at zero.
     */
    private int runs;

    @Test
    public void propertyIsReadBackThroughCommonUC() throws SQLException {
        Connection conn = ConnectionManager.getConnection();
        try {
            DcmObjectProperty.createProperty(conn, DE, DcmObjectId.KANAHA.getId(), "test.written", "true");
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        assertEquals("true", UCFactory.newCommonUC().getProperty(DcmObjectId.KANAHA.getId(), DE, "test.written"));
    }

    @Test
    public void failedTransactionIsRolledBackOnClose() {
        final Connection conn = ConnectionManager.getConnection();
        try {
            new RetriableTransaction() {
                public Object run() {
                    runs++;
                    DcmObjectProperty.createProperty(conn, DE, DcmObjectId.KANAHA.getId(), "test.failed", "x");
                    // SQL state 22000 is not retried, so execute throws after one run, and the
                    // property written just above must not survive the close of the connection.
                    throw new DataCenterSystemException(new SQLException("bad value", "22000"));
                }
            }.execute();
            fail();
        } catch (DataCenterSystemException e) {
            assertEquals(1, runs);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        // Read with null as the default, so null comes back because the row was rolled back.
        assertNull(UCFactory.newCommonUC().getProperty(DcmObjectId.KANAHA, DE, "test.failed", null));
    }

    @Test
    public void deadlockIsRetried() {
        Object result = new RetriableTransaction() {
            public Object run() {
                if (++runs == 1) {
                    // Only the first run fails, with SQL state 40001; execute runs again and
                    // returns the second run's result.
                    throw new DataCenterSystemException(new SQLException("deadlock", "40001"));
                }
                return "done";
            }
        }.execute();
        assertEquals("done", result);
        assertEquals(2, runs);
    }

    @Test(expected = DataCenterException.class)
    public void propertyOfMissingObjectIsRefused() throws DataCenterException {
        // No spare pool with id 999 is expected to exist, so the call must throw.
        UCFactory.newCommonUC().setProperty(new DcmObjectId(DcmObjectType.SPARE_POOL, 999), DE, "k", "v");
    }
}
