/*
 * Looks up a load balancer by primary key by handing the caller's connection to
 * LoadBalancer.findById.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.LoadBalancer;

/**
 * LoadBalancer records.
 */
public class LoadBalancerDAO {

    public LoadBalancer findByPrimaryKey(Connection conn, int id) throws SQLException {
        return LoadBalancer.findById(conn, id);
    }
}
