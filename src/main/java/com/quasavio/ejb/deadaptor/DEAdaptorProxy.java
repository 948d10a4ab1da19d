/*
 * Assigns data center resources to requests over JDBC. Servers move between pool and cluster
 * through the cluster_id and allocated_request_id columns of the server table, IP addresses are
 * reserved as rows of allocated_ip_address, and locks are rows of object_lock holding a random key
 * and an expiry timestamp. Each public method gets its own connection from ConnectionManager,
 * commits explicitly and closes the connection in finally, so a step that throws before its commit
 * leaves its writes uncommitted. Servers are chosen by passing WHERE clauses built from IDLE to
 * firstServer.
 */
package com.quasavio.ejb.deadaptor;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.ejb.resource.ObjectLock;
import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * The DE adaptor on the data center model, each call in a transaction of its own. A server is idle
 * when it is in no cluster, neither failed nor in maintenance, and not taken by a request; a request
 * takes one to add it to a cluster or to remove it from one. An object lock lasts until released or
 * until its expiry (seconds) has passed.
 */
public class DEAdaptorProxy implements IDEAdaptorProxy {

    /**
     * The leading space lets callers append it straight after AND or OR, and it uses the aliases s
     * and ms that only firstServer's query defines. Inside addServer's parentheses the ANDs bind
     * tighter than the OR, giving "taken by this request" OR "idle".
     */
    private static final String IDLE = " s.cluster_id IS NULL AND s.allocated_request_id IS NULL AND NOT ms.failed "
            + "AND NOT ms.in_maintenance";

    /**
     * Source of lock keys; obtainLock clears the sign bit of each draw, so keys are never
     * negative.
     */
    private static final SecureRandom KEYS = new SecureRandom();

    /** Puts a server of the pool into the cluster: one the request took from the pool, else an idle one. */
    public void addServer(int requestId, int clusterId, int poolId) throws ObjectNotFoundException, ObjectStateException {
        Connection conn = ConnectionManager.getConnection();
        try {
            Cluster.verifyCluster(conn, false, clusterId);
            verify(conn, poolId);
            // Parameters bind in text order, poolId then requestId. NULLS LAST puts a server this
            // request already took ahead of idle ones, then the lowest server_id wins; for
            // example, with server 12 taken by the request and server 5 idle, 12 is chosen. The
            // failed and maintenance tests sit only in the idle branch, so a server the request
            // took is accepted regardless.
            Integer serverId = firstServer(conn, " WHERE s.pool_id = ? AND s.cluster_id IS NULL AND (s.allocated_request_id = ? OR"
                    + IDLE + ") ORDER BY s.allocated_request_id NULLS LAST, s.server_id", new Object[] { Integer.valueOf(poolId),
                    Integer.valueOf(requestId) });
            if (serverId == null) {
                throw new ObjectStateException(ErrorCode.COPJEE043EejbCannotAddServer, Integer.toString(clusterId));
            }
            // Joining the cluster also clears the allocation, so the server no longer counts as
            // taken by any request.
            update(conn, "UPDATE server SET cluster_id = ?, allocated_request_id = NULL WHERE server_id = ?",
                    new Object[] { Integer.valueOf(clusterId), serverId });
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Hands out the first address of the subnetwork that no interface has and no request took. */
    public String allocateIpaddress(int requestId, int subnetworkId) throws InsufficientResourcesException, ObjectNotFoundException {
        Connection conn = ConnectionManager.getConnection();
        try {
            String[] net = (String[]) new SqlStatementTemplate(conn, "SELECT ipaddress, netmask FROM subnetwork WHERE "
                    + "subnetwork_id = ?", new Object[] { Integer.valueOf(subnetworkId) }) {
                protected Object getValueObject(java.sql.ResultSet rset) throws SQLException {
                    return new String[] { rset.getString(1), rset.getString(2) };
                }
            }.selectOne(true);
            if (net == null) {
                throw notFound("SUBNETWORK", subnetworkId);
            }
            // An address is used if an interface in the subnetwork has it or a request reserved
            // it. The match is by exact string, so stored addresses must be in the dotted form the
            // loop prints, with no leading zeros or spaces.
            Collection used = new SqlStatementTemplate(conn, "SELECT ipaddress FROM network_interface WHERE subnetwork_id = ? "
                    + "UNION SELECT ipaddress FROM allocated_ip_address WHERE subnetwork_id = ?",
                    new Object[] { Integer.valueOf(subnetworkId), Integer.valueOf(subnetworkId) }) {
            }.select(false);
            long mask = toLong(net[1]);
            long first = toLong(net[0]) & mask;
            long last = first | (~mask & 0xFFFFFFFFL);
            // Skips the network and broadcast addresses, trying .1 to .254 in the example; a /31
            // or /32 netmask leaves nothing between them, so the method ends in
            // InsufficientResourcesException.
            for (long a = first + 1; a < last; a++) {
                String ip = (a >> 24) + "." + ((a >> 16) & 255) + "." + ((a >> 8) & 255) + "." + (a & 255);
                if (!used.contains(ip)) {
                    update(conn, "INSERT INTO allocated_ip_address (subnetwork_id, ipaddress, request_id) VALUES (?, ?, ?)",
                            new Object[] { Integer.valueOf(subnetworkId), ip, Integer.valueOf(requestId) });
                    commit(conn);
                    return ip;
                }
            }
            throw new InsufficientResourcesException(ErrorCode.COPJEE044EejbInsufficientResources,
                    new String[] { "IP address", Integer.toString(subnetworkId) });
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Takes the server given (it must be idle), else the first idle one of the pool (or of the cluster's pool). */
    public int allocateServer(int requestId, Integer poolId, Integer clusterId, Integer serverId)
            throws InsufficientResourcesException, ObjectNotFoundException, ObjectStateException {
        Connection conn = ConnectionManager.getConnection();
        try {
            // When serverId is given, poolId and clusterId are ignored.
            Integer chosen = serverId;
            if (serverId != null) {
                Server.verifyServer(conn, true, serverId.intValue());
                // The given server must pass the full idle test, so even one this same request
                // already holds is refused with ObjectStateException.
                if (firstServer(conn, " WHERE s.server_id = ? AND" + IDLE, new Object[] { serverId }) == null) {
                    throw new ObjectStateException(ErrorCode.COPJEE043EejbCannotAddServer, serverId.toString());
                }
            } else {
                Integer pool = poolId;
                if (pool == null && clusterId != null) {
                    pool = Cluster.verifyCluster(conn, false, clusterId.intValue()).getPoolId();
                }
                if (pool == null) {
                    // Reached when neither a poolId nor a cluster with a pool is available; the
                    // message names SPARE_POOL and the clusterId, which prints as null when none
                    // was given.
                    throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { "SPARE_POOL", "" + clusterId });
                }
                verify(conn, pool.intValue());
                chosen = firstServer(conn, " WHERE s.pool_id = ? AND" + IDLE + " ORDER BY s.server_id", new Object[] { pool });
                if (chosen == null) {
                    throw new InsufficientResourcesException(ErrorCode.COPJEE044EejbInsufficientResources,
                            new String[] { "server", pool.toString() });
                }
            }
            // take does not test idleness again, so the checks above are the only ones made.
            take(conn, requestId, chosen);
            return chosen.intValue();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Takes the server given (it must be in the cluster), else the cluster's failed or newest server not taken. */
    public int chooseServerForRemoval(int requestId, Integer poolId, Integer clusterId, Integer serverId)
            throws InsufficientResourcesException, ObjectNotFoundException, ObjectStateException {
        Connection conn = ConnectionManager.getConnection();
        try {
            Integer chosen;
            if (serverId != null) {
                Server server = Server.verifyServer(conn, true, serverId.intValue());
                // A given server must be in some cluster, and in clusterId's cluster when
                // clusterId is also given.
                if (server.getClusterId() == null || (clusterId != null && !clusterId.equals(server.getClusterId()))) {
                    throw new ObjectStateException(ErrorCode.COPJEE062EejbServerNotInCluster, serverId.toString());
                }
                // The server may be free or already taken by this request; one held by another
                // request is refused as locked.
                if (firstServer(conn, " WHERE s.server_id = ? AND (s.allocated_request_id IS NULL OR s.allocated_request_id = ?)",
                        new Object[] { serverId, Integer.valueOf(requestId) }) == null) {
                    throw new ObjectStateException(ErrorCode.COPJEE040EejbObjectLocked,
                            new String[] { serverId.toString(), "other than " + requestId });
                }
                chosen = serverId;
            } else {
                if (clusterId == null) {
                    throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { "CLUSTER", "null" });
                }
                Cluster.verifyCluster(conn, false, clusterId.intValue());
                // Failed servers sort first, then the highest server_id: among servers 3 (failed),
                // 7 and 9 it picks 3, and with none failed it picks 9. poolId narrows the search
                // only here, and the params array grows to match the added placeholder.
                chosen = firstServer(conn, " WHERE s.cluster_id = ? AND s.allocated_request_id IS NULL"
                        + (poolId == null ? "" : " AND s.pool_id = ?") + " ORDER BY ms.failed DESC, s.server_id DESC",
                        poolId == null ? new Object[] { clusterId } : new Object[] { clusterId, poolId });
                if (chosen == null) {
                    throw new InsufficientResourcesException(ErrorCode.COPJEE044EejbInsufficientResources,
                            new String[] { "server", clusterId.toString() });
                }
            }
            take(conn, requestId, chosen);
            return chosen.intValue();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Gives back a server the request took. */
    public void releaseServer(int requestId, int serverId) throws ObjectNotFoundException, ObjectStateException {
        Connection conn = ConnectionManager.getConnection();
        try {
            Server.verifyServer(conn, true, serverId);
            // Only a server taken by this request matches, so zero rows means it is free or held
            // by another request, and both are reported as locked.
            if (update(conn, "UPDATE server SET allocated_request_id = NULL WHERE server_id = ? AND allocated_request_id = ?",
                    new Object[] { Integer.valueOf(serverId), Integer.valueOf(requestId) }) == 0) {
                throw new ObjectStateException(ErrorCode.COPJEE040EejbObjectLocked,
                        new String[] { Integer.toString(serverId), "other than " + requestId });
            }
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Takes the server out of its cluster, back to its pool. */
    public void removeServer(int requestId, int serverId) throws ObjectNotFoundException {
        Connection conn = ConnectionManager.getConnection();
        try {
            // The ObjectNotFoundException carries the server-not-in-cluster code, not the
            // object-not-found code.
            if (Server.verifyServer(conn, true, serverId).getClusterId() == null) {
                throw new ObjectNotFoundException(ErrorCode.COPJEE062EejbServerNotInCluster, new String[] { Integer.toString(serverId) });
            }
            // Clears the allocation whichever request holds it, not only requestId's.
            update(conn, "UPDATE server SET cluster_id = NULL, allocated_request_id = NULL WHERE server_id = ?",
                    new Object[] { Integer.valueOf(serverId) });
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Locks the object for the request (again, with a new expiry, if it holds it); ObjectStateException while another holds it. */
    public ObjectLock obtainLock(int requestId, int dcmObjectId, long expireSeconds) throws ObjectStateException, ObjectNotFoundException {
        Connection conn = ConnectionManager.getConnection();
        try {
            verify(conn, dcmObjectId);
            Integer objId = Integer.valueOf(dcmObjectId);
            // Expired locks on this object are dropped first so a lapsed holder no longer blocks;
            // the deletion commits together with the new lock. expires is set from the JVM clock
            // but compared with the database's CURRENT_TIMESTAMP, so the two clocks must agree.
            update(conn, "DELETE FROM object_lock WHERE dcm_object_id = ? AND expires < CURRENT_TIMESTAMP", new Object[] { objId });
            Integer holder = (Integer) new SqlStatementTemplate(conn, "SELECT request_id FROM object_lock WHERE dcm_object_id = ?",
                    new Object[] { objId }) {
            }.selectOne(true);
            if (holder != null && holder.intValue() != requestId) {
                throw new ObjectStateException(ErrorCode.COPJEE040EejbObjectLocked, new String[] { objId.toString(), holder.toString() });
            }
            // Each call draws a new key, renewal included, so a key handed out earlier by this
            // request stops releasing the lock once it is renewed.
            long key = KEYS.nextLong() & Long.MAX_VALUE;
            // 300 seconds gives an expiry 300000 ms from now; zero or a negative value gives a
            // lock that is already expired, which the next obtainLock deletes.
            Timestamp expires = new Timestamp(System.currentTimeMillis() + expireSeconds * 1000);
            try {
                // The INSERT's columns are ordered so that one parameter array, with dcm_object_id
                // last, fits both the INSERT and the UPDATE.
                update(conn, holder == null ? "INSERT INTO object_lock (request_id, lock_key, expires, dcm_object_id) VALUES "
                        + "(?, ?, ?, ?)" : "UPDATE object_lock SET request_id = ?, lock_key = ?, expires = ? WHERE dcm_object_id = ?",
                        new Object[] { Integer.valueOf(requestId), Long.valueOf(key), expires, objId });
                // Calls conn.commit() directly rather than commit(), so a SQLException from the
                // commit is caught below along with a DataCenterSystemException from update.
                conn.commit();
            } catch (DataCenterSystemException | SQLException e) {
                // another request locked it in between
                throw new ObjectStateException(ErrorCode.COPJEE040EejbObjectLocked, objId.toString(), e);
            }
            return new ObjectLock(dcmObjectId, key);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Releases the request's lock of this key on the object. */
    public void releaseLock(int requestId, int dcmObjectId, long lockKey) throws ObjectStateException, ObjectNotFoundException {
        Connection conn = ConnectionManager.getConnection();
        try {
            Object[] params = { Integer.valueOf(dcmObjectId), Integer.valueOf(requestId), Long.valueOf(lockKey) };
            // Object, request and key must all match. On zero rows, the lookup below tells apart
            // no lock at all (ObjectNotFoundException) from a lock held by another request or
            // under another key (ObjectStateException). No expiry is tested, so a lapsed lock not
            // yet deleted can still be released with its key.
            if (update(conn, "DELETE FROM object_lock WHERE dcm_object_id = ? AND request_id = ? AND lock_key = ?", params) == 0) {
                if (new SqlStatementTemplate(conn, "SELECT request_id FROM object_lock WHERE dcm_object_id = ?",
                        new Object[] { params[0] }) {
                }.selectOne(false) == null) {
                    throw notFound("OBJECT_LOCK", dcmObjectId);
                }
                throw new ObjectStateException(ErrorCode.COPJEE040EejbObjectLocked, new String[] { "" + dcmObjectId, "other than " + requestId });
            }
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /**
     * Selects server_id from servers joined to their managed_system rows; where must begin with a
     * space and may end in an ORDER BY, which is how callers choose the preferred match, and
     * callers treat null as no match.
     */
    private static Integer firstServer(Connection conn, String where, Object[] params) {
        return (Integer) new SqlStatementTemplate(conn, "SELECT s.server_id FROM server s JOIN managed_system ms "
                + "ON ms.managed_system_id = s.server_id" + where, params) {
        }.selectOne(true);
    }

    /**
     * Overwrites any earlier holder and commits at once, so callers must check eligibility before
     * calling it.
     */
    private static void take(Connection conn, int requestId, Integer serverId) {
        update(conn, "UPDATE server SET allocated_request_id = ? WHERE server_id = ?", new Object[] { Integer.valueOf(requestId), serverId });
        commit(conn);
    }

    /**
     * Accepts any DCM object id, so it checks existence only, not the object's type.
     */
    private static void verify(Connection conn, int dcmObjectId) throws ObjectNotFoundException {
        if (DcmObject.findDcmObjectById(conn, false, dcmObjectId) == null) {
            throw notFound("DCM_OBJECT", dcmObjectId);
        }
    }

    private static ObjectNotFoundException notFound(String type, int id) {
        return new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { type, Integer.toString(id) });
    }

    /**
     * Returns the affected-row count, which releaseServer and releaseLock compare with zero.
     */
    private static int update(Connection conn, String sql, Object[] params) {
        return new SqlStatementTemplate(conn, sql, params) {
        }.update();
    }

    /**
     * Wraps SQLException in DataCenterSystemException so the public methods need not declare
     * SQLException.
     */
    private static void commit(Connection conn) {
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }

    private static long toLong(String dotted) {
        String[] p = dotted.trim().split("\\.");
        return (Long.parseLong(p[0]) << 24) | (Long.parseLong(p[1]) << 16) | (Long.parseLong(p[2]) << 8) | Long.parseLong(p[3]);
    }
}
