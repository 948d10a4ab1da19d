package com.quasavio.kanaha.resourcebroker;

import static org.junit.Assert.assertEquals;

import java.lang.management.ManagementFactory;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.OAStatus;
import com.quasavio.kanaha.resourcebroker.optimizer.OptimizerServer;
import com.quasavio.kanaha.stabilizer.StabilizerBean;

public class ResourceBrokerCycleTest {

    /** The cycle as PolicyEngine starts it, run through JMX: both clusters grow past their minimum. */
    @Test
    public void decisionCycleThroughJmxRecommendsServersFromThePool() throws Exception {
        System.setProperty("disableClientSecurity", "true");
        PolicyData d = new PolicyData(1, 5);
        d.reservation(1, OAStatus.DEPLOYED, -1, 1, new Properties());
        OptimizerServer optimizer = new OptimizerServer();
        optimizer.setJmsInvocation(null);
        optimizer.setDcm(d.dcm);
        optimizer.start();
        StabilizerBean stabilizer = new StabilizerBean();
        stabilizer.setDcm(d.dcm);
        stabilizer.start();
        ResourceBrokerBean rb = new ResourceBrokerBean();
        rb.setJmsInvocation(null);
        rb.setDcm(d.dcm);
        rb.setOptimizer(optimizer);
        rb.setStabilizer(stabilizer);
        rb.start();
        RecordingRecommendations rec = new RecordingRecommendations().into(rb);

        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("kanaha:type=ResourceBroker,test=cycle");
        mbs.registerMBean(rb, name);
        try {
            mbs.invoke(name, "optimizeResources", null, null);
            // surfaces: breach 1 below 2 servers, 0.5 at 2, 0 above; 5 idle servers reach 3 each
            assertEquals(Integer.valueOf(2), rec.delta(d.clusterA));
            assertEquals(Integer.valueOf(3), rec.delta(d.clusterB));
            mbs.setAttribute(name, new Attribute("IterationPeriod", Integer.valueOf(45000)));
            assertEquals(Integer.valueOf(45000), mbs.getAttribute(name, "IterationPeriod"));
            assertEquals("45000", d.dcm.getProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(),
                    "resource-broker-iteration-period-msec", null));
        } finally {
            mbs.unregisterMBean(name);
            rb.stop();
        }
    }
}
