/*
 * Answers application, cluster, server and objective analyzer questions, and changes maintenance
 * mode and analyzer status. Each call runs on a fresh connection through the read and run helpers
 * it inherits. Look-ups go through read, which never commits and turns checked failures into
 * unchecked ones. Changes go through run with commit, so they are committed only when the lambda
 * returns normally and are otherwise rolled back as the connection closes. Objective analyzer
 * instances are fetched as open ones of an application, then filtered in Java by date or status.
 */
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

    /**
     * Reservation kind handed to the open-instance finder by hasAppOAInstances and
     * findCurrentAppOAInstance; findDeployedObjectiveAnalyzerInfos passes 0 instead.
     */
    private static final int APP_RESERVATION = 1;

    public Collection findAllApplications() {
        return read(c -> Application.findAll(c));
    }

    public Application findApplication(int applicationId) {
        return read(c -> Application.findById(c, applicationId));
    }

    public Cluster findCluster(int clusterId) {
        return read(c -> Cluster.findById(c, clusterId));
    }

    public Collection findClustersByApplicationId(int applicationId) {
        return read(c -> Cluster.findByApplicationId(c, applicationId));
    }

    public Collection findServersByClusterId(int clusterId) {
        return read(c -> Server.findByClusterId(c, clusterId));
    }

    /**
     * Loads every server of the cluster just to count them, on its own connection.
     */
    public int findNumberOfServersByClusterId(int clusterId) {
        return findServersByClusterId(clusterId).size();
    }

    public int findNumberOfIdleServersBySparePoolId(int poolId) {
        // Counts servers in the pool that belong to no cluster and whose managed_system row,
        // joined on the shared id, has failed set to false.
        Object count = read(c -> new SqlStatementTemplate(c, "SELECT COUNT(*) FROM server s JOIN managed_system ms "
                + "ON ms.managed_system_id = s.server_id WHERE s.pool_id = ? AND s.cluster_id IS NULL "
                + "AND ms.failed = FALSE", new Object[] { Integer.valueOf(poolId) }) {
        }.selectOne(false));
        // COUNT(*) gives one numeric value whose boxed type depends on the driver, so it is read
        // through Number.
        return ((Number) count).intValue();
    }

    /**
     * When no application has this id, throws COPJEE031 with the application type name and id, and
     * nothing is written.
     */
    public void setApplicationMaintenanceMode(int applicationId, boolean inMaintenance) throws DataCenterException {
        run(true, c -> {
            Application app = Application.findById(c, applicationId);
            if (app == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] {
                        DcmObjectType.APPLICATION.getName(), Integer.toString(applicationId) });
            }
            app.setInMaintenance(inMaintenance);
            app.update(c);
            return null;
        });
    }

    public OAInstance findOAInstanceByID(int oaInstanceId) {
        return read(c -> OAInstance.findById(c, oaInstanceId));
    }

    public boolean hasAppOAInstances(int applicationId) {
        // True when the finder returns at least one open instance of the application reservation
        // kind, regardless of dates.
        return read(c -> !OAInstance.findOpenByApplicationId(c, applicationId, APP_RESERVATION).isEmpty());
    }

    public OAInstance findCurrentAppOAInstance(int applicationId, Date date) {
        return read(c -> {
            for (Iterator it = OAInstance.findOpenByApplicationId(c, applicationId, APP_RESERVATION).iterator(); it.hasNext();) {
                OAInstance oa = (OAInstance) it.next();
                // An instance is current when it started at or before date and either has no end
                // or ends strictly after date. For date 10:00, one running 10:00 to 11:00 matches,
                // while one ending at 10:00 does not. The first match in finder order wins, and
                // null means none.
                if (!oa.getStartDatetime().after(date) && (oa.getEndDatetime() == null || oa.getEndDatetime().after(date))) {
                    return oa;
                }
            }
            return null;
        });
    }

    public Collection findAllOAInstancesReadyToActivate() {
        // The cut-off is the time of the call, taken once and handed to the finder.
        return read(c -> OAInstance.findReadyToActivate(c, new Date()));
    }

    public Collection findAllOAInstancesReadyToWithdraw() {
        return read(c -> OAInstance.findReadyToWithdraw(c, new Date()));
    }

    public ObjectiveAnalyzerInfo findObjectiveAnalyzerInfoByOAInstanceId(int oaInstanceId) {
        return read(c -> {
            OAInstance oa = OAInstance.findById(c, oaInstanceId);
            // An unknown instance id gives null rather than an exception.
            return oa == null ? null : objectiveAnalyzerInfo(c, oa);
        });
    }

    public Collection findDeployedObjectiveAnalyzerInfos(int applicationId) {
        return read(c -> {
            Collection infos = new ArrayList();
            // Passes 0 as the reservation kind and keeps only instances whose status id equals the
            // deployed status id.
            for (Iterator it = OAInstance.findOpenByApplicationId(c, applicationId, 0).iterator(); it.hasNext();) {
                OAInstance oa = (OAInstance) it.next();
                if (oa.getOaStatusId() == OAStatus.DEPLOYED.getId()) {
                    infos.add(objectiveAnalyzerInfo(c, oa));
                }
            }
            return infos;
        });
    }

    /**
     * Builds the info from the instance id, the class name of its analyzer type and its
     * properties, all read on the caller's connection.
     */
    private static ObjectiveAnalyzerInfo objectiveAnalyzerInfo(Connection conn, OAInstance oa) {
        return new ObjectiveAnalyzerInfo(oa.getId(), ObjectiveAnalyzerType.findById(conn, oa.getOaTypeId()).getClassName(),
                oa.getProperties(conn));
    }

    public void setOAStatus(int oaInstanceId, OAStatus status) throws DataCenterException {
        run(true, c -> {
            OAInstance oa = OAInstance.findById(c, oaInstanceId);
            if (oa == null) {
                // Names the type with the literal OA_INSTANCE in the not-found error, where
                // setApplicationMaintenanceMode takes the name from DcmObjectType.
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { "OA_INSTANCE",
                        Integer.toString(oaInstanceId) });
            }
            // Sets only the status id, then writes the whole instance back; run commits after the
            // lambda returns.
            oa.setOaStatusId(status.getId());
            oa.update(c);
            return null;
        });
    }
}
