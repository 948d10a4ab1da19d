/*
 * Records deployment requests in recommendation_request. createRecommendationRequest inserts a row
 * without handing back its id, so a request is completed by finding it again through
 * findByRecommendationId and calling complete, which stamps the status and the completion time.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A deployment request made to change a cluster (add or remove a server), for a recommendation or
 * for a manual or fault-management change; its status is set when the deployment ends.
 */
public class RecommendationRequest {

    /**
     * The row's own key, which complete uses. It is set only when the object comes from
     * findByRecommendationId.
     */
    private int id;

    private Integer requestId;

    private String status;

    public static void createRecommendationRequest(Connection conn, Integer recommendationId,
            Integer requestId, String status, Date created, Date completed, Integer clusterId, Integer poolId,
            Integer serverId, String approvedBy, String description) {
        // Every argument is a wrapper or a reference, so each column can be stored as NULL. The
        // two dates pass through timestamp for the same reason.
        new SqlStatementTemplate(conn, "INSERT INTO recommendation_request (recommendation_id, request_id, status, "
                + "created, completed, cluster_id, pool_id, server_id, approved_by, description) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { recommendationId, requestId, status,
                timestamp(created), timestamp(completed), clusterId, poolId, serverId, approvedBy, description }) {
        }.update();
    }

    private static Timestamp timestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /** The requests made for the recommendation. */
    public static Collection findByRecommendationId(Connection conn, int recommendationId) {
        // Only id, request_id and status are read; request_id goes through getInteger so it can
        // stay null, and the other columns remain in the table.
        return new SqlStatementTemplate(conn, "SELECT * FROM recommendation_request WHERE recommendation_id = ? "
                + "ORDER BY recommendation_request_id", new Object[] { Integer.valueOf(recommendationId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                RecommendationRequest r = new RecommendationRequest();
                r.id = rset.getInt("recommendation_request_id");
                r.requestId = SqlStatementTemplate.getInteger(rset, "request_id");
                r.status = rset.getString("status");
                return r;
            }
        }.select(false);
    }

    /** Sets the status and the completion time. */
    public void complete(Connection conn, String status) {
        // The object and the row are updated together. The completion time is taken from the clock
        // here rather than passed in, and a missing row leaves the table unchanged.
        this.status = status;
        new SqlStatementTemplate(conn, "UPDATE recommendation_request SET status = ?, completed = ? "
                + "WHERE recommendation_request_id = ?", new Object[] { status, new Timestamp(System.currentTimeMillis()),
                Integer.valueOf(id) }) {
        }.update();
    }

    public Integer getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }
}
