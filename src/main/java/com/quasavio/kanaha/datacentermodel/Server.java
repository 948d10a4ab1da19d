/*
 * Persists servers across three tables keyed by one object id: generic object, managed system and
 * server. Every lookup goes through find, which joins them and orders by id. update writes only
 * the cluster and pool, so the dedicated cluster can be read but never changed here. Other static
 * methods verify that a server exists, list the recommendations still open for it, and delete a
 * virtual server by deleting its object row.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * A server: it sits in a spare pool, may be assigned to a cluster, and may be dedicated to one
 * cluster that it goes back to after a repair.
 */
public class Server extends ManagedSystem {

    /**
     * Inner joins: an object without both a managed_system row and a server row is not returned as
     * a server.
     */
    private static final String SELECT = "SELECT * FROM dcm_object d JOIN managed_system ms "
            + "ON ms.managed_system_id = d.dcm_object_id JOIN server s ON s.server_id = d.dcm_object_id";

    private Integer clusterId;

    private Integer poolId;

    private Integer dedicatedClusterId;

    /**
     * where must start with a space and use the aliases d, ms and s from SELECT; lock is passed to
     * select.
     */
    static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return select(conn, lock, Server.class, SELECT + where + " ORDER BY d.dcm_object_id", params);
    }

    public static int createServer(Connection conn, String name, Integer poolId, Integer clusterId) {
        // The object row comes first because its generated id is the key of the managed system and
        // server rows inserted after it.
        int id = createDcmObject(conn, DcmObjectType.SERVER, name);
        new SqlStatementTemplate(conn, "INSERT INTO managed_system (managed_system_id) VALUES (?)",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
        // poolId and clusterId may each be null, for example a server in a pool but not yet in a
        // cluster.
        new SqlStatementTemplate(conn, "INSERT INTO server (server_id, pool_id, cluster_id) VALUES (?, ?, ?)",
                new Object[] { Integer.valueOf(id), poolId, clusterId }) {
        }.update();
        return id;
    }

    public static Server findById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, " WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Server) c.iterator().next();
    }

    public static Server findByName(Connection conn, String name) {
        // Names are compared with SQL equality; if several servers share a name, the one with the
        // lowest id is returned, because of the ORDER BY.
        Collection c = find(conn, false, " WHERE d.name = ?", new Object[] { name });
        return c.isEmpty() ? null : (Server) c.iterator().next();
    }

    public static Collection findByClusterId(Connection conn, int clusterId) {
        return find(conn, false, " WHERE s.cluster_id = ?", new Object[] { Integer.valueOf(clusterId) });
    }

    /** The recommendations, pending or approved, whose deployment requests are for the server. */
    public static Collection getCurrentRecommendations(Connection conn, int serverId) {
        // Without a mapper override, the template returns the first column, so the result holds
        // recommendation ids and not recommendation objects.
        return new SqlStatementTemplate(conn, "SELECT r.recommendation_id FROM recommendation r WHERE r.state IN "
                + "('PENDING', 'APPROVED') AND EXISTS (SELECT 1 FROM recommendation_request q WHERE "
                + "q.recommendation_id = r.recommendation_id AND q.server_id = ?)", new Object[] { Integer.valueOf(serverId) }) {
        }.select(false);
    }

    /** The server, or ObjectNotFoundException when there is none. */
    public static Server verifyServer(Connection conn, boolean lock, int id) throws ObjectNotFoundException {
        Server server = findById(conn, lock, id);
        if (server == null) {
            throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { DcmObjectType.SERVER.getName(), Integer.toString(id) });
        }
        return server;
    }

    /** Destroys a virtual server: the server goes, its resource allocations with it. */
    public static void deallocateVirtualServer(Connection conn, int id) throws DataCenterException {
        // The subquery yields no id when the server is not a virtual server, so nothing is deleted
        // and the exception below is thrown.
        int deleted = new SqlStatementTemplate(conn, "DELETE FROM dcm_object WHERE dcm_object_id = "
                + "(SELECT server_id FROM virtual_server WHERE server_id = ?)", new Object[] { Integer.valueOf(id) }) {
        }.update();
        if (deleted == 0) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "VIRTUAL_SERVER", Integer.toString(id) });
        }
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        // getInteger keeps NULL columns as null, which is what isAssigned and isDedicated test.
        clusterId = SqlStatementTemplate.getInteger(rset, "cluster_id");
        poolId = SqlStatementTemplate.getInteger(rset, "pool_id");
        dedicatedClusterId = SqlStatementTemplate.getInteger(rset, "dedicated_cluster_id");
    }

    public void update(Connection conn) {
        super.update(conn);
        new SqlStatementTemplate(conn, "UPDATE server SET cluster_id = ?, pool_id = ? WHERE server_id = ?",
                new Object[] { clusterId, poolId, Integer.valueOf(getId()) }) {
        }.update();
    }

    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    /** Assigned: the server is in a cluster. */
    public boolean isAssigned() {
        return clusterId != null;
    }

    public Integer getPoolId() {
        return poolId;
    }

    /** Dedicated: the server belongs to one cluster, even while out of it. */
    public boolean isDedicated() {
        return dedicatedClusterId != null;
    }

    /**
     * Call only when isDedicated() is true: unboxing a null dedicatedClusterId throws
     * NullPointerException.
     */
    public int getDedicatedClusterId() {
        return dedicatedClusterId.intValue();
    }
}
