package com.quasavio.kanaha.datacentermodel.inprocess;

import java.sql.Connection;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * ApplicationUC on a connection of its own for each call.
 */
public class ApplicationUCImpl extends CommonUCImpl implements ApplicationUC {

    public Collection findAllApplications() {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Application.findAll(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Application findApplication(int applicationId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Application.findById(conn, applicationId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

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

    public Collection findServersByClusterId(int clusterId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Server.findByClusterId(conn, clusterId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public int findNumberOfServersByClusterId(int clusterId) {
        return findServersByClusterId(clusterId).size();
    }

    public int findNumberOfIdleServersBySparePoolId(int poolId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            Object count = new SqlStatementTemplate(conn, "SELECT COUNT(*) FROM server s JOIN managed_system ms "
                    + "ON ms.managed_system_id = s.server_id WHERE s.pool_id = ? AND s.cluster_id IS NULL "
                    + "AND ms.failed = FALSE", new Object[] { Integer.valueOf(poolId) }) {
            }.selectOne(false);
            return ((Number) count).intValue();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public void setApplicationMaintenanceMode(int applicationId, boolean inMaintenance) throws DataCenterException {
        Connection conn = ConnectionManager.getConnection();
        try {
            Application app = Application.findById(conn, applicationId);
            if (app == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] {
                        DcmObjectType.APPLICATION.getName(), Integer.toString(applicationId) });
            }
            app.setInMaintenance(inMaintenance);
            app.update(conn);
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
