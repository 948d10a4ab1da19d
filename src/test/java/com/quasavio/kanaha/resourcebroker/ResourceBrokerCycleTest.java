/*
 * Runs one resource-broker decision cycle end to end on the sample policy-engine data loaded into
 * the database. The optimizer, stabilizer and broker are built by hand, each given the same
 * in-process DCM and then started, the broker last with the other two wired in. The broker is then
 * registered as a platform MBean and driven only through JMX. The test checks the approved
 * recommendation per cluster and the add-server requests they produce as tioappadmin. It also
 * checks that the IterationPeriod attribute is stored as a DCM property, and that invalid
 * attribute values are refused without changing the value in use or the stored one. The finally
 * block unregisters the MBean, stops the broker and stops the directory, whatever the assertions
 * did.
 */
package com.quasavio.kanaha.resourcebroker;

import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileReader;
import java.lang.management.ManagementFactory;
import java.sql.Connection;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import org.h2.tools.RunScript;
import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.inprocess.ApplicationUCImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.resourcebroker.optimizer.OptimizerServer;
import com.quasavio.kanaha.stabilizer.StabilizerBean;
import com.quasavio.users.DirectoryFixture;
import com.quasavio.users.OrbInitializer;

public class ResourceBrokerCycleTest {

    /**
     * The cycle as PolicyEngine starts it on the sample DCM, run through JMX as the internal user: both
     * clusters grow past their minimum, and the recommendations become rows and add-server requests.
     */
    @Test
    public void decisionCycleThroughJmxDeploysServersFromThePool() throws Exception {
        OrbInitializer.init(); // the test settings' jaas.conf, before the fixture moves kanaha.config
        DirectoryFixture.start();
        Connection conn = ConnectionManager.getConnection();
        // The sample data is committed before the connection is handed back, so the DCM reads that
        // follow see the rows.
        RunScript.execute(conn, new FileReader("config/policy-engine-sample.sql"));
        conn.commit();
        ConnectionManager.closeConnection(conn);
        ApplicationUCImpl dcm = new ApplicationUCImpl();
        // 3600000 ms is one hour; the cycle under test is the one invoked explicitly through JMX
        // below, and the same value is checked as still stored at the end.
        dcm.setProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(), "resource-broker-startup-delay-msec", "3600000");
        OptimizerServer optimizer = new OptimizerServer();
        optimizer.setJmsInvocation(null);
        optimizer.setDcm(dcm);
        optimizer.start();
        StabilizerBean stabilizer = new StabilizerBean();
        stabilizer.setDcm(dcm);
        stabilizer.start();
        ResourceBrokerBean rb = new ResourceBrokerBean();
        rb.setJmsInvocation(null);
        rb.setDcm(dcm);
        // The broker receives the already started optimizer and stabilizer before its own start.
        rb.setOptimizer(optimizer);
        rb.setStabilizer(stabilizer);
        rb.start();

        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("kanaha:type=ResourceBroker,test=cycle");
        mbs.registerMBean(rb, name);
        try {
            // optimizeResources takes no arguments, so both the parameter and signature arrays are
            // null.
            mbs.invoke(name, "optimizeResources", null, null);
            // surfaces: breach 1 below 2 servers, 0.5 at 2, 0 above; 5 idle servers reach 3 each
            assertEquals(Integer.valueOf(2), value("SELECT delta FROM recommendation WHERE cluster_id = 102 AND state = 'APPROVED'"));
            // Worked numbers: cluster 102 grows by 2 and cluster 103 by 3, so 2 + 3 = 5 of the 5
            // idle servers are used, which the request count below checks.
            assertEquals(Integer.valueOf(3), value("SELECT delta FROM recommendation WHERE cluster_id = 103 AND state = 'APPROVED'"));
            // COUNT(*) comes back as a Long while delta comes back as an Integer, so the expected
            // values use different boxed types.
            assertEquals(Long.valueOf(5), value("SELECT COUNT(*) FROM deployment_request d JOIN recommendation_request r"
                    + " ON r.request_id = d.deployment_request_id WHERE workflow_name = 'Cluster.AddServer' AND create_user_name = ?",
                    "tioappadmin"));
            mbs.setAttribute(name, new Attribute("IterationPeriod", Integer.valueOf(45000)));
            assertEquals(Integer.valueOf(45000), mbs.getAttribute(name, "IterationPeriod"));
            // The setter persists the period as the string property
            // resource-broker-iteration-period-msec.
            assertEquals("45000", dcm.getProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(),
                    "resource-broker-iteration-period-msec", null));
            // a period of 0 or a negative delay is refused, and the values in use and stored stay
            try {
                mbs.setAttribute(name, new Attribute("IterationPeriod", Integer.valueOf(0)));
                fail();
            } catch (RuntimeMBeanException e) {
                // JMX wraps a runtime exception thrown by an attribute setter in
                // RuntimeMBeanException; the cause is the setter's IllegalArgumentException.
                assertTrue(e.getCause() instanceof IllegalArgumentException);
            }
            try {
                mbs.setAttribute(name, new Attribute("StartupDelay", Integer.valueOf(-1)));
                fail();
            } catch (RuntimeMBeanException e) {
                assertTrue(e.getCause() instanceof IllegalArgumentException);
            }
            // After both refusals the period in use is still 45000, and both stored properties
            // keep their earlier values.
            assertEquals(Integer.valueOf(45000), mbs.getAttribute(name, "IterationPeriod"));
            assertEquals("45000", dcm.getProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(),
                    "resource-broker-iteration-period-msec", null));
            assertEquals("3600000", dcm.getProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(),
                    "resource-broker-startup-delay-msec", null));
        } finally {
            // The MBean is unregistered even when an assertion fails, so the fixed object name is
            // free again.
            mbs.unregisterMBean(name);
            rb.stop();
            DirectoryFixture.stop();
        }
    }
}
