/*
 * Starts the policy engine process and wires its components together. main builds one
 * PolicyEngine, whose constructor creates a single application use-case object, the optimizer,
 * stabilizer, simulator and resource broker, and starts a heartbeat timer. main then passes that
 * same use-case object to each component through setDcm before starting it. It hands the optimizer
 * and stabilizer to the broker, starts fault management, starts the broker last and registers the
 * broker and simulator as platform MBeans. Any failure along the way is logged and printed, and
 * the JVM exits with status 1.
 */
package com.ibm.tivoli.orchestrator.engines;

import com.quasavio.kanaha.datacentermodel.inprocess.ApplicationUCImpl;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerBean;
import com.quasavio.kanaha.resourcebroker.optimizer.OptimizerServer;
import com.quasavio.kanaha.simulator.Simulator;
import com.quasavio.kanaha.stabilizer.StabilizerBean;
import com.quasavio.kanaha.util.GenericConfig;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.heartbeat.HeartBeatTimerTask;
import com.quasavio.kanaha.util.logging.LogConfigMonitor;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.Timer;

public class PolicyEngine 
{

	public static final java.lang.String	IBM_COPYRIGHT	= "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Static so that main's exception handlers can log even when construction of the engine
     * failed.
     */
    private static TIOLogger log = TIOLogger.getLogger(PolicyEngine.class.getName());
    
    private Timer heartBeat;
    /**
     * Period in milliseconds between heartbeat runs; the first run has no delay.
     */
    private static final int HEART_BEAT_INTERVAL = 5000; // 5sec
    
    /**
     * One instance, shared with every component through setDcm in main.
     */
    private ApplicationUCImpl appUC;
    private StabilizerBean stabilizer;
    private OptimizerServer optimizer;
    private Simulator simulator;
    private ResourceBrokerBean resourceBrokerBean;

	
	public PolicyEngine()
	{
		this.appUC = new ApplicationUCImpl();
		this.stabilizer = new StabilizerBean();
		this.optimizer = new OptimizerServer();
		this.simulator = new Simulator();
		this.resourceBrokerBean = new ResourceBrokerBean();
		
		// A daemon timer does not by itself keep the JVM alive. With scheduleAtFixedRate and delay
		// 0, the heartbeat fires at once and then every 5000 ms, and late runs are caught up
		// rather than skipped.
		heartBeat = new Timer(true); // create a daemonic Timer that will shut down when our
		// application exits
		heartBeat.scheduleAtFixedRate(
				new HeartBeatTimerTask( 
						MessageCode.COPPEZ122IpolicyEngineHeartBeat.getName()
						),
						0,
						HEART_BEAT_INTERVAL);
	}

    // Entry point.
    public static void main(String[] args)
    {
        try {
            // The log configuration monitor is started first, before any component is constructed.
            LogConfigMonitor logConfigMonitor = new LogConfigMonitor();
            logConfigMonitor.start();
            
            GenericConfig.printSystemProperties();
            
            // Constructing the engine also starts the heartbeat timer.
            PolicyEngine cli = new PolicyEngine();

            // Each component gets the shared model through setDcm before its start call.
            cli.optimizer.setDcm(cli.appUC);
            cli.optimizer.start();
            cli.stabilizer.setDcm(cli.appUC);
            cli.stabilizer.start();
            cli.simulator.setDcm(cli.appUC);
            cli.simulator.start();
            cli.resourceBrokerBean.setDcm(cli.appUC);
            // The broker receives the already-started optimizer and stabilizer, and it is itself
            // started only after them and after fault management.
            cli.resourceBrokerBean.setOptimizer(cli.optimizer);
            cli.resourceBrokerBean.setStabilizer(cli.stabilizer);
            // The fault management instance is not kept in a field, and it gets its own use-case
            // object from the factory instead of the shared appUC.
            new com.quasavio.kanaha.faultmanagement.FaultManagementImpl(com.quasavio.kanaha.datacentermodel.UCFactory.newFaultManagementUC()).start();
            cli.resourceBrokerBean.start();
            // Registration happens after every component is running. A duplicate ObjectName makes
            // registerMBean throw, which falls to the Throwable handler and exits the process.
            java.lang.management.ManagementFactory.getPlatformMBeanServer().registerMBean(cli.resourceBrokerBean, new javax.management.ObjectName("kanaha:type=ResourceBroker"));
            java.lang.management.ManagementFactory.getPlatformMBeanServer().registerMBean(cli.simulator, new javax.management.ObjectName("kanaha:type=Simulator"));
        }

        catch (KanahaApplicationException e) {
            log.errorMessage(e);
            e.printStackTrace();
            System.exit(1);
        }
        catch (KanahaSystemException e) {
            log.errorMessage(e);
            e.printStackTrace();
            System.exit(1);
        }
        catch (Throwable e) {
            // Anything that is not a known application or system exception, errors included, is
            // wrapped with the unexpected-error code, keeping the original message and cause.
            KanahaSystemException kEx = new KanahaSystemException(
            		ErrorCode.COPCOM140EunexpectedKanahaException,
            		e.getMessage(), e);
            log.errorMessage(kEx);
            kEx.printStackTrace();
            System.exit(1);
        }
    }

}
