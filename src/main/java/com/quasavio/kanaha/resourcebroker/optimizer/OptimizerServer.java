package com.quasavio.kanaha.resourcebroker.optimizer;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.quasavio.ejb.resource.ClusterChangeListener;
import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationDeployment;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.jms.invocation.Invocation;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;
import com.quasavio.kanaha.resourcebroker.optimizer.fitnessfunction.FitnessFunctions;
import com.quasavio.kanaha.resourcebroker.optimizer.fitnessfunction.SuggestedServers;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is the implementation of optimizeResource() for Kanaha.
 * It contains one PoolInfo class for each pool in use.
 *
 * Since this class is multi-threaded, access to the main hash map
 * is managed with synchronized methods
 *
 */
public class OptimizerServer implements Optimizer, ClusterChangeListener {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static TIOLogger log = TIOLogger.getLogger(OptimizerServer.class.getName());

    private ApplicationUC dcm = null;
    private ObjectiveAnalyzerManager oaManager = null;
    private HashMap hmPoolInfo = new HashMap();
    private HashMap hmOptimalCluster = new HashMap();
    private Invocation jmsInvocation = InvocationFactory.getInstance();

    private SuggestedServers suggestedServers = null;
    private double time = 0;

    public void setJmsInvocation(Invocation jmsInvocation) {
        this.jmsInvocation = jmsInvocation;
    }

    public void setDcm(ApplicationUC dcm) {
        this.dcm = dcm;
    }

    /**
     * Call the pool optimizer for each pool.
     * Distribute the results to each cluster in this pool.
     */
    public synchronized ClusterRecommendation[] optimizeResource()
        throws ResourceBrokerException {
        // Collects one ClusterRecommendation per managed cluster that has a surface, for every
        // pool. Pools are visited in the map's iteration order.
        ArrayList optimizationResults = new ArrayList();

        //this fills in some data in the optimalCluster(s)
        startDecisionCycle();


        // run the pool optimizer for each pool;
        // each pool contains the information about the (OA-updated) surface
        // and node utilities (predicted demands and current observed
        // utilizations) of each cluster
        Iterator iterPoolInfo = hmPoolInfo.values().iterator();
        while (iterPoolInfo.hasNext()) {
            // we will create an input list which contains all
            // OptimalClusters which are managed and have a surface
            PoolInfo poolInfo = (PoolInfo)iterPoolInfo.next();
            PoolOptimizer poolOptimizer = poolInfo.getPoolOptimizer();

            Collection inputList = poolInfo.getOptimalClusters();
            Iterator iterOptimalCluster = inputList.iterator();

            ArrayList managedList = new ArrayList();
            while (iterOptimalCluster.hasNext()) {
                OptimalCluster optimalCluster = (OptimalCluster)iterOptimalCluster.next();

                //need isManaged as optimalCluster is also used /and updated/
                //regardless of managed state
                if (!optimalCluster.isManaged()) {
                    continue;
                }

                //If input has a null surface, we skip this cluster
                Collection spList = optimalCluster.getSurfaceAndPropertiesList();
                // A null list here means the cluster is managed but the objective analyzer
                // returned no list. An empty list is skipped without a warning. Either way the
                // cluster gets no recommendation this cycle.
                if (spList == null) {
                    log.warn("spList is null for clusterId=" + optimalCluster.getClusterId());

                //Since this cluster does not have a surface, exclude it for optimization
                } else if (spList.size() > 0) {
                    managedList.add(optimalCluster);

                    // update the suggested number of servers, which is a
                    // property in OptimalCluster
                    try {
                        // suggestedServers exists only after start(). A failure here aborts the
                        // whole call, so endDecisionCycle is not reached for any cluster in this
                        // cycle.
                        optimalCluster.setSuggestedNumberOfServers(
                             suggestedServers.calcNumberOfServers(
                                   new Integer(optimalCluster.getClusterId()),
                                   optimalCluster.getClusterPriority(),
                                   optimalCluster.getNumberOfServers(),
                                   spList,
                                   time));

                    } catch (ObjectiveAnalyzerException e) {
                        log.error("Failed to set suggested number of servers: " + e.toString());
                        throw new ResourceBrokerException(
                                  ErrorCode.COPTDM162EunexpectedDeploymentError, e);
                    }
                }
            }

            // Stays null when the pool is bypassed. buildClusterRecommendations then uses each
            // cluster's own AC delta and never indexes this array.
            double poolResult[] = null;

            //update some data
            poolInfo.refresh(dcm, managedList);

            if (poolInfo.bypassOptimizer()) {
                log.info("bypassing Optimizer for poolID=" + poolInfo.getPoolId());
            } else  {
                //pass in the managedList which includes ONLY the clusters which are
                //managed and have a surface
                poolResult = poolOptimizer.optimizeResource(
                    managedList,
                    poolInfo.getNumSpareServers());
            }

            // poolResult is read by position, one entry per cluster in managedList order. The same
            // list must therefore be passed here as was passed to the pool optimizer.
            buildClusterRecommendations(managedList, poolResult,
                poolInfo, optimizationResults);
        }

        // Every method that changes the managed flag is synchronized on this object, as
        // optimizeResource is. So the clusters that get endDecisionCycle are exactly those that
        // got startDecisionCycle.
        endDecisionCycle();
        return (ClusterRecommendation[])optimizationResults.toArray(new ClusterRecommendation[0]);
    }

    /*
     * Complete the decision cycle for all optimal clusters which are "managed".
     */
    private void endDecisionCycle() throws ResourceBrokerException {
        Iterator iter = hmOptimalCluster.values().iterator();
        while (iter.hasNext()) {
            OptimalCluster optimalCluster = (OptimalCluster)iter.next();

            //don't send endDecisionCycle to Optimizer if not manged
            if (optimalCluster.isManaged())
                oaManager.endDecisionCycle(optimalCluster.getClusterId());
        }
    }

    /**
     * 1. Call oaManager.startDecisionCycle and read results into
     *    the surfaceAndProperties member variable for each optimalCluster.
     */
    private void startDecisionCycle() throws ResourceBrokerException {

        Iterator iter = hmOptimalCluster.values().iterator();
        while (iter.hasNext()) {
            OptimalCluster optimalCluster = (OptimalCluster)iter.next();
            int clusterId = optimalCluster.getClusterId();

            //don't send anything to the Optimizer if not managed
            if (!optimalCluster.isManaged()) {
                // Clearing the list keeps surfaces from an earlier managed period from being used
                // once the cluster is unmanaged.
                optimalCluster.setSurfaceAndPropertiesList(null);
                continue;
            }

            // Surfaces must be read after the cycle starts, because the pool loop relies on this
            // list being current.
            oaManager.startDecisionCycle(clusterId);

            Collection spList = oaManager.getSurfaceAndPropertiesList(clusterId);

            //free the result, and re-set it
            optimalCluster.setSurfaceAndPropertiesList(spList);

            log.debug("clusterId=" + optimalCluster.getClusterId() + ", spList=" + spList);
        }
    }

    /**
     * Build one ClusterRecommendation object per cluster.
     *
     * Calculate various descriptions to be displayed in the UI.
     */
    private void buildClusterRecommendations(
        Collection optimalClusterList,
        double[] poolResult,
        PoolInfo poolInfo,
        ArrayList optimizationResults) {

        boolean bypassingOptimizer = poolInfo.bypassOptimizer();

        //isolated for fitness function calculations
        int netServersAddedToSparePool = 0;
        // Servers taken by clusters count negatively and servers released count positively. For
        // example, results {+2, -3} give +1, one server back to the spare pool. Each entry is
        // truncated to int before summing.
        if (poolResult != null) {
            for (int i = 0; i < poolResult.length; i++) {
                netServersAddedToSparePool -= (int)poolResult[i];
            }
        }

        Iterator iterOptimalCluster = optimalClusterList.iterator();
        int poolResultIndex = 0;
        while (iterOptimalCluster.hasNext()) {

            OptimalCluster optimalCluster
                = (OptimalCluster)iterOptimalCluster.next();

            // set number of servers on cluster
            double numServers = optimalCluster.getNumberOfServers();

            double deltaServers;
            // When not bypassing, poolResult must hold at least as many entries as
            // optimalClusterList has clusters. Otherwise the index runs past the end.
            if (bypassingOptimizer) {
                //copy in the delta servers specified by the AC
                deltaServers = optimalCluster.getDeltaSuggestedServers();

            } else {
                //use the servers determined by the pool optimizer
                deltaServers = poolResult[poolResultIndex++];
            }

            ClusterRecommendation cr
                = new ClusterRecommendation(deltaServers, optimalCluster);

            cr.setClusterDesc(
                optimalCluster.getName(),
                optimalCluster.getClusterPriority(),
                (int)numServers);

            cr.setSparePoolDesc(
                poolInfo.getPoolId(),
                poolInfo.getNumSpareServers());

            cr.setAppControllerDesc(
                (int)optimalCluster.getDeltaSuggestedServers(),
                (int)poolInfo.getTotalAcAddServers(),
                (int)poolInfo.getTotalAcRemoveServers());

            //find breach probability with current and recommended number of servers
            Collection spList = optimalCluster.getSurfaceAndPropertiesList();
            // Compares breach probability at the current size and at the recommended size. For
            // example, 4 servers with a delta of -1 compares 4 against 3.
            if (spList != null) {
                try {
                    cr.setBreachProbabilityDesc(
                        FitnessFunctions.aggregateProbabilityOfBreach(
                            spList, time, numServers),
                        FitnessFunctions.aggregateProbabilityOfBreach(
                            spList, time, numServers + deltaServers));

                } catch (ObjectiveAnalyzerException e) {
                    // A failure only leaves the breach description unset; the recommendation is
                    // still added.
                    log.error("Failed to set breach probability description: " + e.toString());
                }
            }

            //Check to see if this cluster is below minServers
            //Since setReason does not give a unique code, we are just outputing a message string

            if (numServers < optimalCluster.getMinServers()) {
                cr.setReason("Cluster has fewer than minServers.");
            }

            if (bypassingOptimizer) {

               cr.setOptimizerBypassDesc();

            } else {

                //determine fitness function;
                //we may safely ignore exceptions encountered
                //since the fitness max/min was just not initialized
                    try {
                        // If the optimizer's fitness values were never set, the exception is only
                        // logged at debug level and the fitness description stays unset.
                        PoolOptimizer po = poolInfo.getPoolOptimizer();
                    cr.setFitnessDesc(
                            po.getStartingNodeFitness(),
                            po.getBestNodeFitness(),
                            po.calculateClusterFitness(
                                (int)deltaServers,
                                netServersAddedToSparePool,
                                optimalCluster));

                } catch (ResourceBrokerException re) {
                    log.debug(re.getMessage(), re);
                }
            }

            optimizationResults.add(cr);
        }
    }

    /**
     * Adds and removes are both handled by recounting the cluster's servers in the DCM, not by
     * adjusting the stored count.
     */
    public synchronized void addServerToCluster(int clusterId, int serverId) {
        refreshClusterServerCount(clusterId);
    }

    public synchronized void removeServerFromCluster(int clusterId, int serverId) {
        refreshClusterServerCount(clusterId);
    }

    /**
     * This method handles incoming events regarding the managed state of clusters.
     * @param clusterId the cluster for which an event has occured
     * @param managed true if the cluster is now managed; false otherwise
     */
    public synchronized void onClusterManagedEvent(int clusterId,
        boolean managed) {
        OptimalCluster optimalCluster
            = (OptimalCluster) hmOptimalCluster.get(new Integer(clusterId));
        // An event for an unknown cluster is only logged. It is still forwarded to oaManager
        // below.
        if (optimalCluster != null) {
            optimalCluster.setManaged(managed);
            log.debug("onClusterManagedEvent: clusterId=" + clusterId + " managed=" + managed);
        } else {
            log.warn("onClusterManagedEvent: Invalid clusterId " + clusterId);
        }

        oaManager.onManagedEvent(clusterId, managed);
    }

    /**
     * Refreshes the server count for the indicated cluster
     * @param clusterId the cluster ID for which we are requesting a server count.
     */
    private void refreshClusterServerCount(int clusterId) {
        OptimalCluster optimalCluster = (OptimalCluster)
            hmOptimalCluster.get(new Integer(clusterId));

        if (optimalCluster != null) {
            // Unknown cluster ids are only logged, so events for clusters not added here are
            // harmless.
            int numberOfServers = dcm.findNumberOfServersByClusterId(clusterId);
            optimalCluster.setNumberOfServers(numberOfServers);
            log.debug("refreshCluster: clusterId=" + clusterId + " servers=" + numberOfServers);
        } else {
            log.warn("refreshCluster: Invalid clusterId " + clusterId);
        }
    }

    /**
     * Add a new application with all of its clusters to the hash map.
     */
    public synchronized void addApplication(int applicationId, boolean applReservation)
            throws ResourceBrokerException {
        // A null cluster array fails with the "not in DCM" error. An empty array adds nothing. The
        // connection is closed in finally even when addCluster throws part way, leaving earlier
        // clusters added.
        log.debug("addApplication id=" + applicationId);

        // Read clusters from DB
        Connection conn = ConnectionManager.getConnection();
        try {
            Cluster[] clusters =
                ApplicationDeployment.getClustersForResourceBroker(
                    conn, applicationId);

            if (clusters == null) {
                throw new ResourceBrokerException(
                    ErrorCode.COPPEZ100EresourceBrokerErrorAppId_NotInDCM,
                    "" + applicationId);
            }

            for (int i = 0; i < clusters.length; i++) {
                Cluster cluster = clusters[i];
                // The application is looked up again on every pass, once per cluster.
                Application app = Application.findById(conn, applicationId);
                addCluster(app, cluster, applReservation);

                //inform suggestedServers that there is a new cluster
                suggestedServers.addCluster(cluster);
            }
        } finally {
            // Return DB conn
            ConnectionManager.closeConnection(conn);
        }
    }

    /**
     * Remove an application with all of its clusters from our optimal cluster
     * hash map.
     */
    public synchronized void removeApplication(int applicationId) {
        log.debug("removeApplication id=" + applicationId);

        // Read clusters from DB
        Connection conn = ConnectionManager.getConnection();
        try {
            Cluster[] clusters =
                ApplicationDeployment.getClustersForResourceBroker(
                    conn,
                    applicationId);

            // Unlike addApplication, an unknown application is silently ignored.
            if (clusters == null) {
                return;
            }

            for (int i = 0; i < clusters.length; i++) {
                Cluster cluster = clusters[i];
                log.debug(" in removeApplication for appid="+applicationId+" removing cluster id="+cluster.getId());
                removeCluster(cluster);

                //inform suggestedServers that it must remove the cluster
                suggestedServers.removeCluster(cluster);
            }
        } finally {
            // Return DB conn
            ConnectionManager.closeConnection(conn);
        }
    }

    private void removeCluster(Cluster cluster) {
        Integer clusterId = cluster.getIntegerId();

        if (hmOptimalCluster.remove(clusterId) == null) {
            log.debug("clusterId=" + clusterId + " was not in hmOptimalCluster.");
        }

        Integer poolId = cluster.getPoolId();

        // Drops only this cluster from its pool's list; the other clusters of the pool stay.
        PoolInfo poolInfo = (PoolInfo) hmPoolInfo.get(poolId);
        if (poolInfo == null || !poolInfo.getOptimalClusters().removeIf(oc -> ((OptimalCluster) oc).getClusterId() == cluster.getId())) {
            log.debug("poolId=" + poolId + " was not in hmPoolInfo.");
        }
    }

    /**
     * Add a new cluster to the hash map.
     */
    private void addCluster(Application app, Cluster cluster, boolean applReservation)
             throws ResourceBrokerException {
        // add the new cluster
        Integer pool = cluster.getPoolId();

        // Ignore cluster with no pool (defensive measure)
        if (pool != null) {
            PoolInfo pi = (PoolInfo)hmPoolInfo.get(pool);
            if (pi == null) {
                // Creating the PoolInfo loads the configured pool optimizer. If that fails, the
                // exception propagates and this cluster is not added.
                pi = new PoolInfo(dcm, pool);
                hmPoolInfo.put(pool, pi);
            }

            OptimalCluster optimalCluster = new OptimalCluster(
                cluster.getId(),
                dcm.findNumberOfServersByClusterId(cluster.getId()),
                cluster.getMaxServers(),
                adjustMinServers(cluster),
                app.getId(),
                app.getPriority(),
                cluster.isManaged(), applReservation);
            optimalCluster.setName(cluster.getName());

            // The map keeps one entry per cluster id, but putOptimalCluster appends. Adding the
            // same cluster twice replaces the map entry while leaving two entries in the pool's
            // list.
            hmOptimalCluster.put(new Integer(optimalCluster.getClusterId()),
                                 optimalCluster);

            log.debug("addCluster() just added optimalCluster with cluster id="
                      + optimalCluster.getClusterId()
                      + " for appid="+optimalCluster.getAppId()
                      + " name="+optimalCluster.getName());

            pi.putOptimalCluster(optimalCluster);
        }
    }

    /**
     * Adjust the minimum AC specified number of servers to include the number
     * of servers which are in a failed state.
     */
    private int adjustMinServers(Cluster cluster) {
        Iterator serverIter =
            dcm.findServersByClusterId(cluster.getId()).iterator();
        int numberOfFailedServers = 0;
        while (serverIter.hasNext()) {
            Server server = (Server)serverIter.next();
            if (server.isFailed()) {
                numberOfFailedServers++;
            }
        }
        // For example, minServers 2 with one failed server gives 3.
        return cluster.getMinServers() + numberOfFailedServers;
    }

    public void start() {
        // Discards all pools and clusters. Applications must be added again after start().
        hmPoolInfo.clear();
        hmOptimalCluster.clear();

        //prepare for the suggested servers calculations
        suggestedServers = new SuggestedServers(dcm);

        if (jmsInvocation != null) {
            // Registered only after suggestedServers exists, since cluster events may arrive at
            // any time after this.
            jmsInvocation.addListener(this, ClusterChangeListener.class);
        }
    }

    public void stop() throws Exception {
        if (jmsInvocation != null) {
            jmsInvocation.removeListener(this);
        }
    }

    public void setObjectiveAnalyzerManager(ObjectiveAnalyzerManager manager) {
        oaManager = manager;
    }

    public OptimalCluster getOptimalCluster(int clusterId) {
        return (OptimalCluster)hmOptimalCluster.get(new Integer(clusterId));
    }

    /**
     * Implements a pool of clusters contained within Kanaha.
     * Contains a collection of OptimalCluster, with one OptimalCluster per cluster in the pool
     */
    private class PoolInfo {
        private int poolId;
        private ArrayList inputList;
        private PoolOptimizer poolOptimizer;
        private double optimizationBypassThreshold;
        private boolean optimizationUsePredicted;
        private int numSpareServers;
        private double totalAcAddServers;
        private double totalAcRemoveServers;

        /**
         * Create a PoolInfo object for the given pool.
         */
        public PoolInfo(ApplicationUC dcm, int poolId) throws ResourceBrokerException {
            this.poolId = poolId;

            inputList = new ArrayList();

            String poolOptimizerClass = dcm.getProperty(
                 DcmObjectId.KANAHA,
                KanahaComponent.RESOURCE_BROKER.getId(),
                "pool-optimizer-classname", "<none>");
            poolOptimizer = createPoolOptimizer(poolOptimizerClass, poolId, dcm);

            //copy in the configuration data from the pool, located in the PoolOptimizer
            optimizationBypassThreshold = poolOptimizer.getOptimizationBypassThreshold();
            optimizationUsePredicted = poolOptimizer.getOptimizationUsePredicted();
            log.debug("poolId=" + poolId + ", usePredicted=" + optimizationUsePredicted);
        }

        /**
         * Get the PoolOptimizer object specified by the pool-optimizer-classname application property.
         * Fails if the class cannot be loaded or instantiated.
         */
        private PoolOptimizer createPoolOptimizer(String classname, int poolId, ApplicationUC dcm)
            throws ResourceBrokerException {
            PoolOptimizer poolOptimizer = null;

            // A null class name skips loading and falls through to the null check below, which
            // throws the same error.
            if (classname != null) {
                try {
                    Class poolOptimizerClass = Class.forName(classname);
                    poolOptimizer = (PoolOptimizer)poolOptimizerClass.newInstance();
                    poolOptimizer.init(poolId, dcm);

                } catch (ClassNotFoundException ex) {
                    throw new ResourceBrokerException(ErrorCode.COPPEZ082EunknownPoolOptimizer, classname, ex);
                } catch (IllegalAccessException ex) {
                    throw new ResourceBrokerException(ErrorCode.COPPEZ082EunknownPoolOptimizer, classname, ex);
                } catch (InstantiationException ex) {
                    throw new ResourceBrokerException(ErrorCode.COPPEZ082EunknownPoolOptimizer, classname, ex);
                } catch (RuntimeException ex) {
                    // Also catches unchecked exceptions thrown by init and a ClassCastException
                    // when the class does not implement PoolOptimizer.
                    throw new ResourceBrokerException(ErrorCode.COPPEZ082EunknownPoolOptimizer, classname, ex);
                }
            }

            if (poolOptimizer == null) {
                log.errorMessage(ErrorCode.COPPEZ082EunknownPoolOptimizer.getName(), classname );
                throw new ResourceBrokerException(ErrorCode.COPPEZ082EunknownPoolOptimizer, classname);
            }

            return poolOptimizer;
        }

        /**
         * This method indicates whether the optimizer should be bypassed.
         * @return true if the threshold for optimizationBypassThreshold has been crossed
         */
        public boolean bypassOptimizer() {
            // A negative threshold disables bypassing. For example, threshold 5, 10 spare servers
            // and 3 AC adds gives 10 - 3 = 7 > 5, so the optimizer is bypassed.
            return (optimizationBypassThreshold >= 0.0) &&
                (numSpareServers - totalAcAddServers > optimizationBypassThreshold);
        }

        /**
         * @return true if the pool optimizer used for this pool is configured to use
         * predicted utilizations; false if observed utilizations should be used.
         */
        public boolean getOptimizationUsePredicted() {
            return optimizationUsePredicted;
        }

        /**
         * Return the collection containing one OptimalCluster object per cluster.
         */
        public Collection getOptimalClusters() {
            return inputList;
        }

        /**
         * Get the pool ID.
         */
        public int getPoolId() {
            return poolId;
        }

        /**
         * Get the number of idle servers in this pool.
         */
        public int getNumSpareServers() {
            return numSpareServers;
        }

        /**
         * Summarizes the total number of servers that appController demands to be added;
         * does not factor in the number of servers to allocate from the spare pool.
         */
        public double getTotalAcAddServers() {
            return totalAcAddServers;
        }

        /**
         * Summarized the total number of Servers that appController demands to be removed.
         * Sign of this number is normalized.
         */
        public double getTotalAcRemoveServers() {
            return totalAcRemoveServers;
        }

        /**
         * Update the number of idle servers by asking the DCM.
         * Tally the number of appController-required servers.
         */
        public void refresh(ApplicationUC dcm, Collection managedList) {
            //copy in the configuration data from the pool, located in the PoolOptimizer
            optimizationBypassThreshold = poolOptimizer.getOptimizationBypassThreshold();

            //get the number of idle ("spare") servers
            numSpareServers = dcm.findNumberOfIdleServersBySparePoolId(poolId);

            // Totals are reset on each refresh, so they reflect only the current managedList.
            totalAcAddServers = 0.0;
            totalAcRemoveServers = 0.0;

            Iterator iter = managedList.iterator();
            while (iter.hasNext()) {
                OptimalCluster optimalCluster = (OptimalCluster) iter.next();
                double deltaServers = optimalCluster.getDeltaSuggestedServers();
                if (deltaServers > 0) {
                    totalAcAddServers += deltaServers;
                }
                if (deltaServers < 0) {
                    // Removals are stored as a positive magnitude. For example, deltas +2, -3 and
                    // -1 give an add total of 2 and a remove total of 4.
                    totalAcRemoveServers -= deltaServers;
                }
            }
        }

        /**
         * Get the PoolOptimizer object for this pool.
         */
        public PoolOptimizer getPoolOptimizer() {
            return poolOptimizer;
        }

        /**
         * Add the given optimal cluster to the list of clusters in this pool.
         */
        public void putOptimalCluster(OptimalCluster optimalCluster) {
            inputList.add(optimalCluster);
        }

    }
}
