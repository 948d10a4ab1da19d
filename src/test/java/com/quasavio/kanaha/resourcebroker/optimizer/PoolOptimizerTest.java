/*
 * Unit tests for the search-tree pool optimizer's prune rules and its search. Each prune test
 * builds config nodes for clusters 1 and 2. A node holds the net change for each cluster and the
 * last move made for cluster 1, and the test checks which nodes pruneBranches keeps. The last test
 * runs the optimizer on OptimalCluster entries, each with a single reservation surface that sets a
 * target server count. It checks the per-cluster deltas, the fitness of the starting and best
 * nodes, and that changing a pool property between calls alters the hysteresis result.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.reservation.ReservationSurface;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.resourcebroker.PolicyData;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.HistoricPrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.HysteresisPrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.ResourcePrune;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.SysLimitItem;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.SysLimitKey;
import com.quasavio.kanaha.resourcebroker.optimizer.prune.SysLimitPrune;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.ConfigNode;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChange;

public class PoolOptimizerTest {

    /**
     * The cluster ids, in the order of node's a and b.
     */
    private static final int[] IDS = { 1, 2 };

    /** A node with net changes a, b for clusters 1, 2, reached by moving cluster 1 by last. */
    private static ConfigNode node(int a, int b, int last) {
        return new ConfigNode(new NetInfrastructureChange(IDS, new int[] { a, b }), new InfrastructureChange(
                Collections.singletonList(new InfrastructureChangeItem(1, last))));
    }

    /**
     * Each call makes a fresh ArrayList, so every prune gets its own list over the same node
     * objects.
     */
    private static ArrayList nodes(ConfigNode[] n) {
        return new ArrayList(Arrays.asList(n));
    }

    @Test
    public void resourcePruneCutsNodesTakingMoreThanTheIdleServers() {
        ConfigNode[] n = { node(1, 1, 1), node(2, 1, 1), node(3, -1, 1) };
        // With 2 idle servers, node(2,1) needs 3 and is cut. node(1,1) needs 2, and node(3,-1)
        // nets 3 - 1 = 2, so both are kept.
        assertEquals(Arrays.asList(n[0], n[2]), new ResourcePrune(2).pruneBranches(nodes(n), null));
    }

    @Test
    public void sysLimitPruneCutsNodesOutsideTheClusterLimits() {
        HashMap limits = new HashMap();
        limits.put(new SysLimitKey(1, 0), new SysLimitItem(1, 0, 2, -1));
        ConfigNode[] n = { node(2, 0, 1), node(3, 0, 1), node(-2, 0, -1), node(1, 5, 1) };
        // With these limits, only node(2,0) survives. node(3,0), node(-2,0) and node(1,5) are all
        // cut.
        assertEquals(Arrays.asList(n[0]), new SysLimitPrune(limits, 4).pruneBranches(nodes(n), null));
        // pruneNode returns true for a single node that pruneBranches drops.
        assertEquals(true, new SysLimitPrune(limits, 4).pruneNode(n[1], null));
    }

    @Test
    public void hysteresisPruneRaisesSmallChangesAndCutsLargeOnes() {
        ConfigNode[] n = { node(1, 0, 1), node(4, 0, 1) };
        // With these thresholds, the +1 node is kept and raised, and the +4 node is cut.
        assertEquals(Arrays.asList(n[0]), new HysteresisPrune(2, -2, 3).pruneBranches(nodes(n), null));
        // The raise changes the node object in place, so reading n[0] after pruning shows +2
        // instead of +1.
        assertEquals(2, n[0].getNetInfrastructureChange().getNetInfrastructureChangeItem(1).getServersChanged(0));
    }

    @Test
    public void historicPruneCutsMovesAgainstTheNetChange() {
        ConfigNode[] n = { node(1, 0, -1), node(1, 0, 1), node(-1, 0, -1) };
        // node(1,0,-1) nets +1, but its last move was -1, so it is cut. The other two move in the
        // same direction as their net change and are kept.
        assertEquals(Arrays.asList(n[1], n[2]), new HistoricPrune().pruneBranches(nodes(n), null));
    }

    private static OptimalCluster cluster(int id, int servers, int priority, int target) {
        // Every cluster here gets the same fixed limits. Only the id, current servers, priority
        // and surface target differ between cases.
        OptimalCluster oc = new OptimalCluster(id, servers, 5, 2, 1, priority, true, false);
        ReservationSurface s = new ReservationSurface();
        s.setTargetNumberOfServers(target);
        oc.setSurfaceAndPropertiesList(Collections.singletonList(s));
        return oc;
    }

    @Test
    public void searchStaysWithinIdleServersAndLimitsAndServesPriorityFirst() throws Exception {
        PolicyData d = new PolicyData(0, 0);
        SearchTreePoolOptimizer po = new SearchTreePoolOptimizer();
        // init runs once. The hysteresis property set later still changes the result of the next
        // optimizeResource call.
        po.init(d.pool, d.dcm);
        // 2 idle servers: the higher priority cluster reaches its minimum, the other gets none
        ArrayList list = new ArrayList(Arrays.asList(cluster(1, 0, 0, 2), cluster(2, 0, 3, 2)));
        // The result holds a delta per cluster, in list order. Cluster 1 gets 0, and cluster 2
        // takes both idle servers.
        assertArrayEquals(new double[] { 0, 2 }, po.optimizeResource(list, 2), 0);
        // plenty of servers: each cluster stops at 3 (no breach) and a cluster over its maximum shrinks
        list = new ArrayList(Arrays.asList(cluster(1, 1, 0, 2), cluster(2, 7, 0, 2)));
        // Cluster 1 goes from 1 server to 3, a delta of +2. Cluster 2 goes from 7 to 3, a delta of
        // -4.
        assertArrayEquals(new double[] { 2, -4 }, po.optimizeResource(list, 10), 0);
        // The starting fitness sums to -0.4 and the best to 0.2. The tolerance covers
        // floating-point rounding in the sums.
        assertEquals(-0.6 + 0.2, po.getStartingNodeFitness(), 1e-9);
        assertEquals(-0.2 + 0.4, po.getBestNodeFitness(), 1e-9);
        // hysteresis: 3 servers would do, but with an add threshold of 4 the cluster takes 4
        d.dcm.setProperty(new DcmObjectId(DcmObjectType.SPARE_POOL, d.pool), KanahaComponent.RESOURCE_BROKER.getId(),
                "hysteresis-add-threshold", "4");
        list = new ArrayList(Arrays.asList(cluster(1, 1, 0, 3)));
        // The result is a delta, so the cluster goes from 1 server to 5.
        assertArrayEquals(new double[] { 4 }, po.optimizeResource(list, 10), 0);
    }
}
