/*
 * Holds, in one shared instance, the live objective analyzers of each application and which
 * application each cluster belongs to. Cluster-level calls use this to reach the analyzers of the
 * cluster's application. setDCM must come before addApplication, which reads the clusters and
 * deployed analyzer records and creates each analyzer by reflection. A cluster whose application
 * was never added has no analyzers, so calls for it do nothing. Every public method that touches
 * the maps is synchronized on the instance, so analyzers are never called concurrently through it.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.ObjectiveAnalyzer;
import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.ibm.tivoli.orchestrator.util.plots.Surface;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.ObjectiveAnalyzerInfo;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

/**
 * Runs the objective analyzers of the applications the resource broker considers: makes each one
 * from its class name in the DCM, initialises it, and serves the breach-probability surfaces of a
 * cluster's analyzers each decision cycle.
 */
public class ObjectiveAnalyzerManager {

    private static TIOLogger log = TIOLogger.getLogger(ObjectiveAnalyzerManager.class.getName());

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static ObjectiveAnalyzerManager instance = new ObjectiveAnalyzerManager();

    /**
     * Must be set before any application is added, since addApplication and each analyzer's init
     * use it.
     */
    private ApplicationUC dcm;

    /** application id -> (OA instance id -> ObjectiveAnalyzer) */
    private final Map analyzersByAppId = new HashMap();

    /** cluster id -> application id */
    private final Map appIdByClusterId = new HashMap();

    public static ObjectiveAnalyzerManager getInstance() {
        return instance;
    }

    public void setDCM(ApplicationUC dcm) {
        this.dcm = dcm;
    }

    /** Starts the analyzers of the application's deployed OA instances. */
    public synchronized void addApplication(int appId) throws ResourceBrokerException {
        // Removing first makes re-adding an application shut its old analyzers down and rebuild
        // its cluster mapping instead of keeping stale entries.
        removeApplication(appId);
        // LinkedHashMap keeps analyzers in the order they were added, and the per-cluster methods
        // call them in that order.
        analyzersByAppId.put(Integer.valueOf(appId), new LinkedHashMap());
        for (Iterator it = dcm.findClustersByApplicationId(appId).iterator(); it.hasNext();) {
            appIdByClusterId.put(((Cluster) it.next()).getIntegerId(), Integer.valueOf(appId));
        }
        for (Iterator it = dcm.findDeployedObjectiveAnalyzerInfos(appId).iterator(); it.hasNext();) {
            // An analyzer that fails to start throws out of here, leaving the application
            // registered with only the analyzers started before it.
            addObjectiveAnalyzer(appId, (ObjectiveAnalyzerInfo) it.next());
        }
    }

    /** Shuts the application's analyzers down. */
    public synchronized void removeApplication(int appId) {
        Map analyzers = (Map) analyzersByAppId.remove(Integer.valueOf(appId));
        // removeIf on the values view deletes the entries of every cluster that points at this
        // application.
        appIdByClusterId.values().removeIf(id -> id.equals(Integer.valueOf(appId)));
        if (analyzers != null) {
            for (Iterator it = analyzers.values().iterator(); it.hasNext();) {
                shutdown((ObjectiveAnalyzer) it.next());
            }
        }
    }

    /** Makes the analyzer named by oaInfo and initialises it for the application. */
    public synchronized void addObjectiveAnalyzer(int appId, ObjectiveAnalyzerInfo oaInfo) throws ResourceBrokerException {
        Map analyzers = (Map) analyzersByAppId.get(Integer.valueOf(appId));
        // An analyzer for an application that was not added is skipped with a warning rather than
        // an error.
        if (analyzers == null) {
            log.warn("addObjectiveAnalyzer: application " + appId + " is not added");
            return;
        }
        try {
            // The class named in the DCM needs an accessible no-argument constructor. A missing
            // class or constructor gives COPPEZ079, as does a class that is not an
            // ObjectiveAnalyzer, through its ClassCastException.
            ObjectiveAnalyzer oa = (ObjectiveAnalyzer) Class.forName(oaInfo.getClassName()).getDeclaredConstructor().newInstance();
            oa.init(dcm, appId, oaInfo.getOaProperties());
            // Stored only after init succeeds, so an analyzer that failed to initialise is never
            // called later.
            analyzers.put(Integer.valueOf(oaInfo.getInstanceIdentifier()), oa);
            log.debug("added objective analyzer " + oaInfo.getInstanceIdentifier() + " to application " + appId);
        } catch (ObjectiveAnalyzerException e) {
            // The analyzer's own error code is kept; any other failure gets the generic resource
            // broker code.
            throw new ResourceBrokerException(e.getErrorCode(), e);
        } catch (ReflectiveOperationException e) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
        } catch (RuntimeException e) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
        }
    }

    public synchronized void removeObjectiveAnalyzer(int appId, int oaInstanceId) {
        Map analyzers = (Map) analyzersByAppId.get(Integer.valueOf(appId));
        // An unknown application or instance id does nothing.
        ObjectiveAnalyzer oa = analyzers == null ? null : (ObjectiveAnalyzer) analyzers.remove(Integer.valueOf(oaInstanceId));
        if (oa != null) {
            shutdown(oa);
        }
    }

    public synchronized void startDecisionCycle(int clusterId) throws ResourceBrokerException {
        // The first analyzer that throws ends the loop, so the analyzers after it do not start the
        // cycle.
        for (Iterator it = analyzers(clusterId).iterator(); it.hasNext();) {
            try {
                ((ObjectiveAnalyzer) it.next()).startDecisionCycle(clusterId);
            } catch (ObjectiveAnalyzerException e) {
                throw new ResourceBrokerException(e.getErrorCode(), e);
            }
        }
    }

    public synchronized void endDecisionCycle(int clusterId) throws ResourceBrokerException {
        // As in startDecisionCycle, one failure ends the loop for the analyzers after it.
        for (Iterator it = analyzers(clusterId).iterator(); it.hasNext();) {
            try {
                ((ObjectiveAnalyzer) it.next()).endDecisionCycle(clusterId);
            } catch (ObjectiveAnalyzerException e) {
                throw new ResourceBrokerException(e.getErrorCode(), e);
            }
        }
    }

    /** The surfaces (Surface) that the cluster's analyzers give; empty when none does. */
    public synchronized Collection getSurfaceAndPropertiesList(int clusterId) throws ResourceBrokerException {
        Collection surfaces = new ArrayList();
        for (Iterator it = analyzers(clusterId).iterator(); it.hasNext();) {
            try {
                Surface surface = ((ObjectiveAnalyzer) it.next()).getBreachProbabilitySurface(clusterId);
                // Analyzers with no surface for the cluster return null and are left out, so the
                // list can be shorter than the number of analyzers.
                if (surface != null) {
                    surfaces.add(surface);
                }
            } catch (ObjectiveAnalyzerException e) {
                throw new ResourceBrokerException(e.getErrorCode(), e);
            }
        }
        return surfaces;
    }

    /** Tells the cluster's analyzers; their failures are only logged. */
    public synchronized void onManagedEvent(int clusterId, boolean managed) {
        for (Iterator it = analyzers(clusterId).iterator(); it.hasNext();) {
            // Unlike the cycle methods, one analyzer's failure does not keep the others from being
            // told.
            try {
                ((ObjectiveAnalyzer) it.next()).onManagedEvent(clusterId, managed);
            } catch (ObjectiveAnalyzerException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    private Collection analyzers(int clusterId) {
        // A cluster not mapped to an application, or one whose application was removed, gives an
        // empty list.
        Object appId = appIdByClusterId.get(Integer.valueOf(clusterId));
        Map analyzers = appId == null ? null : (Map) analyzersByAppId.get(appId);
        // Iterating a copy means an analyzer that calls back into this manager on the same thread
        // to add or remove analyzers cannot break the loop; the lock is reentrant.
        return analyzers == null ? new ArrayList() : new ArrayList(analyzers.values());
    }

    /**
     * Shutdown failures are only logged, so removing an application still shuts the remaining
     * analyzers down.
     */
    private void shutdown(ObjectiveAnalyzer oa) {
        try {
            oa.shutdown();
        } catch (ObjectiveAnalyzerException e) {
            log.error(e.getMessage(), e);
        }
    }
}
