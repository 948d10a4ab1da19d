/*
 * Checks that calls made on a proxy from Invocation reach the listeners registered for that
 * interface. Listener implements both listener interfaces and turns each call into a line of text
 * in a blocking queue. The test waits on that queue with a timeout, because delivery may happen on
 * another thread, and compares the arguments.
 */
package com.quasavio.kanaha.jms.invocation;

import static org.junit.Assert.assertEquals;

import com.quasavio.ejb.operatingmode.EffectiveModeChangeListener;
import com.quasavio.ejb.resource.ClusterChangeListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class InvocationTest {

    /** Records the calls it gets as text. */
    public static class Listener implements ClusterChangeListener, EffectiveModeChangeListener {
        /**
         * The blocking queue lets the test wait up to 10 s per call; poll returns null on timeout
         * and the assertion fails.
         */
        public final BlockingQueue calls = new LinkedBlockingQueue();
        public void addServerToCluster(int clusterId, int serverId) {
            calls.add("add " + clusterId + " " + serverId);
        }
        public void removeServerFromCluster(int clusterId, int serverId) {
            calls.add("remove " + clusterId + " " + serverId);
        }
        public void onClusterManagedEvent(int clusterId, boolean managed) {
            calls.add("managed " + clusterId + " " + managed);
        }
        public void effectiveModeChanged(int typeId, int objectId, String previousOpmode, String opmode) {
            calls.add("mode " + typeId + " " + objectId + " " + previousOpmode + " " + opmode);
        }
    }

    @Test
    public void publishedCallsReachListeners() throws Exception {
        Invocation invocation = InvocationFactory.getInstance();
        Listener listener = new Listener();
        // The same object is registered once per interface so it receives both kinds of call.
        invocation.addListener(listener, ClusterChangeListener.class);
        invocation.addListener(listener, EffectiveModeChangeListener.class);
        try {
            ((ClusterChangeListener) invocation.createProxy(ClusterChangeListener.class)).addServerToCluster(3, 7);
            assertEquals("add 3 7", listener.calls.poll(10, TimeUnit.SECONDS));
            ((EffectiveModeChangeListener) invocation.createProxy(EffectiveModeChangeListener.class))
                    .effectiveModeChanged(2, 9, "automatic", "maintenance");
            assertEquals("mode 2 9 automatic maintenance", listener.calls.poll(10, TimeUnit.SECONDS));
        } finally {
            // The listener is removed in finally, so the shared instance from getInstance() does
            // not keep calling it after this test.
            invocation.removeListener(listener);
        }
    }
}
