/*
 * Filters each cycle's cluster recommendations by application enrollment and by a per-cluster
 * record of the last change it passed on. setDcm and then start must run before use: start reads
 * the settle window from the data center model and resets the cycle count and the records. Every
 * stabilizeResource call advances the cycle counter, and only recommendations that are let through
 * update the records.
 */
package com.quasavio.kanaha.stabilizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.util.logging.TIOLogger;

/**
 * Stabilizer that keeps only the recommendations of the applications added to it, and holds back a
 * recommendation that reverses a cluster's last change (add after remove, or remove after add)
 * until stabilizer-settle-cycles decision cycles (property of the resource broker, default 2) have
 * passed since that change.
 */
public class StabilizerBean implements Stabilizer {

    private static TIOLogger log = TIOLogger.getLogger(StabilizerBean.class.getName());

    private ApplicationUC dcm;

    /**
     * Number of cycles after a change during which the opposite change is held back; read in
     * start, where a non-integer property makes parseInt throw.
     */
    private int settleCycles;

    /**
     * Counts stabilizeResource calls since start, and is compared with the cycle stored for each
     * cluster.
     */
    private int cycle;

    /**
     * Integer ids of enrolled applications; recommendations for any other application are dropped,
     * not passed on.
     */
    private final Set applications = new HashSet();

    /** cluster id -> {cycle, action} of its last change passed on */
    private final Map lastChangeByClusterId = new HashMap();

    public void setDcm(ApplicationUC dcm) {
        this.dcm = dcm;
    }

    public void start() {
        settleCycles = Integer.parseInt(dcm.getProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(),
                "stabilizer-settle-cycles", "2"));
        cycle = 0;
        lastChangeByClusterId.clear();
    }

    public synchronized void addApplication(int applicationId) {
        applications.add(Integer.valueOf(applicationId));
    }

    public synchronized void removeApplication(int applicationId) {
        applications.remove(Integer.valueOf(applicationId));
    }

    public synchronized ClusterRecommendation[] stabilizeResource(ClusterRecommendation[] recommendations) {
        cycle++;
        ArrayList kept = new ArrayList();
        for (int i = 0; i < recommendations.length; i++) {
            ClusterRecommendation cr = recommendations[i];
            Integer clusterId = Integer.valueOf(cr.getClusterId());
            // Looked up before the checks; null means no change has been passed for this cluster
            // since start.
            int[] last = (int[]) lastChangeByClusterId.get(clusterId);
            if (!applications.contains(Integer.valueOf(cr.getApplicationId()))) {
                log.debug("stabilizer: application of " + cr + " is not added");
            } else if (cr.getRecommendedAction() != 0 && last != null && last[1] == -cr.getRecommendedAction()
                    && cycle - last[0] <= settleCycles) {
                // With settleCycles 2, an action passed in cycle 4 records {4, action}; its exact
                // negation in cycle 6 is held back because 6 - 4 = 2, but it passes in cycle 7. A
                // held-back recommendation leaves the record unchanged.
                log.info("stabilizer: holding back " + cr + ", cluster changed the other way " + (cycle - last[0])
                        + " cycles ago");
            } else {
                // Action 0 passes without touching the record; a repeat in the same direction
                // passes and restarts the window from this cycle.
                if (cr.getRecommendedAction() != 0) {
                    lastChangeByClusterId.put(clusterId, new int[] { cycle, cr.getRecommendedAction() });
                }
                kept.add(cr);
            }
        }
        // The output keeps the input order of the recommendations that passed.
        return (ClusterRecommendation[]) kept.toArray(new ClusterRecommendation[kept.size()]);
    }
}
