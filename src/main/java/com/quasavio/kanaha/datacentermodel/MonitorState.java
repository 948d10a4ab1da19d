package com.quasavio.kanaha.datacentermodel;

/**
 * States of a monitor deployed for a resource (mon_app_config_resource_association.monitor_state_id).
 */
public class MonitorState {

    public static final MonitorState STARTED = new MonitorState(1);

    private final int id;

    private MonitorState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
