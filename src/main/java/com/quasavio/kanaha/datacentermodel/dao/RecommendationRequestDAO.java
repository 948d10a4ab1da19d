/*
 * Lists the requests recorded for one recommendation by passing the caller's connection and the
 * recommendation id to RecommendationRequest.findByRecommendationId, which runs the query.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.RecommendationRequest;

/**
 * The deployment requests made for recommendations.
 */
public class RecommendationRequestDAO {

    public Collection findByRecommendationId(Connection conn, int recommendationId) throws SQLException {
        return RecommendationRequest.findByRecommendationId(conn, recommendationId);
    }
}
