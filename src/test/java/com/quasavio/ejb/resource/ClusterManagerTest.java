package com.quasavio.ejb.resource;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.server;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.jms.invocation.Invocation;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.Test;

public class ClusterManagerTest {

    private final BlockingQueue calls = new LinkedBlockingQueue();

    private class Listener implements ClusterChangeListener {
        public void addServerToCluster(int clusterId, int serverId) {
            calls.add("add " + clusterId + " " + serverId);
        }
        public void removeServerFromCluster(int clusterId, int serverId) {
            calls.add("remove " + clusterId + " " + serverId);
        }
        public void onClusterManagedEvent(int clusterId, boolean managed) {
            calls.add("managed " + clusterId + " " + managed);
        }
    }

    @Test
    public void membershipChangesArePublished() throws Exception {
        int cluster = cluster(false);
        int server = server(null, false);
        Invocation invocation = InvocationFactory.getInstance();
        Listener listener = new Listener();
        invocation.addListener(listener, ClusterChangeListener.class);
        ClusterManager manager = ((ClusterManagerHome) new InitialContext().lookup(ClusterManagerHome.JNDI_NAME)).create();
        try {
            manager.addServer(cluster, server);
            assertEquals("add " + cluster + " " + server, calls.poll(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(cluster), value("SELECT cluster_id FROM server WHERE server_id = ?", server));
            try {
                manager.addServer(cluster, server);
                fail();
            } catch (ObjectStateException e) {
            }
            manager.removeServer(server);
            assertEquals("remove " + cluster + " " + server, calls.poll(10, TimeUnit.SECONDS));
        } finally {
            manager.remove();
            invocation.removeListener(listener);
        }
    }
}
