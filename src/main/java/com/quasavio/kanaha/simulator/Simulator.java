/*
 * Simulates data center performance signals from a configurable model. start reads the simulator
 * section of the XML settings, builds a SimulatorModel whose application peers receive LoadObjects
 * from the TrafficGenerator, and schedules a timer task that keeps calling
 * SimulatorLogic.updatePerformanceData with the dcm. It also installs a
 * DataAcquisitionConfigHandler as the default data acquisition config, and metric reads are
 * answered from model peers, with 0 when no peer matches. The per-application operations reach
 * LoadObjects through getLoadObject, which requires a completed start. The ApplicationUC given to
 * setDcm is what start passes to the model, traffic generator, config handler and every update.
 */
package com.quasavio.kanaha.simulator;

import com.quasavio.kanaha.dataacquisitionengine.DataAcquisitionEngineFactory;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.SignalType;
import com.quasavio.kanaha.simulator.structure.DataAcquisitionConfigHandler;
import com.quasavio.kanaha.simulator.structure.SimulatorLogic;
import com.quasavio.kanaha.simulator.structure.TestLogic;
import com.quasavio.kanaha.simulator.structure.model.SimApp;
import com.quasavio.kanaha.simulator.structure.model.SimPeer;
import com.quasavio.kanaha.simulator.structure.model.SimPeerAssociation;
import com.quasavio.kanaha.simulator.structure.model.SimulatorModel;
import com.quasavio.kanaha.simulator.traffic.LoadObject;
import com.quasavio.kanaha.simulator.traffic.TrafficGenerator;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jdom.Element;

/**
 * Represents data center via a simple model.
 * 
 * Note that all metric requests for clusters or servers for
 * which no peer is found will return 0.
 */
public class Simulator implements SimulatorMBean {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";
  
   /**
    * Static so that the static nested SimulatorProcessor can log through it too.
    */
   private static TIOLogger log = 
       TIOLogger.getLogger(Simulator.class.getName());
   
   /**
    * Stays null until setDcm; the model, load objects, config handler and each timer update all
    * receive this value.
    */
   private ApplicationUC dcm = null;
   /**
    * Set to true by loadSimulatorConfig when the enable attribute reads "true" in any letter case;
    * nothing in this class sets it back to false.
    */
   private boolean configSimulatorEnabled = false;
   
   /**
    * Both defaults are in milliseconds and apply until a schedule element supplies parseable
    * values.
    */
   private static final long DEFAULT_ITERATION_PERIOD_MSEC = 2000;
   private static final long DEFAULT_STARTUP_DELAY = 5000;
   
   private long iterationPeriod = DEFAULT_ITERATION_PERIOD_MSEC;
   private long startupDelay = DEFAULT_STARTUP_DELAY;
   
   private SimulatorModel simmodel = null;
   private SimulatorLogic simlogic = null;
   /**
    * True only after start has completed every step; stop and getLoadObject check it.
    */
   private boolean enabled = false;
   
   private TrafficGenerator tgen = null;
   
   /**
    * Replaced by each start and cancelled by stop, so at most one update task runs from this
    * object.
    */
   private Timer repeatedTimer = null;
   private TimerTask repeatedTimerTask = null;
    
   public void setDcm(ApplicationUC dcm) {
     this.dcm = dcm;
   }
   public boolean getEnable() {
     return this.enabled;
   }
   
   /**
    * Order matters: config is read first because it decides whether to start at all, then the
    * model and logic are built, the timer is scheduled, load objects are started, and only then is
    * the simulator marked enabled.
    */
   public void start() throws SimulatorException {
      // Throws when the simulator section is missing, even when the configuration would have left
      // the simulator disabled.
      Element simulatorElement = loadSimulatorConfig();
     log.debug("starting Simulator");
      if (configSimulatorEnabled) {
         try {
            // Any RuntimeException while building the generator, model or logic is wrapped so
            // callers only see SimulatorException, with the original kept as cause.
            this.tgen = TrafficGenerator.getInstance();
          simmodel = loadAppFunctions(simulatorElement);
          simlogic = new TestLogic(simmodel);
         } catch (RuntimeException ex) {
           log.fatal("Cannot start Simulator." + ex.getMessage());
           log.errorMessage(ErrorCode.COPPEZ077EunexpectedKanahaException.getName());
           throw new SimulatorException(ErrorCode.COPPEZ077EunexpectedKanahaException, ex);
         }
         if(simmodel == null || simlogic == null){
           log.fatal("Cannot start Simulator.");
           log.errorMessage(ErrorCode.COPPEZ077EunexpectedKanahaException.getName());
           throw new SimulatorException(ErrorCode.COPPEZ077EunexpectedKanahaException);  
         } 
         // Cancels a timer left from an earlier start so a restart never leaves two tasks updating
         // the same data.
         if (repeatedTimer != null) {
             repeatedTimer.cancel();
             repeatedTimer = null;
         }  
          repeatedTimer = new Timer();
          repeatedTimerTask = new SimulatorProcessor(this, simlogic);
          // With the defaults the first update runs 5000 ms after scheduling and then every 2000
          // ms.
          repeatedTimer.schedule(repeatedTimerTask, startupDelay, iterationPeriod);
          // set startup initial values
          startOrStopLoadObjects(true);
          // set up DAE driver
          log.debug("setting up Simulator DAE driver.");
          DataAcquisitionEngineFactory.setDefaultConfig(
                                     new DataAcquisitionConfigHandler(dcm, this));
          // Set last, so a failure in any earlier step leaves the simulator reported as not
          // enabled.
          enabled = true;
      } else {
          // A disabled configuration is not an error; start simply leaves the simulator off.
          this.enabled = false;
      }
   }
   
   public void stop() throws SimulatorException {
      // Calling stop on a simulator that never started, or already stopped, does nothing.
      if (!enabled)
      return ;
      // set shutdown values
      if (repeatedTimer != null) {
          repeatedTimer.cancel();
          repeatedTimer = null;
      }
      // Load objects are stopped before one last update, so the final performance data reflects
      // the stopped load rather than stale running values.
      startOrStopLoadObjects(false);
      simlogic.updatePerformanceData(dcm, null);
      this.enabled = false;
   }
   
   /**
    * Enabling an already enabled simulator returns at once, and disabling relies on stop ignoring
    * an inactive simulator, so repeated calls are harmless.
    */
   public synchronized void setEnable(boolean enableSimulator) throws SimulatorException {
      if (enableSimulator) {
         if (this.enabled)
            return ;
         start() ;
      } else {
         stop() ;
      }
   }
   
   /**
    * All per-application operations obtain their LoadObject through getLoadObject and so throw
    * when the simulator is off or the application is unknown.
    */
   public synchronized boolean isRunning(int appId) throws SimulatorException {
       LoadObject loadObject = getLoadObject(appId);
       return loadObject.isRunning();
   }
   
   public synchronized double getArrivalRate(int appId) throws SimulatorException {
       LoadObject loadObject = getLoadObject(appId);
       return loadObject.getArrivalRate();
   }
    
   /**
    * The rate is handed to the LoadObject as given; no range check happens here.
    */
   public synchronized void setArrivalRate(int appId, double arrivalRate) throws SimulatorException {
       LoadObject loadObject = getLoadObject(appId);
       loadObject.setArrivalRate(arrivalRate);
   }
   
   /**
    * Starts only this application's load, unlike start(), which starts the whole simulator.
    */
   public synchronized void start(int appId) throws SimulatorException {
       LoadObject loadObject = getLoadObject(appId);
       loadObject.start();
   }
   
   public synchronized void stop(int appId) throws SimulatorException {
       LoadObject loadObject = getLoadObject(appId);
       loadObject.stop();
   }

   /**
    * Walks every application association and casts each peer object to SimApp; applications
    * without a configured load object are skipped.
    */
   private void startOrStopLoadObjects(boolean start) throws SimulatorException {
       Iterator iter = simmodel.getApplicationPeerAssociations().iterator();
       while (iter.hasNext()) {
           SimPeerAssociation mapobj = (SimPeerAssociation) iter.next();
         SimApp simApp = (SimApp) mapobj.getPeerObject();
         LoadObject loadObject = simApp.getLoadObject();
         //  loadObject could be null if there is no configuration for the application in config file
         if (loadObject != null) {
           if (start) {
             loadObject.start();
           } else {
             loadObject.stop();
           }
         }
       }
   }

   /**
    * Checks run in order: simulator enabled, application peer known, load object present; each
    * failure logs and throws a SimulatorException carrying the application ID as text.
    */
   private LoadObject getLoadObject(int appId) throws SimulatorException {
       if (!enabled) {
           log.errorMessage(ErrorCode.COPPEZ023EccUnexpectedKanah_atorisnotenabled.getName());
           throw new SimulatorException(ErrorCode.COPPEZ023EccUnexpectedKanah_atorisnotenabled);
       }
       SimApp simApp = simmodel.getApplicationPeer(appId);
       if (simApp == null) {
           log.warn("No SimApp for application ID=" + appId);
           log.errorMessage(ErrorCode.COPPEZ024EccUnexpectedKanah_zeapplicationID_.getName(),
                   "" + appId);
           throw new SimulatorException(ErrorCode.COPPEZ024EccUnexpectedKanah_zeapplicationID_, "" + appId);
       }
       LoadObject loadObject = simApp.getLoadObject();
       if (loadObject == null) {
           // The exception is logged with its own message and stack trace instead of through
           // errorMessage.
           SimulatorException se = new SimulatorException(ErrorCode.COPPEZ097EnoLoadObjectException_, "" + appId);
           log.error(se.getMessage(), se);
           throw se;
       }
       return loadObject;
   }
   /**
    * Timer task that owns no state of its own: each run reads the owner's current dcm and
    * delegates the update to the logic given at start.
    */
   private static class SimulatorProcessor extends TimerTask {
       private SimulatorLogic _simulator;
       private final Simulator owner;
       public SimulatorProcessor(Simulator owner, SimulatorLogic simulator) {
         this.owner = owner;
         _simulator = simulator;
       }
       
       /**
        * Every exception is caught and logged because an exception escaping a java.util.Timer task
        * ends the timer thread and stops all later updates.
        */
       public synchronized void run() {
           try {
               _simulator.updatePerformanceData(owner.dcm, null);
           } catch (Exception e) {
               SimulatorException ex = new SimulatorException(ErrorCode.COPPEZ077EunexpectedKanahaException, e);
             log.error("updatePerformanceData() failed in Simulator.");
               log.errorMessage(ex);
           }
       }
   }

   /**
    * Reads the enable flag and optional schedule from the simulator element and returns that
    * element for loadAppFunctions.
    */
   private Element loadSimulatorConfig() throws SimulatorException {
      Element simulatorElement = XmlSetting.getSimulatorElement();
      if (simulatorElement == null) {
       log.error("Missing simulator section in tdnetwork.xml.");
          log.errorMessage(ErrorCode.COPPEZ077EunexpectedKanahaException.getName());
          throw new SimulatorException(ErrorCode.COPPEZ077EunexpectedKanahaException);
      }
      /*
       * See if simulator enabled
       */
      String res = XmlSetting.getAttrStringValue(simulatorElement, "enable");
      // Any other value, including a missing attribute, leaves the flag unchanged.
      if ("true".equalsIgnoreCase(res)) {
          this.configSimulatorEnabled = true;
      }
      Element config = simulatorElement.getChild("schedule");
      if (config != null) {
          try {
            // Parsed one after the other: with iteration-period="1000" and startup-delay="x" the
            // period becomes 1000 while the delay keeps its previous value, 5000 on a first start;
            // a missing attribute also ends in NumberFormatException, logged at info level.
            this.iterationPeriod = Integer.parseInt(config.getAttributeValue("iteration-period"));
            this.startupDelay = Integer.parseInt(config.getAttributeValue("startup-delay"));
          } catch (NumberFormatException exc) {
              log.info(exc.getMessage());
          }
      }
      return simulatorElement;
   }
   /*
    * Load application traffic functions and associate them with
    * specific applications.
    */
   private SimulatorModel loadAppFunctions(Element simulatorElement) throws SimulatorException {
      // Taken once so every load object created below shares the same start time.
      double initTime = System.currentTimeMillis();
      Element trafficFncs = simulatorElement.getChild("application_traffic_functions");
      if (trafficFncs == null) {
       log.error("Missing application_traffic_functions section in tdnetwork.xml.");
          log.errorMessage(ErrorCode.COPPEZ077EunexpectedKanahaException.getName());
          throw new SimulatorException(ErrorCode.COPPEZ077EunexpectedKanahaException);
      }
      List fncList = trafficFncs.getChildren("app_function");
      if (fncList == null) {
       log.error("Need at least one app_function section in tdnetwork.xml.");
          log.errorMessage(ErrorCode.COPPEZ077EunexpectedKanahaException.getName());
          throw new SimulatorException(ErrorCode.COPPEZ077EunexpectedKanahaException);
      }
      // create model with app traffic functions
      SimulatorModel myModel = new SimulatorModel(dcm, simulatorElement);
      for (Iterator iter = fncList.iterator(); iter.hasNext();) {
         Element appFncElement = (Element) iter.next();
       // A null result means the named application was not found; it is logged and skipped rather
       // than failing the start.
       LoadObject myLoadObj = tgen.createLoadObject(dcm, appFncElement, initTime);
       if (myLoadObj == null) {
           log.warn("Unable to find Application '" + XmlSetting.getAttrStringValue(appFncElement,"app_name") + "'");
       } else {
               int appId = myLoadObj.getAppId();
               SimApp mySimApp = myModel.getApplicationPeer(appId);
               // A load object whose application ID has no peer in the model is dropped, and later
               // per-application calls for that ID fail in getLoadObject.
               if (mySimApp != null) {
                   mySimApp.setLoadObject(myLoadObj);
               }
         }
      }
      return myModel; 
   }
      
   /**
    * Returns 0 when no server peer has this name.
    */
   public double getServerSignalValue(String svrname, SignalType perfname) {
      SimPeer simsvr = simmodel.findServerByName(svrname);
      if(simsvr != null) {
         return simsvr.getPerformanceData(perfname);
      }
      return 0;
   }
   
   public SimulatorModel getSimModel() {
     return this.simmodel;
   }
   // Supply synchronization to SimulatorModel
   public double getPerformanceData(int logicalTypeId, int logicalId, int physicalId, int signalId) {
     synchronized (simmodel) {
       double rv = 0.0;
           SimPeer peer = null;
           if (logicalTypeId == DcmObjectType.CLUSTER.getId()) {
              peer = simmodel.getClusterPeer(logicalId, physicalId);
           } else if (logicalTypeId == DcmObjectType.SERVER.getId()) {
              peer = simmodel.getServerPeer(logicalId);
           }
           if (peer != null) {
              // The numeric signal id is turned into a SignalType before the peer is asked for its
              // value.
              SignalType signalType = SignalType.getSignalType(signalId);
              rv = peer.getPerformanceData(signalType);
           }
           return rv;
     }
   }

    /**
     * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError with the same message.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
