/*
 * Persists clusters as a dcm_object row plus a cluster row sharing its id. Clusters belong to an
 * application and a spare pool, have a tier and server limits, and carry managed and maintenance
 * flags. All finders go through one query that is ordered by tier and then by id. verifyCluster
 * adds locking and a not-found error. update writes back only the two flags, since the other
 * fields have no setters.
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
 * A tier of an application: a group of servers, between a minimum and a maximum, drawn from one
 * spare pool. Only a managed cluster is resized by the resource broker.
 */
public class Cluster extends DcmObject {

    /**
     * Joins the shared dcm_object row, so DcmObject.load and load below read a single result set.
     */
    private static final String SELECT = "SELECT * FROM dcm_object d JOIN cluster c ON c.cluster_id = d.dcm_object_id";

    /**
     * Integer, so a row with a null application_id loads as null.
     */
    private Integer applicationId;

    /**
     * Null when the cluster draws from no spare pool; createCluster accepts a null pool.
     */
    private Integer poolId;

    /**
     * The first sort key of every finder, so the clusters of an application come out tier by tier.
     */
    private int tier;

    private int minServers;

    private int maxServers;

    private boolean managed;

    private boolean inMaintenance;

    private static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        // where must start with a space and use ? placeholders matching params; it is placed
        // before the fixed ORDER BY.
        return select(conn, lock, Cluster.class, SELECT + where + " ORDER BY c.tier, d.dcm_object_id", params);
    }

    public static int createCluster(Connection conn, String name, int applicationId, Integer poolId, int minServers,
            int maxServers, boolean managed) {
        // Creates the dcm_object row first so its id can key the cluster row.
        int id = createDcmObject(conn, DcmObjectType.CLUSTER, name);
        // tier and in_maintenance are not inserted and take the column defaults. minServers and
        // maxServers are stored without being checked against each other.
        new SqlStatementTemplate(conn, "INSERT INTO cluster (cluster_id, application_id, pool_id, min_servers, "
                + "max_servers, managed) VALUES (?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(id),
                Integer.valueOf(applicationId), poolId, Integer.valueOf(minServers), Integer.valueOf(maxServers),
                Boolean.valueOf(managed) }) {
        }.update();
        return id;
    }

    public static Cluster findById(Connection conn, int id) {
        return findById(conn, false, id);
    }

    /**
     * Private, so only verifyCluster can request a locking read; the public findById always reads
     * without a lock.
     */
    private static Cluster findById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, " WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Cluster) c.iterator().next();
    }

    /** The clusters of the application, by tier. */
    public static Collection findByApplicationId(Connection conn, int applicationId) {
        return find(conn, false, " WHERE c.application_id = ?", new Object[] { Integer.valueOf(applicationId) });
    }

    /** The clusters that the administration server manages. */
    public static Collection findByClusterAdminServerId(Connection conn, int adminServerId) {
        // cluster_admin_server_id is used only as a filter; load does not read it into a field.
        return find(conn, false, " WHERE c.cluster_admin_server_id = ?", new Object[] { Integer.valueOf(adminServerId) });
    }

    /** The clusters behind the load balancer. */
    public static Collection findByLoadBalancerId(Connection conn, int loadBalancerId) {
        // load_balancer_id is likewise a filter column only and is not loaded.
        return find(conn, false, " WHERE c.load_balancer_id = ?", new Object[] { Integer.valueOf(loadBalancerId) });
    }

    /** The cluster, or ObjectNotFoundException when there is none. */
    public static Cluster verifyCluster(Connection conn, boolean lock, int id) throws ObjectNotFoundException {
        Cluster cluster = findById(conn, lock, id);
        if (cluster == null) {
            // The error carries the missing id as text, for example "42".
            throw new ObjectNotFoundException(ErrorCode.COPCOM058EdcmCluster_NotFound, Integer.toString(id));
        }
        return cluster;
    }

    protected void load(ResultSet rset) throws SQLException {
        // DcmObject's columns are loaded first, then the cluster columns from the same row.
        super.load(rset);
        applicationId = SqlStatementTemplate.getInteger(rset, "application_id");
        poolId = SqlStatementTemplate.getInteger(rset, "pool_id");
        tier = rset.getInt("tier");
        minServers = rset.getInt("min_servers");
        maxServers = rset.getInt("max_servers");
        managed = rset.getBoolean("managed");
        inMaintenance = rset.getBoolean("in_maintenance");
    }

    public void update(Connection conn) {
        super.update(conn);
        // Writes managed and in_maintenance only, the two fields that have setters.
        new SqlStatementTemplate(conn, "UPDATE cluster SET managed = ?, in_maintenance = ? WHERE cluster_id = ?",
                new Object[] { Boolean.valueOf(managed), Boolean.valueOf(inMaintenance), Integer.valueOf(getId()) }) {
        }.update();
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public Integer getPoolId() {
        return poolId;
    }

    public int getTier() {
        return tier;
    }

    public int getMinServers() {
        return minServers;
    }

    /** The cluster's server template, or null. */
    public ServerTemplate getAssociatedServerTemplate(Connection conn) {
        // Looks the template up by the cluster's id as its owner, on every call.
        return ServerTemplate.findByOwnerId(conn, getId());
    }

    public int getMaxServers() {
        return maxServers;
    }

    public boolean isManaged() {
        return managed;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    public boolean isInMaintenance() {
        return inMaintenance;
    }

    public void setInMaintenance(boolean inMaintenance) {
        this.inMaintenance = inMaintenance;
    }
}
