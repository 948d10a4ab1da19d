/*
 * Builds a small data-center model for resource broker tests. The constructor writes a spare pool,
 * an application, two clusters tied to that pool and a run of servers in one transaction. It then
 * sets two resource-broker properties on the in-process model: the search-tree class as the pool
 * optimizer, and a startup delay of one hour. reservation adds an objective-analyzer instance for
 * the application, timed relative to the current clock. The ids kept in the public fields let
 * tests refer back to these rows.
 */
package com.quasavio.kanaha.resourcebroker;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.OAInstance;
import com.quasavio.kanaha.datacentermodel.OAStatus;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.SparePool;
import com.quasavio.kanaha.datacentermodel.inprocess.ApplicationUCImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.resourcebroker.optimizer.SearchTreePoolOptimizer;

/** Test data: an application with two managed clusters (min 2, max 5) in one spare pool. */
public class PolicyData {

    /**
     * One hour in milliseconds. It is used both as the broker's startup delay and to turn
     * reservation start and end hours into dates.
     */
    public static final long HOUR = 3600000L;

    public final ApplicationUCImpl dcm = new ApplicationUCImpl();

    /**
     * These hold the ids the create calls return. Only the constructor sets them.
     */
    public int pool, app, clusterA, clusterB;

    /** clusterA gets serversA servers, clusterB none; the pool gets idle idle servers. */
    public PolicyData(int serversA, int idle) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try {
            pool = SparePool.createSparePool(conn, "pool");
            app = Application.createApplication(conn, "app", 0);
            clusterA = Cluster.createCluster(conn, "A", app, Integer.valueOf(pool), 2, 5, true);
            clusterB = Cluster.createCluster(conn, "B", app, Integer.valueOf(pool), 2, 5, true);
            // Servers 0 to serversA-1 go to clusterA, and the rest stay unassigned in the pool.
            // For example, serversA 1 and idle 3 put s0 in A and leave s1 to s3 idle. When both
            // are 0, no servers are created.
            for (int i = 0; i < serversA + idle; i++) {
                Server.createServer(conn, "s" + i, Integer.valueOf(pool), i < serversA ? Integer.valueOf(clusterA) : null);
            }
            // The commit comes only after every row has been created. If any create throws, the
            // finally block closes the connection without reaching the commit.
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        // These properties go through dcm rather than the JDBC connection, so they are set after
        // that connection is closed.
        dcm.setProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(), "pool-optimizer-classname",
                SearchTreePoolOptimizer.class.getName());
        dcm.setProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(), "resource-broker-startup-delay-msec",
                String.valueOf(HOUR));
    }

    /** A reservation of the application: type 1 application, 2 servers; from start to end hours from now. */
    public int reservation(int type, OAStatus status, int start, int end, Properties p) throws SQLException {
        // The clock is read once, so both dates share one base. For example, start -1 and end 1
        // give a window from an hour ago to an hour from now.
        long now = System.currentTimeMillis();
        Connection conn = ConnectionManager.getConnection();
        try {
            // start * HOUR multiplies an int by a long, so the product is a long and cannot
            // overflow int range.
            int id = OAInstance.createOAInstance(conn, app, type, status, new Date(now + start * HOUR),
                    new Date(now + end * HOUR), p);
            conn.commit();
            return id;
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
