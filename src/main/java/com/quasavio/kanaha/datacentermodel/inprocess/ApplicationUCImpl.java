package com.quasavio.kanaha.datacentermodel.inprocess;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.OAInstance;
import com.quasavio.kanaha.datacentermodel.OAStatus;
import com.quasavio.kanaha.datacentermodel.ObjectiveAnalyzerInfo;
import com.quasavio.kanaha.datacentermodel.ObjectiveAnalyzerType;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * ApplicationUC on a connection of its own for each call.
 */
public class ApplicationUCImpl extends CommonUCImpl implements ApplicationUC {

    private static final int APP_RESERVATION = 1;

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

    public OAInstance findOAInstanceByID(int oaInstanceId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return OAInstance.findById(conn, oaInstanceId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public boolean hasAppOAInstances(int applicationId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return !OAInstance.findOpenByApplicationId(conn, applicationId, APP_RESERVATION).isEmpty();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public OAInstance findCurrentAppOAInstance(int applicationId, Date date) {
        Connection conn = ConnectionManager.getConnection();
        try {
            for (Iterator it = OAInstance.findOpenByApplicationId(conn, applicationId, APP_RESERVATION).iterator(); it.hasNext();) {
                OAInstance oa = (OAInstance) it.next();
                if (!oa.getStartDatetime().after(date) && (oa.getEndDatetime() == null || oa.getEndDatetime().after(date))) {
                    return oa;
                }
            }
            return null;
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Collection findAllOAInstancesReadyToActivate() {
        Connection conn = ConnectionManager.getConnection();
        try {
            return OAInstance.findReadyToActivate(conn, new Date());
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Collection findAllOAInstancesReadyToWithdraw() {
        Connection conn = ConnectionManager.getConnection();
        try {
            return OAInstance.findReadyToWithdraw(conn, new Date());
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public ObjectiveAnalyzerInfo findObjectiveAnalyzerInfoByOAInstanceId(int oaInstanceId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            OAInstance oa = OAInstance.findById(conn, oaInstanceId);
            return oa == null ? null : objectiveAnalyzerInfo(conn, oa);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Collection findDeployedObjectiveAnalyzerInfos(int applicationId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            Collection infos = new ArrayList();
            for (Iterator it = OAInstance.findOpenByApplicationId(conn, applicationId, 0).iterator(); it.hasNext();) {
                OAInstance oa = (OAInstance) it.next();
                if (oa.getOaStatusId() == OAStatus.DEPLOYED.getId()) {
                    infos.add(objectiveAnalyzerInfo(conn, oa));
                }
            }
            return infos;
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    private static ObjectiveAnalyzerInfo objectiveAnalyzerInfo(Connection conn, OAInstance oa) {
        return new ObjectiveAnalyzerInfo(oa.getId(), ObjectiveAnalyzerType.findById(conn, oa.getOaTypeId()).getClassName(),
                oa.getProperties(conn));
    }

    public void setOAStatus(int oaInstanceId, OAStatus status) throws DataCenterException {
        Connection conn = ConnectionManager.getConnection();
        try {
            OAInstance oa = OAInstance.findById(conn, oaInstanceId);
            if (oa == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { "OA_INSTANCE",
                        Integer.toString(oaInstanceId) });
            }
            oa.setOaStatusId(status.getId());
            oa.update(conn);
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
