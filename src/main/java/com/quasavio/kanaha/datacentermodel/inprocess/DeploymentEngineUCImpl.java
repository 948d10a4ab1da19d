package com.quasavio.kanaha.datacentermodel.inprocess;

import java.sql.Connection;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.DeviceModel;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.Server;

/**
 * DeploymentEngineUC on a connection of its own for each call.
 */
public class DeploymentEngineUCImpl extends CommonUCImpl implements DeploymentEngineUC {

    public Cluster findCluster(int clusterId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Cluster.findById(conn, clusterId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Collection findClustersByApplicationId(int applicationId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Cluster.findByApplicationId(conn, applicationId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Server findServer(int serverId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Server.findById(conn, false, serverId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Server findServer(String name) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Server.findByName(conn, name);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public ManagedSystem findManagedSystem(int systemId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return ManagedSystem.findManagedSystemById(conn, systemId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public DeviceModel findDeviceModelByName(String name) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return DeviceModel.findByName(conn, name);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
