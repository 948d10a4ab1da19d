/*
 * Checks how LockDCMObject makes one request wait for another, and checks the DE adaptor's server
 * and address operations, which are invoked by reflection through Evaluator with string arguments.
 * Lock state and allocations are read back with query. Adaptor failures arrive wrapped in
 * InvocationTargetException, and cause unwraps them so tests can check the exception type.
 */
package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.util.Evaluator;

/** LockDCMObject, and the DE adaptor's operations called as a workflow's Java call calls them. */
public class LockAndAdaptorTest extends PluginFixture {

    /** DEAdaptorLocalProxy's static method called with string arguments. */
    private static Object adaptor(String method, String... args) throws Exception {
        // The args array is passed on as the method's arguments, and null entries stay null.
        return Evaluator.eval(null, method, args, "com.quasavio.ejb.DEAdaptorLocalProxy");
    }

    @Test
    public void secondRequestWaitsForTheLock() throws Exception {
        int object = object("lock-me");
        run(101, "LockDCMObject", "DCM Object ID=" + object, "Expiry=60");
        // The key issued to request 101 is needed later to release the lock.
        Object key = query("SELECT lock_key FROM resource_request_lock_key WHERE dcm_object_id = ? AND request_id = 101", object);
        assertEquals("COPTDM114EdeNestedLock", error101(object));
        // The second request must block inside LockDCMObject, so it runs on its own thread, where
        // a failure only ends the thread.
        Thread second = new Thread(() -> {
            try {
                run(102, "LockDCMObject", "DCM Object ID=" + object, "Expiry=60");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        second.start();
        second.join(1000);
        // Still alive after one second means it is waiting for the lock that 101 holds.
        assertTrue(second.isAlive());
        // Releasing with 101's key lets the waiting request take the lock.
        adaptor("releaseLock", "101", "" + object, key.toString());
        second.join(5000);
        assertFalse(second.isAlive());
        // Had the thread died of an exception instead, this row would not name 102.
        assertEquals(102, query("SELECT request_id FROM object_lock WHERE dcm_object_id = ?", object));
    }

    private static String error101(int object) throws Exception {
        try {
            run(101, "LockDCMObject", "DCM Object ID=" + object, "Expiry=60");
            // A second lock by the same request is expected to throw; reaching here returns
            // "none", which fails the assertion.
            return "none";
        } catch (com.quasavio.kanaha.de.DeploymentException e) {
            return e.getErrorCode().getName();
        }
    }

    @Test
    public void allocateAndReleaseServersAndAddresses() throws Exception {
        int pool = object("adaptor-pool");
        int cluster = object("adaptor-cluster");
        sql("INSERT INTO cluster (cluster_id, pool_id) VALUES (?, ?)", cluster, pool);
        int s1 = object("adaptor-s1", "managed_system", "server");
        int s2 = object("adaptor-s2", "managed_system", "server");
        sql("UPDATE server SET pool_id = ? WHERE server_id IN (?, ?)", pool, s1, s2);
        // By cluster, request 201 gets s1; by pool, 202 gets s2; 203 then finds no server left.
        assertEquals(s1, adaptor("allocateServer", "201", null, "" + cluster, null));
        assertEquals(s2, adaptor("allocateServer", "202", "" + pool, null, null));
        assertTrue(cause(() -> adaptor("allocateServer", "203", "" + pool, null, null)) instanceof InsufficientResourcesException);
        adaptor("releaseServer", "202", "" + s2);
        // Releasing clears the server's allocated_request_id.
        assertNull(query("SELECT allocated_request_id FROM server WHERE server_id = ?", s2));
        // s2 is idle now; the server 201 took is the one put in
        adaptor("addServer", "201", "" + cluster, "" + pool);
        assertEquals(cluster, query("SELECT cluster_id FROM server WHERE server_id = ?", s1));
        // Chosen by cluster, s1 is its only member.
        assertEquals(s1, adaptor("chooseServerForRemoval", "204", null, "" + cluster, null));
        // s1 is taken by 204, so another request naming it is refused
        assertTrue(cause(() -> adaptor("chooseServerForRemoval", "205", null, "" + cluster, "" + s1)) instanceof ObjectStateException);
        // Removal clears s1's cluster_id again.
        adaptor("removeServer", "204", "" + s1);
        assertNull(query("SELECT cluster_id FROM server WHERE server_id = ?", s1));

        int subnet = sql("INSERT INTO subnetwork (ipaddress, netmask) VALUES ('127.3.0.0', '255.255.255.252')");
        assertEquals("127.3.0.1", adaptor("allocateIpaddress", "201", "" + subnet));
        assertEquals("127.3.0.2", adaptor("allocateIpaddress", "202", "" + subnet));
        assertTrue(cause(() -> adaptor("allocateIpaddress", "203", "" + subnet)) instanceof InsufficientResourcesException);
    }

    /**
     * Lets a lambda throw checked exceptions.
     */
    private interface Call {
        Object call() throws Exception;
    }

    /**
     * Returns null when the call succeeds, which makes the instanceof assertions fail; exceptions
     * other than InvocationTargetException propagate.
     */
    private static Throwable cause(Call call) throws Exception {
        try {
            call.call();
            return null;
        } catch (InvocationTargetException e) {
            return e.getTargetException();
        }
    }
}
