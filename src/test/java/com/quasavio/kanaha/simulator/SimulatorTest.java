/*
 * Tests the simulator against a simshop application created once for the whole class. started()
 * builds a simulator over a fresh in-process model and waits for its traffic to run. The tests
 * read arrival rates and performance values per cluster and server, change the rate, stop and
 * restart the application, and disable the simulator, both directly and through JMX. The last test
 * builds a load object from an XML element and checks its curve at fixed times.
 */
package com.quasavio.kanaha.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;
import java.sql.Connection;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.SignalType;
import com.quasavio.kanaha.datacentermodel.inprocess.ApplicationUCImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.simulator.traffic.LoadObject;
import com.quasavio.kanaha.simulator.traffic.TrafficGenerator;
import com.quasavio.kanaha.util.exception.ErrorCode;

/** src/test/config: app_function simshop base 30, period 50 ms, service time 0.02 s. */
public class SimulatorTest {

    /**
     * RATE and CPU are passed as the metric in the last argument of getPerformanceData. CLUSTER
     * and SERVER are the object types in the first argument.
     */
    static final int RATE = 1, CPU = 2, CLUSTER = DcmObjectType.CLUSTER.getId(), SERVER = DcmObjectType.SERVER.getId();

    /**
     * These are set once by data() and shared by every test.
     */
    static int app, web, db, web1;

    /** simshop: cluster web with two servers, cluster db with none. */
    @BeforeClass
    public static void data() throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try {
            app = Application.createApplication(conn, "simshop", 0);
            web = Cluster.createCluster(conn, "web", app, null, 1, 5, true);
            db = Cluster.createCluster(conn, "db", app, null, 1, 5, true);
            web1 = Server.createServer(conn, "web1", null, Integer.valueOf(web));
            Server.createServer(conn, "web2", null, Integer.valueOf(web));
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    static Simulator started() throws Exception {
        Simulator sim = new Simulator();
        sim.setDcm(new ApplicationUCImpl());
        sim.start();
        // The 300 ms wait covers six 50 ms periods, so values are already in place before the
        // first read.
        Thread.sleep(300);
        return sim;
    }

    @Test
    public void performanceDataFollowsTheArrivalRateAndLoadObjectsStartAndStop() throws Exception {
        Simulator sim = started();
        try {
            assertEquals(30, sim.getArrivalRate(app), 1e-9);
            // The cluster rate of 30 is split over web's two servers, giving 15 each.
            assertEquals(30, sim.getPerformanceData(CLUSTER, web, 0, RATE), 1e-9);
            assertEquals(15, sim.getPerformanceData(SERVER, web1, 0, RATE), 1e-9);
            assertEquals(30, sim.getPerformanceData(SERVER, web1, 0, CPU), 1e-9); // 15/s * 0.02 s
            // Passing web1 as the third argument gives 15 for the cluster, which is one server's
            // share.
            assertEquals(15, sim.getPerformanceData(CLUSTER, web, web1, RATE), 1e-9);
            assertEquals(100, sim.getPerformanceData(CLUSTER, db, 0, CPU), 1e-9); // no servers
            // At 80 the split is 40 per server, and 40 × 0.02 s gives a CPU of 80.
            sim.setArrivalRate(app, 80);
            Thread.sleep(300);
            assertEquals(40, sim.getPerformanceData(SERVER, web1, 0, RATE), 1e-9);
            assertEquals(80, sim.getPerformanceData(CLUSTER, web, 0, CPU), 1e-9);
            // isRunning turns false at once. The rate reaches 0 only after the following sleep.
            sim.stop(app);
            assertFalse(sim.isRunning(app));
            Thread.sleep(300);
            assertEquals(0, sim.getPerformanceData(CLUSTER, web, 0, RATE), 1e-9);
            sim.start(app);
            assertTrue(sim.isRunning(app));
            // An unknown cluster id returns 0 rather than throwing. An unknown application id in
            // isRunning throws the error code checked next.
            assertEquals(0, sim.getPerformanceData(CLUSTER, 999999, 0, RATE), 1e-9);
            expect(sim, 999999, ErrorCode.COPPEZ024EccUnexpectedKanah_zeapplicationID_);
        } finally {
            // Disabling happens in the finally block. The check after it expects isRunning to
            // throw the not-enabled code.
            sim.setEnable(false);
        }
        expect(sim, app, ErrorCode.COPPEZ023EccUnexpectedKanah_atorisnotenabled);
    }

    /**
     * isRunning must throw a SimulatorException carrying the given code. A normal return fails the
     * test.
     */
    static void expect(Simulator sim, int appId, ErrorCode code) {
        try {
            sim.isRunning(appId);
            fail();
        } catch (SimulatorException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void theSameThroughJmx() throws Exception {
        Simulator sim = started();
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("kanaha:type=Simulator");
        mbs.registerMBean(sim, name);
        // The signature arrays use primitive type names so they match the int parameters of the
        // operations.
        String[] id = { "int" };
        String[] perf = { "int", "int", "int", "int" };
        try {
            assertEquals(Boolean.TRUE, mbs.getAttribute(name, "Enable"));
            // app and 50.0 are autoboxed. 50 split over two servers gives 25 for web1.
            mbs.invoke(name, "setArrivalRate", new Object[] { app, 50.0 }, new String[] { "int", "double" });
            Thread.sleep(300);
            assertEquals(25.0, mbs.invoke(name, "getPerformanceData", new Object[] { SERVER, web1, 0, RATE }, perf));
            mbs.invoke(name, "stop", new Object[] { app }, id);
            assertEquals(Boolean.FALSE, mbs.invoke(name, "isRunning", new Object[] { app }, id));
            mbs.invoke(name, "start", new Object[] { app }, id);
            assertEquals(50.0, mbs.invoke(name, "getArrivalRate", new Object[] { app }, id));
            // Once Enable is false, the next invoke throws. JMX wraps the SimulatorException in an
            // MBeanException, and its cause is read for the code.
            mbs.setAttribute(name, new Attribute("Enable", Boolean.FALSE));
            mbs.invoke(name, "isRunning", new Object[] { app }, id);
            fail();
        } catch (MBeanException e) {
            assertEquals(ErrorCode.COPPEZ023EccUnexpectedKanah_atorisnotenabled,
                    ((SimulatorException) e.getCause()).getErrorCode());
        } finally {
            // Unregistering lets a later test register under kanaha:type=Simulator again.
            mbs.unregisterMBean(name);
            sim.setEnable(false);
        }
    }

    /** The curve: base 10, amplitude 20, period 4000 ms; a quarter period on it peaks, at three quarters it clips to 0. */
    @Test
    public void trafficFunction() {
        // At a quarter period the curve gives 10 + 20 = 30. At three quarters it gives 10 - 20 =
        // -10, which clips to 0.
        Element f = new Element("app_function").setAttribute("app_name", "simshop").setAttribute("base", "10")
                .setAttribute("amplitude", "20").setAttribute("period", "4000");
        LoadObject lo = TrafficGenerator.getInstance().createLoadObject(new ApplicationUCImpl(), f, 0);
        // Before start, the rate is 0 even at the peak time.
        assertEquals(0, lo.getArrivalRate(1000), 1e-9);
        lo.start();
        assertEquals(30, lo.getArrivalRate(1000), 1e-9);
        assertEquals(0, lo.getArrivalRate(3000), 1e-9);
        f.setAttribute("app_name", "nosuchapp");
        // An app_name with no matching application gives null instead of a load object.
        assertEquals(null, TrafficGenerator.getInstance().createLoadObject(new ApplicationUCImpl(), f, 0));
    }
}
