package com.quasavio.ejb.faultmanagement;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.server;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;

import com.quasavio.ejb.operatingmode.EffectiveModeProxy;
import com.quasavio.ejb.recommendations.IRecommendationsProxy;
import com.quasavio.ejb.recommendations.Recommendations;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The recommendations are recorded here: their bean needs the cluster interaction bean's proxy. */
public class FaultManagementTest {

    private final List asked = new ArrayList();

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
            impl.serverEvent(conn, server, true);
            assertEquals(Boolean.TRUE, value("SELECT failed FROM managed_system WHERE managed_system_id = ?", server));
            impl.serverEvent(conn, server, false);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        assertEquals("[remove " + cluster + " " + server + ", add " + cluster + " " + server + "]", asked.toString());
        assertEquals(Boolean.FALSE, value("SELECT failed FROM managed_system WHERE managed_system_id = ?", server));
    }
}
