/*
 * Maps rows of mon_app_config_resource_association, keyed by monitoring application and device, to
 * MonAppConfigResourceAssociation objects. Both methods run on the caller's connection through an
 * anonymous SqlStatementTemplate with positional parameters.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A monitoring application and the resources it monitors (one association a resource).
 */
public class MonitoringApplication {

    /**
     * Finds the row matching both ids and lets selectOne build the result through getValueObject;
     * lock is passed through to selectOne unchanged.
     */
    public static MonAppConfigResourceAssociation getMonAppConfigResourceAssociationByResource(Connection conn,
            boolean lock, int monitoringApplicationId, int deviceId) {
        return (MonAppConfigResourceAssociation) new SqlStatementTemplate(conn, "SELECT * FROM "
                + "mon_app_config_resource_association WHERE monitoring_application_id = ? AND device_id = ?",
                new Object[] { Integer.valueOf(monitoringApplicationId), Integer.valueOf(deviceId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                MonAppConfigResourceAssociation a = new MonAppConfigResourceAssociation();
                a.id = rset.getInt("mon_app_config_resource_association_id");
                // getInt would turn SQL NULL into 0, so this column goes through the helper; the
                // create method also accepts a null Integer for it.
                a.deployedMonitorConfigId = SqlStatementTemplate.getInteger(rset, "deployed_monitor_config_id");
                a.monitorStateId = rset.getInt("monitor_state_id");
                return a;
            }
        }.selectOne(lock);
    }

    /**
     * Here deviceId comes before monitoringApplicationId, the reverse of the lookup method's
     * order, so callers must not swap them.
     */
    public static MonAppConfigResourceAssociation createMonAppConfigResourceAssociation(Connection conn, int deviceId,
            int monitoringApplicationId, Integer deployedMonitorConfigId, int monitorStateId) {
        MonAppConfigResourceAssociation a = new MonAppConfigResourceAssociation();
        // The id is whatever insert() returns; the application and device ids are written to the
        // row but not set on the returned object.
        a.id = new SqlStatementTemplate(conn, "INSERT INTO mon_app_config_resource_association (monitoring_application_id, "
                + "device_id, deployed_monitor_config_id, monitor_state_id) VALUES (?, ?, ?, ?)",
                new Object[] { Integer.valueOf(monitoringApplicationId), Integer.valueOf(deviceId), deployedMonitorConfigId,
                        Integer.valueOf(monitorStateId) }) {
        }.insert();
        a.deployedMonitorConfigId = deployedMonitorConfigId;
        a.monitorStateId = monitorStateId;
        return a;
    }
}
