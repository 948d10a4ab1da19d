/*
 * Sets maintenance and failure modes through the proxy, then checks both the listener calls
 * published through the invocation factory and the flags written to the cluster and managed_system
 * rows. The listener is added for the test and removed in finally, so it hears nothing afterwards.
 */
package com.quasavio.ejb.operatingmode;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.server;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.jms.invocation.Invocation;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EffectiveModeTest {

    /**
     * A blocking queue lets the test wait for calls that may come on another thread.
     */
    private final BlockingQueue calls = new LinkedBlockingQueue();

    private class Listener implements EffectiveModeChangeListener {
        public void effectiveModeChanged(int typeId, int objectId, String previousOpmode, String opmode) {
            calls.add(typeId + " " + objectId + " " + previousOpmode + " " + opmode);
        }
    }

    @Test
    public void modeChangesArePublished() throws Exception {
        int cluster = cluster(false);
        int server = server(cluster, false);
        Invocation invocation = InvocationFactory.getInstance();
        Listener listener = new Listener();
        invocation.addListener(listener, EffectiveModeChangeListener.class);
        try {
            new EffectiveModeProxy().setMaintenanceMode(cluster, true);
            // poll waits up to ten seconds and returns null if nothing came, so a missing call
            // fails the assertion instead of hanging; 2 and 3 are the type ids the fixture gives
            // clusters and servers.
            assertEquals("2 " + cluster + " MANUAL MAINTENANCE", calls.poll(10, TimeUnit.SECONDS));
            assertEquals(Boolean.TRUE, value("SELECT in_maintenance FROM cluster WHERE cluster_id = ?", cluster));
            new EffectiveModeProxy().setFailureMode(server, true);
            assertEquals("3 " + server + " AUTOMATIC FAILURE", calls.poll(10, TimeUnit.SECONDS));
            assertEquals(Boolean.TRUE, value("SELECT failed FROM managed_system WHERE managed_system_id = ?", server));
        } finally {
            invocation.removeListener(listener);
        }
        try {
            // The same call that succeeded for the cluster is refused for the server's id with
            // ObjectNotFoundException.
            new EffectiveModeProxy().setMaintenanceMode(server, true);
            fail();
        } catch (ObjectNotFoundException e) {
        }
    }
}
