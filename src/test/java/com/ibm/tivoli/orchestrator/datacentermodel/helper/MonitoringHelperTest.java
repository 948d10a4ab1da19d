/*
 * Walks one monitoring association between an application and a device through its life. A state
 * update fails before the association exists; create records the config and an initial state; a
 * repeated create and an update change it; delete removes it.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.quasavio.kanaha.de.DeploymentException;

public class MonitoringHelperTest {

    private final DcmFixture f = new DcmFixture();

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void associationIsCreatedUpdatedAndDeleted() throws Throwable {
        int app = f.object(0, "monitor");
        int dev = f.device("dev");
        String where = " FROM mon_app_config_resource_association WHERE monitoring_application_id = ? AND device_id = ?";
        try {
            f.call(MonitoringHelper.class, "updateMonitoringResourceAssociationState", app, dev, 3);
            fail();
        } catch (DeploymentException expected) {
        }
        f.call(MonitoringHelper.class, "createMonitoringResourceAssociation", app, dev, 40);
        // A new association records the config id 40 and starts at state 1.
        assertEquals("40 1", f.query("SELECT deployed_monitor_config_id || ' ' || monitor_state_id" + where, app, dev));
        // A second create for the same pair is accepted, and the test then expects config 41 to be
        // read.
        f.call(MonitoringHelper.class, "createMonitoringResourceAssociation", app, dev, 41);
        f.call(MonitoringHelper.class, "updateMonitoringResourceAssociationState", app, dev, 3);
        assertEquals("41 3", f.query("SELECT deployed_monitor_config_id || ' ' || monitor_state_id" + where, app, dev));
        f.call(MonitoringHelper.class, "deleteMonitoringResourceAssociation", app, dev);
        // After delete no row matches, so the query returns null.
        assertNull(f.query("SELECT monitor_state_id" + where, app, dev));
    }
}
