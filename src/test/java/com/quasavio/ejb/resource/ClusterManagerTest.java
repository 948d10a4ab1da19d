/*
 * Checks that ClusterManager writes membership changes to the server row and publishes them to
 * listeners registered for ClusterChangeListener. A listener from InvocationTest records each call
 * as a string in a queue, and the test polls that queue after addServer and after removeServer;
 * adding the same server twice must throw ObjectStateException.
 */
package com.quasavio.ejb.resource;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.server;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.jms.invocation.Invocation;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.jms.invocation.InvocationTest;

import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.Test;

public class ClusterManagerTest {

    @Test
    public void membershipChangesArePublished() throws Exception {
        int cluster = cluster(false);
        int server = server(null, false);
        Invocation invocation = InvocationFactory.getInstance();
        InvocationTest.Listener listener = new InvocationTest.Listener();
        // Registered before addServer, so the publication of the add is caught.
        invocation.addListener(listener, ClusterChangeListener.class);
        ClusterManager manager = ((ClusterManagerHome) new InitialContext().lookup(ClusterManagerHome.JNDI_NAME)).create();
        try {
            manager.addServer(cluster, server);
            // poll waits up to ten seconds and returns null on timeout, so a missing publication
            // fails the assertion instead of hanging.
            assertEquals("add " + cluster + " " + server, listener.calls.poll(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(cluster), value("SELECT cluster_id FROM server WHERE server_id = ?", server));
            try {
                // The server already belongs to the cluster, so this second add must be refused.
                manager.addServer(cluster, server);
                fail();
            } catch (ObjectStateException e) {
            }
            manager.removeServer(server);
            assertEquals("remove " + cluster + " " + server, listener.calls.poll(10, TimeUnit.SECONDS));
        } finally {
            manager.remove();
            invocation.removeListener(listener);
        }
    }
}
