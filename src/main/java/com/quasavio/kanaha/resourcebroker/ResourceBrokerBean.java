package com.quasavio.kanaha.resourcebroker;

import com.quasavio.ejb.operatingmode.EffectiveModeChangeListener;
import com.quasavio.ejb.recommendations.IRecommendationsProxy;
import com.quasavio.ejb.recommendations.RecommendationsProxy;
import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.ObjectiveAnalyzerInfo;
import com.quasavio.kanaha.datacentermodel.OperatingModeType;
import com.quasavio.kanaha.jms.invocation.Invocation;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.resourcebroker.optimizer.ObjectiveAnalyzerManager;
import com.quasavio.kanaha.resourcebroker.optimizer.Optimizer;
import com.quasavio.kanaha.resourcebroker.reservation.ReservationAgent;
import com.quasavio.kanaha.resourcebroker.reservation.ReservationEventType;
import com.quasavio.kanaha.stabilizer.Stabilizer;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.login.LoginException;

/**
 * ResourceBrokerBean periodically runs the decide-and-deploy decision cycle
 * and is managed through ResourceBrokerBeanMBean.
 */
public class ResourceBrokerBean
	implements ResourceBrokerBeanMBean, EffectiveModeChangeListener {
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Vendor Ltd.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private static TIOLogger log = TIOLogger.getLogger(ResourceBrokerBean.class.getName());
	
	private static final String STARTUP_DELAY         = "resource-broker-startup-delay-msec";
	private static final String ITERATION_PERIOD      = "resource-broker-iteration-period-msec";
	public static final String AUTHORIZER = "resource-broker";
	
	
	// Default the latencies (delays) for scheduling the decision cycle.
	private static final int DEFAULT_ITERATION_PERIOD = 30000;
	private static final int DEFAULT_STARTUP_DELAY    = 15000;
	
	/**
	 * Number of milliseconds between iterations of the decision cycle.
	 */
	private int iterationPeriod = 0;
	
	/**
	 * Number of milliseconds to wait before beginning the decision cycle 
	 * for the first time.
	 */
	private int startupDelay = 0;
	
	private Optimizer          optimizer = null;				// Dependency injected
	private Stabilizer         stabilizer = null;                    // Dependency injected			
	private ObjectiveAnalyzerManager oaManager = null;
	private ApplicationUC      dcm = null;
	private Timer              repeatedTimer = null;
	private TimerTask          repeatedTimerTask = null;
	private HashMap            hmActiveApplicationsByAppId = null;
	private ClusterRecommendation[] previousOptNeeds = null;
	private IRecommendationsProxy recommendations = null;
	private Invocation         jmsInvocation = InvocationFactory.getInstance();   // Dependency injected
	private ReservationAgent   reservationAgent = null;                           // Created in start()
	
	/**
	 * The timer task for the periodic cycle. Each run logs in through JaasClientProxy and calls
	 * decideAndDeploy on resBrokerBean.
	 */
	static class ResourceBrokerPollingTask extends TimerTask {
		ResourceBrokerBean resBrokerBean;
		final ResourceBrokerBean owner;
		
		public ResourceBrokerPollingTask(ResourceBrokerBean owner, ResourceBrokerBean newRb) {
			this.owner = owner;
			resBrokerBean = newRb;
		}
		
		/**
		 * Exceptions are caught here because an exception escaping a TimerTask ends the Timer's
		 * thread and cancels the timer, which would stop every later decision cycle.
		 */
		public synchronized void run() {
		    try {
                JaasClientProxy jaasClientProxy = new JaasClientProxy();
                
                // Runs the decision cycle as the JAAS-authenticated subject.
                
                jaasClientProxy.run(
                        new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                resBrokerBean.decideAndDeploy();
                return null;
                            }
                        }
                    );
            } catch (Exception e) {
                log.error("Decide and deploy failed in ResourceBrokerProcessor.");
                ResourceBrokerException rbEx = new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError,e);
                log.errorMessage(rbEx);
            }
		}
	}

	
    /**
     * Used to fetch initial values of the startupDelay and iterationPeriod
     * attributes from the database.
     */
    private int fetchPersistedInt(String key, int   defaultValue)
    {
        int value;
        String propertyStr = dcm.getProperty(
                DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(), key, " " );
        
        try {
            // parseInt does not trim, so the " " default, a missing value or any value with spaces
            // or non-digits falls back to defaultValue; a stored "45000" gives 45000.
            value = Integer.parseInt( propertyStr );
        } catch (NumberFormatException nfe) {
            value = defaultValue;
        }
        return(value);
    }

    
    /**
     * Persists an integer attribute value to the database (permanent storage).
     * @param key attribute name
     * @param value integer attribute value
     */
    private void persist(String key, int value) throws ResourceBrokerException
    {
    	try {
    		dcm.setProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(), 
    						key, String.valueOf(value));
    	} catch (DataCenterException ex) {
    		// The DataCenterException's own error code is kept rather than the generic
    		// unexpected-error code.
    		throw new ResourceBrokerException(ex.getErrorCode(), ex);
    	}
    }
    
    /**
     * Starts the decide-and-deploy decision cycle, as if decideAndDeploy()
     * is called repeatedly at iterationPeriod millisecond intervals, the
     * first such call being scheduled to occur after startupDelay
     * milliseconds.  Also obtains the Recommendations interface.
     * @throws ResourceBrokerException
     */
    public void start()
    throws ResourceBrokerException {
        
        // Set up ObjectiveAnalyzerManager
         oaManager = ObjectiveAnalyzerManager.getInstance();
         oaManager.setDCM(dcm);
         optimizer.setObjectiveAnalyzerManager(oaManager);
         // The reservation agent must exist before ActualStartupCode runs, since the startup loop
         // and every decision cycle use it. dcm and optimizer must be injected before start().
         reservationAgent = new ReservationAgent(dcm, this, optimizer);
        
        // Do the rest of the initialization for this class as the authorized subject
         JaasClientProxy jaasClientProxy = new JaasClientProxy();
        try {
            jaasClientProxy.run(new ActualStartupCode(this));
        } catch (LoginException le) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, le);        
        } catch (PrivilegedActionException pae) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, pae);        
        }
    }
    
    private class ActualStartupCode implements PrivilegedExceptionAction
    {
        private ResourceBrokerBean resourceBrokenBean;
        
        
        
        public ActualStartupCode(ResourceBrokerBean resourceBrokenBean) {
            super();
            this.resourceBrokenBean = resourceBrokenBean;
        }



        public Object run() throws Exception {
            // The map is created here, so the lock that decideAndDeploy, onReservationEvent and
            // effectiveModeChanged take exists only after start() has run.
            hmActiveApplicationsByAppId = new HashMap();
            
            /*
             * Load the list of applications which is to be considered.
             * Note: Applications in maintenance mode will still be returned
             *       from findAllApplications. However they should be ignored in
             *       the RB. (Applications could be put in maintenance mode
             *       after the RB is started and then moved out again).
             */
            Collection  currentAppCollection = dcm.findAllApplications();
            Iterator appIter; 
            for (appIter = currentAppCollection.iterator(); 
                appIter.hasNext(); ) {
                Application currentApp = (Application) appIter.next();
                // Applications in maintenance at startup are skipped entirely;
                // effectiveModeChanged adds them once they leave maintenance or failure.
                if (!currentApp.isInMaintenance()) {
                    // The reservation flag from the agent is passed on to the optimizer for active
                    // applications.
                    boolean applReservation = reservationAgent.addApplication(currentApp.getId());
                    oaManager.addApplication(currentApp.getId());
                    // XXX: This is a bit redundant with the call to
                    // reservationAgent.addApplication above.
                    if (!reservationAgent.hasInactiveAppReservation(currentApp.getId())) {
                        // Only applications without an inactive reservation enter the active map,
                        // the optimizer and the stabilizer. The others are known only to the
                        // reservation agent and the objective analyzer manager until an activation
                        // event enables them.
                        hmActiveApplicationsByAppId.put(new Integer(currentApp.getId()), currentApp);
                        optimizer.addApplication(currentApp.getId(), applReservation);
                        stabilizer.addApplication(currentApp.getId());
                    }
                }
            }
            
            // Obtain the interface for making recommendations
            recommendations = new RecommendationsProxy();
            
            // Both values are read once, at start. With the defaults the first cycle runs 15
            // seconds after start and then one runs every 30 seconds.
            startupDelay  = fetchPersistedInt( STARTUP_DELAY, DEFAULT_STARTUP_DELAY );
            iterationPeriod = fetchPersistedInt( ITERATION_PERIOD, DEFAULT_ITERATION_PERIOD );
            
            repeatedTimer       = new Timer();
            // start() passes the same bean as both owner and resourceBrokenBean.
            repeatedTimerTask = new ResourceBrokerPollingTask(ResourceBrokerBean.this, resourceBrokenBean); 
            
            // Timer.schedule throws IllegalArgumentException for a negative delay or a period of
            // zero or less, so the persisted delay must be 0 or more and the period at least 1.
            repeatedTimer.schedule(repeatedTimerTask, startupDelay, iterationPeriod );
            
            // Subscribe to effective mode change events
            if (jmsInvocation != null)
                jmsInvocation.addListener(resourceBrokenBean, EffectiveModeChangeListener.class);
            
            return null;
        }
        
    }
    
	public void stop() {
		// cancel stops future runs but does not interrupt a cycle already running. stop() expects
		// start() to have created the timer.
		repeatedTimer.cancel();
		if (jmsInvocation != null)
			jmsInvocation.removeListener(this);
	}

	public void setDcm(ApplicationUC dcm) {
		this.dcm = dcm;
	}
	
	public void setJmsInvocation(Invocation jmsInvocation) {
		this.jmsInvocation = jmsInvocation;
	}

	public void setOptimizer(Optimizer optimizer) {
		this.optimizer = optimizer;
	}

    public void setStabilizer(Stabilizer stabilizer) {
        this.stabilizer = stabilizer;
    }
    
    public int getStartupDelay() {
        return startupDelay;
    }

    /**
     * The value is only stored and remembered; the running timer is not rescheduled, so the new
     * delay takes effect at the next start().
     */
    public void setStartupDelay(int newStartupDelay) {
        // A negative delay stored here would make the next start() fail in Timer.schedule.
        if (newStartupDelay < 0)
            throw new IllegalArgumentException("Negative delay: " + newStartupDelay);
        startupDelay = newStartupDelay;
        try {
            persist( STARTUP_DELAY, startupDelay );
        } catch (ResourceBrokerException ex) {
            log.error("setStartupDelay() failed in ResourceBrokerProcessor.");
            log.error(ex.getMessage(), ex);
        }        
    }

    public int getIterationPeriod() {
        return iterationPeriod;
    }

    public void setIterationPeriod( int newIterationPeriod ) {
        // Timer.schedule refuses a period of zero or less, so such a value is refused here,
        // before the running timer is cancelled or the value stored.
        if (newIterationPeriod <= 0)
            throw new IllegalArgumentException("Non-positive period: " + newIterationPeriod);
        // Cancel the repeatedTimer and create a new one, since a cancelled
        // Timer cannot schedule further tasks.
        repeatedTimer.cancel();
        
        // The in-memory value changes and the timer is rebuilt even when persisting fails; the
        // failure is only logged.
        iterationPeriod = newIterationPeriod;
        try {
            persist( ITERATION_PERIOD, iterationPeriod );
        } catch (ResourceBrokerException ex) {
            log.error("setIterationPeriod() failed in ResourceBrokerProcessor.");
            log.error(ex.getMessage(), ex);
        }        

        repeatedTimer = new Timer();
        repeatedTimerTask = new ResourceBrokerPollingTask(ResourceBrokerBean.this, this); 
        // The new timer's first run comes one full iterationPeriod after this call, not after
        // startupDelay; with a period of 60000 the next cycle starts 60 seconds from now.
        repeatedTimer.schedule( repeatedTimerTask, iterationPeriod, iterationPeriod );
    }
    
    
    /**
     * Calls decideAndDeploy in its own try block, and logs and swallows any exceptions.
     */
    public void optimizeResources() {
        // A ResourceBrokerException is logged as is, while a RuntimeException is first wrapped
        // with the unexpected-error code. Errors still propagate to the caller.
        try {
            decideAndDeploy();
        } catch (ResourceBrokerException rbEx) {
            log.error("Decide and deploy failed in ResourceBrokerProcessor.");
            log.error(rbEx.getMessage(), rbEx);
        } catch (RuntimeException ex) {
        	ResourceBrokerException rbEx = new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError,ex);
        	log.error("Decide and deploy failed in ResourceBrokerProcessor.");
        	log.error(rbEx.getMessage(), rbEx);
        }
    }
    
    private void logInfo(String source, ClusterRecommendation[] crs)
    {
        // Nothing is logged unless info is enabled. When it is, only non-zero actions are listed,
        // and "no changes" is logged when all actions are 0 or the array is empty.
        if ( log.isInfoEnabled() )
        {
            boolean noChanges = true;
            for (int i = 0; i < crs.length; i++)
            {
        	    ClusterRecommendation cr = crs[i];  
        	    if ( cr.getRecommendedAction() != 0 ) {
                    noChanges = false;
                    log.info( source + " " + 
                                    "clusterId=" + cr.getClusterId() + " " + 
                                    "action="    + cr.getRecommendedActionStr() + " " + 
                                    "numServers=" + cr.getNumberOfServers() );
        	    }
            }
            if ( noChanges ) {
                log.info( source + " no changes" );
            }
        }
     }

    /**
     * Runs one decision cycle: optimizes resources, applies reservations,
     * stabilizes the result and sends the recommended server deltas to the
     * recommendations interface.
     */
    final void decideAndDeploy()
    throws ResourceBrokerException {
        try {
            // Each cycle logs in again through a new proxy. A LoginException or
            // PrivilegedActionException is rethrown as ResourceBrokerException with the
            // unexpected-error code.
            JaasClientProxy jaasClientProxy = new JaasClientProxy();
            jaasClientProxy.run(
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            // TODO - Can be much better logging
                            log.info(" ");
                            log.info("*** new decision cycle ***");
                            // The reservation agent runs outside the lock. The block below holds
                            // the map's monitor, which onReservationEvent and effectiveModeChanged
                            // also take, so application membership cannot change between
                            // optimizing and sending recommendations.
                            reservationAgent.run();
                                      
                            // Lock the list of applications.
                             synchronized (hmActiveApplicationsByAppId) {
                             
          		                /*
                                 *  Stage 1: optimize, taking minimum reservations into account
                                 */
                                ClusterRecommendation[] optNeeds = optimizer.optimizeResource();
                                logInfo("Optimizer :", optNeeds);
                                
                                /*
                                 * Stage 2: if there aren't enough servers to satisfy max (rather than min)
                                 * reservations, re-optimize excluding the minimum reservations.
                                 */
                                if (reservationAgent.hasInsufficientResources(optNeeds)) {
				                    // There aren't enough servers to satisfy max reservations, so re-optimize
                                    // excluding the minimum reservations
                                    optNeeds = optimizer.optimizeResource();
                                    logInfo("Optimizer 2nd pass:", optNeeds);
                                }
                                
                                /*
                                 * Stage 3: set target size based on reservations, i.e. take minimum, maximum and
                                 * priority into account.
                                 */
                                 optNeeds = reservationAgent.filterRecommendations(optNeeds);
                                                                
                                /*
                                 * Stage 5: issue deployments to activate reserved applications
                                 */
                                reservationAgent.deployReservedApplications();
                                
				                /*
				                 * Stage 6: Refine the number needed based on the API 
				                 * (it may disallow some)
				                 */
				                optNeeds = stabilizer.stabilizeResource(optNeeds);
                                logInfo("Stabilizer:", optNeeds);                                              
                                
				                /*
				                 * Stage 7: the API, since it is synchronous, can be trusted to
				                 * make sure that so-called delta is being applied. There is no
				                 * need to track any more what has been requested beyond the actual
				                 * store. Rather than getting a needEvent when things change (since
				                 * this could throw quite heavy loads), the API provides a 
				                 * synchronous link
				                 */
				                previousOptNeeds = optNeeds;
			
				                /*
				                 * Stage 8: send the combined recommendation to the API
				                 */
				                int[] clusters = new int[optNeeds.length];
				                int[] deltas = new int[optNeeds.length];
				                String[] reasons = new String[optNeeds.length];
        
                				// The three arrays are parallel: index i of clusters, deltas and
                				// reasons all describe optNeeds[i]. An empty optNeeds sends three
                				// empty arrays.
                				for (int i = 0; i < optNeeds.length; i++) {
                					clusters[i] = optNeeds[i].getClusterId();
                                    reasons[i] = optNeeds[i].getDescription();
                					// Action 1 adds servers and -1 removes them; action -1 with 3
                					// servers gives delta -3. Any other action leaves the delta at
                					// the array default of 0, while the cluster id and reason are
                					// still sent.
                					switch (optNeeds[i].getRecommendedAction()) {
                					    case 1:  
                					        deltas[i] = (int) optNeeds[i].getNumberOfServers();
                                            break;
                					    case -1:
                					        deltas[i] = -(int) optNeeds[i].getNumberOfServers();
                                            break;
                					    case 0:
                					        // Nothing to do
                					        break;
                                        default:
                                            // Nothing to do
                                            break;
                					}		
                				}
                				// Synchronous call
                				recommendations.processRecommendations(clusters, deltas, reasons);
				            }
				            return null;
                         }
                    }
            );
            
        } catch (LoginException e) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);      
        } catch (PrivilegedActionException pae) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, pae);      
        }        
    }


    public void onReservationEvent( 
    		int objectId, 
            ObjectiveAnalyzerInfo oaInfo, 
            ReservationEventType eventType)
    {
        // The message string is built before log.debug runs, so oaInfo must be non-null for every
        // event type, not only for the objective analyzer events.
        log.debug("onReservationEvent(" +
        		"objectId=" + objectId + "," +
                "oaId=" + oaInfo.getInstanceIdentifier() + "," +
                "eventType=" + eventType.getName() + ")");
        try
        {
	        // Activation and withdrawal change membership, so they take the same lock as the
	        // decision cycle; the analyzer events do not. Other event types are ignored.
	        if (ReservationEventType.APP_RESERVATION_ACTIVATION.equals(eventType))
	        {
	            synchronized (hmActiveApplicationsByAppId) {
	                enableApplication( objectId, true, true);
	            }
	        }
	
	        else if (ReservationEventType.APP_RESERVATION_WITHDRAWAL.equals(eventType))
	        {
	            synchronized (hmActiveApplicationsByAppId) {
	                enableApplication( objectId, false, true);
	            }
	        }
	        
	        else if (ReservationEventType.ADD_OBJECTIVE_ANALYZER.equals(eventType))
	        {
	            processObjectiveAnalyzer(objectId, oaInfo, true /* add */);
	        }
	        
	        else if (ReservationEventType.REMOVE_OBJECTIVE_ANALYZER.equals(eventType))
	        {
	            processObjectiveAnalyzer(objectId, oaInfo, false /* add */);
	        }
        }
        catch (ResourceBrokerException e)
        {
            log.error(e.getMessage(), e);
        }
    }

    
    /**
     * Accepts effective mode change notifications from any state or mode
     * enforcer that raises them.  Examines each event, determines if it is
     * relevant to the resource broker, and if so, adds/removes the 
     * application to the list of applications maintained in memory by
     * the resource broker.
     * 
     * @param typeId
     * @param objectId
     * @param previousOpmode
     * @param newOpmode
     */
    public void effectiveModeChanged(
            int typeId, int objectId, String previousOpmode, String newOpmode)
    {
        log.debug("effectiveModeChanged(" +
                "typeId=" + typeId + "," +
                "objectId=" + objectId + "," +
                "previousOpmode=" + previousOpmode + "," +
                "newOpmode=" + newOpmode + ")");
        log.infoMessage(
                MessageCode.COPPEZ107IeffectiveModeChanged.getName(),
                new String[] {
                    Integer.toString(typeId), Integer.toString(objectId), previousOpmode, newOpmode });
        try
        {
            // Only application events matter. Entering MAINTENANCE or FAILURE removes the
            // application, and leaving either for any other mode adds it back. A move from
            // MAINTENANCE to FAILURE takes the removal path again; other transitions do nothing.
            if (typeId == DcmObjectType.APPLICATION.getId()) {
                if (OperatingModeType.MAINTENANCE.getName().equals(newOpmode) 
                    || OperatingModeType.FAILURE.getName().equals(newOpmode)) {
                    synchronized (hmActiveApplicationsByAppId) {
                        // remove from consideration; take all servers
                        boolean hasReservation = reservationAgent.removeApplication(objectId);
                        enableApplication(objectId, false, hasReservation);
                    }
                }
                else {
                    if (OperatingModeType.MAINTENANCE.getName().equals(previousOpmode)
                        || OperatingModeType.FAILURE.getName().equals(previousOpmode)) {
                            synchronized (hmActiveApplicationsByAppId) {
                            // add to consideration; stable pool size
                            boolean hasReservation = reservationAgent.addApplication(objectId);
                            enableApplication(objectId, true, hasReservation);
                        }
                    }
                }
            }
        }
        catch (ResourceBrokerException e)
        {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Adds an application to the list of those which the resource broker will consider
     * allocating machines to.
     * @param appId the DCM ID of the application to add to the resource broker's consideration.
     * @param enable If true then add, otherwise, remove.
     * @throws ResourceBrokerException
     */
    public void enableApplication(int appId, boolean enable, boolean applReservation)
    	throws ResourceBrokerException
    {
    	Integer appKey = new Integer(appId);
        // Callers must hold the lock on hmActiveApplicationsByAppId. Every caller shown does, and
        // the decision cycle reads the same components under that lock.
        if (!enable)
        {
            // Disabling an application that is not active does nothing, and applReservation is
            // ignored on this path, so a repeated removal leaves the components untouched.
            if ( hmActiveApplicationsByAppId.containsKey(appKey) )
            {
                hmActiveApplicationsByAppId.remove(appKey);
                oaManager.removeApplication( appId );
                optimizer.removeApplication( appId );
                stabilizer.removeApplication( appId );
            }
        }
        else
        {
            // Enabling does not check for an existing entry: the map entry is replaced by a fresh
            // lookup, and each component's addApplication is called again.
            Application app = dcm.findApplication(appId);
            hmActiveApplicationsByAppId.put(appKey, app);
            oaManager.addApplication(appId);
            optimizer.addApplication( appId, applReservation );
            stabilizer.addApplication( appId );
        }
    }
    
    /**
     * Tells the Resource Broker to add or remove an objective analyzer to or from
     * an application (and so implicitly to or from the list to/from which Resource
     * Broker considers adding servers).
     * @param reservationId the ID of the application reservation which is to be added
     *   or removed.
     * @param oaInfo additional information about the objective analyzer.
     * @throws ResourceBrokerException
     */
    public void processObjectiveAnalyzer(
    		int reservationId, 
            ObjectiveAnalyzerInfo oaInfo,
            boolean add)
    throws ResourceBrokerException
    {
        // reservationId is resolved as an objective analyzer instance, and that instance's
        // application id selects the application. Adding passes the whole oaInfo, removing only
        // its instance identifier.
        if ( !add )
        {
            oaManager.removeObjectiveAnalyzer(
                    dcm.findOAInstanceByID(reservationId).getApplicationId(),
                oaInfo.getInstanceIdentifier() );
        }
        else
        {
            oaManager.addObjectiveAnalyzer(
                    dcm.findOAInstanceByID(reservationId).getApplicationId(), oaInfo);
        }
    }
}
