/*
 * Tests the reservation agent held by a broker that has been started and stopped. start builds
 * PolicyData with one application reservation and wires an optimizer, a stabilizer and the broker.
 * It then reads the broker's private agent by reflection and swaps in a RecordingRecommendations,
 * so the deltas the agent sends can be read back. The three tests cover activating an approved
 * reservation, withdrawing one whose window has ended, and declining one the idle servers cannot
 * cover. Each is checked through the reservation's status and the optimizer's cluster entry.
 */
package com.quasavio.kanaha.resourcebroker.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.OAStatus;
import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.resourcebroker.PolicyData;
import com.quasavio.kanaha.resourcebroker.RecordingRecommendations;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerBean;
import com.quasavio.kanaha.resourcebroker.optimizer.OptimizerServer;
import com.quasavio.kanaha.stabilizer.StabilizerBean;

public class ReservationAgentTest {

    private PolicyData d;

    private OptimizerServer optimizer;

    private ReservationAgent agent;

    private RecordingRecommendations rec;

    private int resId;

    /** A started broker around the data; its agent records what it hands to the Recommendations bean. */
    private void start(int serversA, int idle, OAStatus status, int from, int to) throws Exception {
        // This is set before the data and the beans are built.
        System.setProperty("disableClientSecurity", "true");
        d = new PolicyData(serversA, idle);
        resId = d.reservation(1, status, from, to, new Properties());
        optimizer = new OptimizerServer();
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
        // The broker is stopped straight after starting. The agent taken from it is then driven by
        // hand through run.
        rb.stop();
        java.lang.reflect.Field f = ResourceBrokerBean.class.getDeclaredField("reservationAgent");
        f.setAccessible(true);
        agent = (ReservationAgent) f.get(rb);
        // Replacing the agent's recommendations field means the calls below are recorded here and
        // not sent on.
        rec = new RecordingRecommendations().into(agent);
    }

    private int status() {
        return d.dcm.findOAInstanceByID(resId).getOaStatusId();
    }

    @Test
    public void activationEnablesTheApplicationAndBringsItsClustersToTheMinimum() throws Exception {
        // clusterA has 1 server and 3 are idle. The approved window runs from an hour ago to an
        // hour ahead, so it is active now.
        start(1, 3, OAStatus.APPROVED, -1, 1);
        assertTrue(agent.hasInactiveAppReservation(d.app));
        assertEquals(null, optimizer.getOptimalCluster(d.clusterA));
        agent.run();
        assertEquals(2, optimizer.getOptimalCluster(d.clusterA).getMinServers());
        agent.deployReservedApplications();
        // Both clusters are brought to their minimum of 2. A needs +1 from its single server, and
        // B needs +2 from none, which uses all 3 idle servers.
        assertEquals(Integer.valueOf(1), rec.delta(d.clusterA));
        assertEquals(Integer.valueOf(2), rec.delta(d.clusterB));
        assertFalse(agent.hasInactiveAppReservation(d.app));
        assertEquals(OAStatus.DEPLOYED.getId(), status());
    }

    @Test
    public void withdrawalCompletesTheReservationAndStopsTheServers() throws Exception {
        // The window ended an hour ago, so clusterA's 2 servers are given back as a delta of -2.
        start(2, 0, OAStatus.DEPLOYED, -2, -1);
        agent.run();
        assertEquals(Integer.valueOf(-2), rec.delta(d.clusterA));
        assertEquals(null, optimizer.getOptimalCluster(d.clusterA));
        assertTrue(agent.hasInactiveAppReservation(d.app));
        assertEquals(OAStatus.COMPLETED.getId(), status());
    }

    @Test
    public void tooFewServersDeclinesTheReservation() throws Exception {
        // Bringing both clusters to 2 servers needs 4, but only 1 server is idle.
        start(0, 1, OAStatus.APPROVED, -1, 1);
        agent.run();
        ClusterRecommendation[] crs = optimizer.optimizeResource();
        assertTrue(agent.hasInsufficientResources(crs));
        assertEquals(OAStatus.DECLINED.getId(), status());
        assertEquals(null, optimizer.getOptimalCluster(d.clusterA));
    }
}
