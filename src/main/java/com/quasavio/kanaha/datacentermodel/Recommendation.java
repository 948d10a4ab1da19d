/*
 * Stores resource-broker recommendations in the recommendation table and tracks their state
 * through the string constants. createRecommendation inserts a PENDING row and reads it back. An
 * approval is recorded by setDecision followed by update, and obsoletePending retires all of a
 * cluster's pending rows in one statement.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The resource broker's recommendation to change a cluster's size by delta servers. It is
 * PENDING until approved (APPROVED, then DEPLOYED or FAILED) or DECLINED; a newer recommendation
 * for the cluster makes a pending one OBSOLETE.
 */
public class Recommendation {

    public static final String PENDING = "PENDING";
    public static final String APPROVED = "APPROVED";
    public static final String DECLINED = "DECLINED";
    public static final String OBSOLETE = "OBSOLETE";
    public static final String DEPLOYED = "DEPLOYED";
    public static final String FAILED = "FAILED";

    /** Recommendation types, as the deployment-finished announcement carries them. */
    public static final int ADD_SERVERS = 1;
    public static final int REMOVE_SERVERS = 2;

    private int id;

    private int clusterId;

    private int delta;

    private String state;

    private String approvedBy;

    private String description;

    public static Recommendation createRecommendation(Connection conn, int clusterId, int delta, String reason) {
        // created is set to the current time. reason goes to its own column and is not one of the
        // fields findById reads back.
        int id = new SqlStatementTemplate(conn, "INSERT INTO recommendation (cluster_id, delta, reason, created, state) "
                + "VALUES (?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(clusterId), Integer.valueOf(delta), reason,
                new Timestamp(System.currentTimeMillis()), PENDING }) {
        }.insert();
        // Reading back by the generated id returns the object as stored, not one built from the
        // arguments.
        return findById(conn, id);
    }

    public static Recommendation findById(Connection conn, int id) {
        // Reads with the lock flag set to true, where the other finders shown pass false.
        return (Recommendation) new SqlStatementTemplate(conn, "SELECT * FROM recommendation WHERE recommendation_id = ?",
                new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                Recommendation r = new Recommendation();
                r.id = rset.getInt("recommendation_id");
                r.clusterId = rset.getInt("cluster_id");
                r.delta = rset.getInt("delta");
                r.state = rset.getString("state");
                r.approvedBy = rset.getString("approved_by");
                r.description = rset.getString("description");
                return r;
            }
        }.selectOne(true);
    }

    /** Makes the cluster's pending recommendations obsolete. */
    public static void obsoletePending(Connection conn, int clusterId) {
        // Only rows that are still PENDING change; rows in any other state are left alone, and a
        // cluster with none pending is unaffected.
        new SqlStatementTemplate(conn, "UPDATE recommendation SET state = ? WHERE cluster_id = ? AND state = ?",
                new Object[] { OBSOLETE, Integer.valueOf(clusterId), PENDING }) {
        }.update();
    }

    public void update(Connection conn) {
        // Writes state, approved_by and description from memory; id, cluster and delta are never
        // changed.
        new SqlStatementTemplate(conn, "UPDATE recommendation SET state = ?, approved_by = ?, description = ? "
                + "WHERE recommendation_id = ?", new Object[] { state, approvedBy, description, Integer.valueOf(id) }) {
        }.update();
    }

    public int getId() {
        return id;
    }

    public int getClusterId() {
        return clusterId;
    }

    public int getDelta() {
        return delta;
    }

    public int getType() {
        // A positive delta adds servers and anything else removes them: delta 3 gives ADD_SERVERS
        // (1), while delta -2 or 0 gives REMOVE_SERVERS (2).
        return delta > 0 ? ADD_SERVERS : REMOVE_SERVERS;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        // Changes only the in-memory state; update must follow to store it.
        this.state = state;
    }

    /** Records the approval or decline. */
    public void setDecision(String state, String approvedBy, String description) {
        this.state = state;
        this.approvedBy = approvedBy;
        this.description = description;
    }
}
