/*
 * Takes the place of the recommendations proxy in tests. into writes this object by reflection
 * into the target's recommendations field. After that, processRecommendations keeps a running
 * total per cluster, and delta reads that total back.
 */
package com.quasavio.kanaha.resourcebroker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.quasavio.ejb.recommendations.RecommendationsProxy;

/** Takes the place of the Recommendations bean in an object's recommendations field. */
public class RecordingRecommendations extends RecommendationsProxy {

    /** cluster id -> summed delta */
    public final Map deltas = new HashMap();

    /**
     * clusters[i] pairs with d[i], and totals add up across calls. For example, deltas 1 and then
     * 2 for one cluster leave 3. delta returns null for a cluster never seen.
     */
    public void processRecommendations(int[] clusters, int[] d, String[] reasons) {
        for (int i = 0; i < clusters.length; i++) {
            Integer old = (Integer) deltas.get(Integer.valueOf(clusters[i]));
            deltas.put(Integer.valueOf(clusters[i]), Integer.valueOf(d[i] + (old == null ? 0 : old.intValue())));
        }
    }

    public Integer delta(int clusterId) {
        return (Integer) deltas.get(Integer.valueOf(clusterId));
    }

    public RecordingRecommendations into(Object target) throws Exception {
        // getDeclaredField looks only at the target's own class, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField("recommendations");
        f.setAccessible(true);
        f.set(target, this);
        return this;
    }
}
