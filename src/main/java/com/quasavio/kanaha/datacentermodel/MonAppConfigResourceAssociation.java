package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A resource (device) monitored by a monitoring application: the monitor configuration deployed
 * on it and the monitor's state.
 */
public class MonAppConfigResourceAssociation {

    int id;

    Integer deployedMonitorConfigId;

    int monitorStateId;

    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE mon_app_config_resource_association SET deployed_monitor_config_id = ?, "
                + "monitor_state_id = ? WHERE mon_app_config_resource_association_id = ?",
                new Object[] { deployedMonitorConfigId, Integer.valueOf(monitorStateId), Integer.valueOf(id) }) {
        }.update();
    }

    public void delete(Connection conn) {
        new SqlStatementTemplate(conn, "DELETE FROM mon_app_config_resource_association "
                + "WHERE mon_app_config_resource_association_id = ?", new Object[] { Integer.valueOf(id) }) {
        }.update();
    }

    public int getMonitorStateId() {
        return monitorStateId;
    }

    public void setMonitorStateId(int monitorStateId) {
        this.monitorStateId = monitorStateId;
    }

    public void setDeployedMonitorConfigId(Integer deployedMonitorConfigId) {
        this.deployedMonitorConfigId = deployedMonitorConfigId;
    }
}
