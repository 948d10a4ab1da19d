/*
 * init loads the pool's properties. Each optimizeResource call then reads the cost and limits,
 * builds a start configuration and per-cluster limits, runs a bounded breadth-first search over
 * one-server moves, and returns the fittest configuration's deltas in list order. The two fitness
 * fields are overwritten by every search and serve the getters until the next one. serverCost is
 * refreshed at the start of each search and shared with calculateClusterFitness, so outside calls
 * use the cost of the latest search, or 0 before any search.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;
import com.quasavio.kanaha.resourcebroker.optimizer.fitnessfunction.FitnessFunctions;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.BadMovePrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.HistoricPrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.HysteresisPrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.PruningTechnique;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.ResourcePrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.SysLimitItem;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.SysLimitKey;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.SysLimitPrune;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.ConfigNode;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChangeItem;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Pool optimizer that searches a tree of pool configurations (ConfigNode: the net server change of
 * each cluster), one server added to or taken from one cluster a move, breadth first. Moves are cut
 * by the prune techniques; the fittest configuration wins. Fitness: the clusters' breach
 * probabilities weighted by 1 + priority, negated, plus server-cost for each server left in the
 * pool. The start node brings each cluster within its limits, as far as idle servers allow,
 * higher priorities first.
 * Pool properties (PersistedPoolProperties): optimization-bypass-threshold (-1),
 * optimization-use-predicted (false), server-cost (0.1), hysteresis-add-threshold (0),
 * hysteresis-remove-threshold (0), max-servers-change (10), max-search-nodes (10000).
 */
public class SearchTreePoolOptimizer implements PoolOptimizer {

    /**
     * Set only by init. Every other public method reads it, so calling any of them before init
     * fails.
     */
    private PersistedPoolProperties properties;

    /**
     * Refreshed from server-cost at each optimizeResource. fitness uses it as a per-server charge
     * and calculateClusterFitness uses it as a per-server credit.
     */
    private double serverCost;

    /**
     * Stays null until the first search finishes its start node; the getter turns null into an
     * exception.
     */
    private Double startingNodeFitness;

    private Double bestNodeFitness;

    public void init(int poolId, ApplicationUC dcm) throws ResourceBrokerException {
        properties = new PersistedPoolProperties(dcm, poolId);
    }

    public double getOptimizationBypassThreshold() {
        return properties.fetchDouble("optimization-bypass-threshold", -1);
    }

    public boolean getOptimizationUsePredicted() {
        return properties.fetchBoolean("optimization-use-predicted", false);
    }

    public double[] optimizeResource(ArrayList managedList, int numSpareServers) throws ResourceBrokerException {
        int n = managedList.size();
        OptimalCluster[] clusters = (OptimalCluster[]) managedList.toArray(new OptimalCluster[n]);
        int[] ids = new int[n];
        int[] start = new int[n];
        HashMap limits = new HashMap();
        serverCost = properties.fetchDouble("server-cost", 0.1);
        int idle = numSpareServers;
        for (int i = 0; i < n; i++) {
            ids[i] = clusters[i].getClusterId();
            // This is 0 for a cluster at or below its maximum and negative above it. For example,
            // max 5 with current 8 gives -3, which takes the excess away in the start node.
            start[i] = Math.min(0, clusters[i].getMaxServers() - (int) clusters[i].getNumberOfServers());
            // Subtracting a negative start adds the excess to idle: 4 spare servers plus 3 taken
            // from an oversize cluster gives 7 to hand out below.
            idle -= start[i];
        }
        ArrayList byPriority = new ArrayList(Arrays.asList(clusters));
        // The comparator b - a sorts by descending priority on a copy, leaving managedList and the
        // clusters array in their order. Collections.sort is stable, so equal priorities keep
        // their list order.
        Collections.sort(byPriority, (a, b) -> ((OptimalCluster) b).getClusterPriority() - ((OptimalCluster) a).getClusterPriority());
        for (int j = 0; j < n; j++) {
            // OptimalCluster declares no equals, so indexOf returns the first position holding
            // this very object. The result indexes the parallel ids, start and clusters arrays.
            int i = managedList.indexOf(byPriority.get(j));
            int lower = clusters[i].getMinServers() - (int) clusters[i].getNumberOfServers();
            int upper = clusters[i].getMaxServers() - (int) clusters[i].getNumberOfServers();
            // The raise is the smaller of the gap to the minimum, the room to the maximum and the
            // idle servers, floored at 0. For example, min 4, max 6, current 2 and idle 1 give
            // lower 2, upper 4 and a raise of 1. A cluster already at its minimum gets nothing,
            // because lower is at most 0.
            int raise = Math.max(0, Math.min(Math.min(lower, upper), idle));
            start[i] += raise;
            idle -= raise;
            // The entry for server class 0 feeds SysLimitPrune. Its last argument is the smaller
            // of lower and the start delta, so in the example above (lower 2, start 1) it is 1.
            limits.put(new SysLimitKey(ids[i], 0), new SysLimitItem(ids[i], 0, upper, Math.min(lower, start[i])));
        }
        // The prunes run in this order on every expansion, each on the previous one's survivors.
        // SysLimitPrune and ResourcePrune get the original spare count, not the idle count left
        // after the start node.
        PruningTechnique[] prunes = { new HysteresisPrune(properties.fetchDouble("hysteresis-add-threshold", 0),
                properties.fetchDouble("hysteresis-remove-threshold", 0), (int) properties.fetchLong("max-servers-change", 10)),
                new HistoricPrune(), new BadMovePrune(null, false), new SysLimitPrune(limits, numSpareServers),
                new ResourcePrune(numSpareServers) };
        // Bounds the number of nodes taken off the queue and expanded, not the number of children
        // generated or scored.
        long maxNodes = properties.fetchLong("max-search-nodes", 10000);

        ConfigNode startNode = new ConfigNode(new NetInfrastructureChange(ids, start), null);
        ConfigNode best = startNode;
        // The start node is the first best, so when no child scores more than 1e-9 above it, the
        // start deltas are returned.
        double bestFitness = fitness(clusters, start);
        startingNodeFitness = Double.valueOf(bestFitness);
        // Configurations are keyed by the text of their delta vector, such as "[1, -1]". A
        // configuration reached by different move orders is therefore scored and queued only once.
        HashSet visited = new HashSet();
        visited.add(Arrays.toString(start));
        // Removing from the front and adding at the back makes the queue FIFO, so nodes are
        // expanded in order of depth from the start.
        LinkedList open = new LinkedList();
        open.add(startNode);
        for (long expanded = 0; !open.isEmpty() && expanded < maxNodes; expanded++) {
            int[] deltas = deltas((ConfigNode) open.removeFirst(), ids);
            ArrayList children = new ArrayList();
            for (int i = 0; i < n; i++) {
                // Steps -1 and +1 for each cluster give 2n children per expansion. Each child
                // differs from its parent by one server in one cluster, and its last change
                // records that single move.
                for (int step = -1; step <= 1; step += 2) {
                    int[] child = deltas.clone();
                    child[i] += step;
                    children.add(new ConfigNode(new NetInfrastructureChange(ids, child), new InfrastructureChange(
                            Collections.singletonList(new InfrastructureChangeItem(ids[i], step)))));
                }
            }
            for (int p = 0; p < prunes.length; p++) {
                // pruneBranches gets the start node rather than the parent, so the prunes judge
                // children against the start configuration.
                children = prunes[p].pruneBranches(children, startNode);
            }
            for (int c = 0; c < children.size(); c++) {
                ConfigNode node = (ConfigNode) children.get(c);
                int[] child = deltas(node, ids);
                // add returns false for a configuration already seen, and such a child is neither
                // scored nor queued.
                if (visited.add(Arrays.toString(child))) {
                    double f = fitness(clusters, child);
                    // The 1e-9 margin keeps rounding noise from replacing the best. On ties the
                    // node found first is kept, which in breadth-first order is no deeper than
                    // later ones.
                    if (f > bestFitness + 1e-9) {
                        best = node;
                        bestFitness = f;
                    }
                    // Children are queued even when they are not better, so the search can pass
                    // through worse configurations to reach better ones.
                    open.add(node);
                }
            }
        }
        bestNodeFitness = Double.valueOf(bestFitness);
        // These deltas are net changes from the current sizes and include the start adjustment,
        // because every node carries the full vector.
        int[] result = deltas(best, ids);
        double[] poolResult = new double[n];
        for (int i = 0; i < n; i++) {
            poolResult[i] = result[i];
        }
        return poolResult;
    }

    /**
     * Reads the class 0 change for each id, in the order of ids. Every node built in
     * optimizeResource has an item for each of these ids, because it was built from the same
     * array.
     */
    private static int[] deltas(ConfigNode node, int[] ids) {
        NetInfrastructureChange net = node.getNetInfrastructureChange();
        int[] deltas = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            NetInfrastructureChangeItem item = net.getNetInfrastructureChangeItem(ids[i]);
            deltas[i] = item.getServersChanged(0);
        }
        return deltas;
    }

    /**
     * Sums each cluster's priority-weighted fitness at its new size and charges serverCost for
     * each server it takes from the pool. For example, deltas [1, -1] at cost 0.1 give cost terms
     * of -0.1 and +0.1, which cancel. The pool credit is passed as 0 so that it is not counted
     * twice.
     */
    private double fitness(OptimalCluster[] clusters, int[] deltas) throws ResourceBrokerException {
        double f = 0;
        for (int i = 0; i < clusters.length; i++) {
            f += calculateClusterFitness(deltas[i], 0, clusters[i]) - serverCost * deltas[i];
        }
        return f;
    }

    public double getStartingNodeFitness() throws ResourceBrokerException {
        if (startingNodeFitness == null) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, "no search yet");
        }
        return startingNodeFitness.doubleValue();
    }

    public double getBestNodeFitness() throws ResourceBrokerException {
        if (bestNodeFitness == null) {
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, "no search yet");
        }
        return bestNodeFitness.doubleValue();
    }

    /** The cluster's fitness at its size after deltaServers, plus the value of the servers left in the pool. */
    public double calculateClusterFitness(int deltaServers, int netServersAddedToSparePool, OptimalCluster optimalCluster)
            throws ResourceBrokerException {
        // Fitness is read at time 0 and at the current size plus the delta, which can be
        // fractional if the current size is. The serverCost credit comes from the latest search.
        try {
            return FitnessFunctions.clusterFitness(optimalCluster.getSurfaceAndPropertiesList(), 0,
                    optimalCluster.getNumberOfServers() + deltaServers, optimalCluster.getClusterPriority())
                    + serverCost * netServersAddedToSparePool;
        } catch (ObjectiveAnalyzerException e) {
            // The checked analyzer exception is wrapped so that callers only handle
            // ResourceBrokerException.
            throw new ResourceBrokerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError, e);
        }
    }
}
