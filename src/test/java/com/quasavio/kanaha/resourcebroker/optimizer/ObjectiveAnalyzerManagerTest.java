/*
 * Tests the shared objective analyzer manager against PolicyData. Once the application is added,
 * reservations stored in the model become analyzers, and each analyzer gives surfaces for the
 * clusters it covers. Removing one analyzer, or the whole application, drops its surfaces. A
 * second test gives a server reservation a server count that is not a number. It is refused with
 * an error code and leaves no surface behind.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.reservation.ServerResObjectiveAnalyzer;
import com.quasavio.kanaha.datacentermodel.OAStatus;
import com.quasavio.kanaha.datacentermodel.ObjectiveAnalyzerInfo;
import com.quasavio.kanaha.resourcebroker.PolicyData;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;
import com.quasavio.kanaha.resourcebroker.optimizer.fitnessfunction.FitnessFunctions;
import com.quasavio.kanaha.util.exception.ErrorCode;

public class ObjectiveAnalyzerManagerTest {

    /**
     * These are the properties a type 2 reservation uses to name its cluster and server count. The
     * count stays a string so that an unparsable value can be passed.
     */
    private static Properties props(int clusterId, String servers) {
        Properties p = new Properties();
        p.setProperty("cluster-id", String.valueOf(clusterId));
        p.setProperty("number-of-servers", servers);
        return p;
    }

    @Test
    public void analyzersOfTheDcmGiveTheClustersSurfaces() throws Exception {
        PolicyData d = new PolicyData(0, 0);
        // Going by the counts below, this deployed type 1 reservation gives a surface to both
        // clusters. The approved type 2 reservation for clusterA adds none.
        d.reservation(1, OAStatus.DEPLOYED, -1, 1, new Properties());
        int serverRes = d.reservation(2, OAStatus.DEPLOYED, -1, 1, props(d.clusterB, "4"));
        d.reservation(2, OAStatus.APPROVED, -1, 1, props(d.clusterA, "4"));
        // getInstance returns a shared manager, so each test sets the model and adds the
        // application itself.
        ObjectiveAnalyzerManager m = ObjectiveAnalyzerManager.getInstance();
        m.setDCM(d.dcm);
        m.addApplication(d.app);
        // The surfaces are read between startDecisionCycle and endDecisionCycle for clusterB.
        m.startDecisionCycle(d.clusterB);
        assertEquals(1, m.getSurfaceAndPropertiesList(d.clusterA).size());
        assertEquals(2, m.getSurfaceAndPropertiesList(d.clusterB).size());
        // application reservation: no breach above the minimum 2; server reservation: 4 servers
        assertEquals(0.0, FitnessFunctions.aggregateProbabilityOfBreach(m.getSurfaceAndPropertiesList(d.clusterA), 0, 3), 0);
        assertEquals(1.0, FitnessFunctions.aggregateProbabilityOfBreach(m.getSurfaceAndPropertiesList(d.clusterB), 0, 3), 0);
        // clusterB's deployed server reservation asks for 4 servers. The aggregate at 3 is 1.0,
        // and at 4 it drops to 0.5.
        assertEquals(0.5, FitnessFunctions.aggregateProbabilityOfBreach(m.getSurfaceAndPropertiesList(d.clusterB), 0, 4), 0);
        m.endDecisionCycle(d.clusterB);
        // serverRes is the id that reservation() returned. Removing it leaves only the application
        // reservation's surface, so clusterB goes from 2 surfaces to 1.
        m.removeObjectiveAnalyzer(d.app, serverRes);
        assertEquals(1, m.getSurfaceAndPropertiesList(d.clusterB).size());
        m.removeApplication(d.app);
        assertEquals(0, m.getSurfaceAndPropertiesList(d.clusterB).size());
    }

    @Test
    public void analyzerWithABadPropertyIsRefused() throws Exception {
        PolicyData d = new PolicyData(0, 0);
        ObjectiveAnalyzerManager m = ObjectiveAnalyzerManager.getInstance();
        m.setDCM(d.dcm);
        m.addApplication(d.app);
        try {
            m.addObjectiveAnalyzer(d.app, new ObjectiveAnalyzerInfo(1, ServerResObjectiveAnalyzer.class.getName(),
                    props(d.clusterA, "many")));
            fail();
        } catch (ResourceBrokerException e) {
            // The failure surfaces from addObjectiveAnalyzer itself. The size check after the
            // catch shows that no surface was registered.
            assertEquals(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e.getErrorCode());
        }
        assertEquals(0, m.getSurfaceAndPropertiesList(d.clusterA).size());
    }
}
