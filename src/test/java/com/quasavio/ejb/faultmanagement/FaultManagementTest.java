/*
 * Tests two fault-management classes with the same simple name: the plug-in host in the kanaha
 * package, which starts a configured plug-in, and this package's bean, which reacts to server
 * failure events. The bean is built directly from DAOs and a recording recommendations proxy, so
 * the test sees which removals and additions it asks for.
 */
package com.quasavio.ejb.faultmanagement;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.server;
import static com.quasavio.ejb.ServiceFixture.sql;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;

import com.quasavio.ejb.operatingmode.EffectiveModeProxy;
import com.quasavio.ejb.recommendations.IRecommendationsProxy;
import com.quasavio.ejb.recommendations.Recommendations;
import com.quasavio.kanaha.datacentermodel.FaultManagementUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.faultmanagement.FaultManagementPlugin;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.Test;

/** The recommendations are recorded here: their bean needs the cluster interaction bean's proxy. */
public class FaultManagementTest {

    /**
     * A new list for each test instance, which JUnit creates per test method.
     */
    private final List asked = new ArrayList();

    /**
     * Only the two server calls are recorded; create returns null and the rest do nothing.
     */
    private class Asked implements IRecommendationsProxy {
        public Recommendations create() {
            return null;
        }
        public void remove() {
        }
        public void processRecommendations(int[] clusterIds, int[] deltas, String[] reasons) {
        }
        public void removeFailedServer(int clusterId, int serverId, String description) {
            asked.add("remove " + clusterId + " " + serverId);
        }
        public void addRepairedServer(int clusterId, int serverId, String description) {
            asked.add("add " + clusterId + " " + serverId);
        }
    }

    /** The plug-in of the test settings' fault-management element: reads a DCM property in init. */
    public static class Reader implements FaultManagementPlugin {
        /**
         * Static because the test cannot reach the plug-in instance; it reads the value after
         * start returns.
         */
        static String read;
        public void init(FaultManagementUC dcm, Element config) {
            read = dcm.getProperty(0, 0, "test.fault-management"); // the system object (0), component KANAHA (0)
        }
        public void cancel() {
        }
    }

    @Test
    public void pluginStartedAsThePolicyEngineStartsItReadsTheDcm() throws Exception {
        sql("INSERT INTO dcm_object_property (dcm_object_id, component_id, property_key, property_value) VALUES (0, 0, ?, ?)",
                "test.fault-management", "read");
        // Fully qualified because the simple name FaultManagementImpl here means this package's
        // class, which the next test uses.
        new com.quasavio.kanaha.faultmanagement.FaultManagementImpl(UCFactory.newFaultManagementUC()).start();
        assertEquals("read", Reader.read);
    }

    @Test
    public void failedServerIsReplacedAndRepairedOneComesBack() throws Exception {
        int cluster = cluster(false);
        int server = server(cluster, true);
        DAOFactory daos = new DAOFactory();
        FaultManagementImpl impl = new FaultManagementImpl(daos.getServerDao(), daos.getClusterAdminServerDao(),
                daos.getClusterDao(), daos.getLoadBalancerDao(), daos.getSwitchDao(), daos.getNetworkInterfaceDao(),
                daos.getManagedSystemDao(), new EffectiveModeProxy(), new Asked());
        Connection conn = ConnectionManager.getConnection();
        try {
            impl.serverEvent(conn, server, true);
            // A second failure event for the same server adds no second remove call, as the
            // expected list shows.
            impl.serverEvent(conn, server, true);
            assertEquals(Boolean.TRUE, value("SELECT failed FROM managed_system WHERE managed_system_id = ?", server));
            // The repair event clears failed and asks for the server back in its cluster.
            impl.serverEvent(conn, server, false);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        assertEquals("[remove " + cluster + " " + server + ", add " + cluster + " " + server + "]", asked.toString());
        assertEquals(Boolean.FALSE, value("SELECT failed FROM managed_system WHERE managed_system_id = ?", server));
    }
}
