/*
 * Turns a cluster's breach-probability surfaces into one number at a given size and time.
 * Objectives are combined as independent, and the result is scaled by priority into a fitness that
 * is never positive; the pool search maximizes it.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.fitnessfunction;

import java.util.Collection;
import java.util.Iterator;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.ibm.tivoli.orchestrator.util.plots.Surface;

/**
 * Fitness of cluster sizes, from the breach-probability surfaces of the cluster's objective
 * analyzers.
 */
public class FitnessFunctions {

    /** Probability that at least one objective is breached: 1 - product of (1 - p). */
    public static double aggregateProbabilityOfBreach(Collection spList, double time, double numServers)
            throws ObjectiveAnalyzerException {
        // With no surfaces the product stays 1, so the probability is 0. For example, surfaces at
        // 0.2 and 0.5 give a no-breach product of 0.8 × 0.5 = 0.4, so the probability is 0.6.
        double noBreach = 1.0;
        for (Iterator it = spList.iterator(); it.hasNext();) {
            noBreach *= 1.0 - ((Surface) it.next()).getProbabilityOfBreach(numServers, time);
        }
        return 1.0 - noBreach;
    }

    /** Fitness of a cluster size: its breach probability, weighted by 1 + priority, negated. */
    public static double clusterFitness(Collection spList, double time, double numServers, int priority)
            throws ObjectiveAnalyzerException {
        // For example, priority 2 and probability 0.6 give -1.8. The same probability therefore
        // costs a higher-priority cluster more fitness.
        return -(1 + priority) * aggregateProbabilityOfBreach(spList, time, numServers);
    }
}
