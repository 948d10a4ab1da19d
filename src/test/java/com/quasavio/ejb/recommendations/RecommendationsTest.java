package com.quasavio.ejb.recommendations;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.naming.InitialContext;

import org.junit.Test;

public class RecommendationsTest {

    private static final String STATE = "SELECT state FROM recommendation WHERE recommendation_id = ?";

    @Test
    public void recommendationsBecomeRowsAndObsoleteOnesAreRefused() throws Exception {
        int cluster = cluster(false);
        Recommendations bean = ((RecommendationsHome) new InitialContext().lookup(RecommendationsHome.JNDI_NAME)).create();
        bean.processRecommendations(new int[] { cluster }, new int[] { 2 }, new String[] { "load" });
        Integer first = (Integer) value("SELECT MAX(recommendation_id) FROM recommendation WHERE cluster_id = ?", cluster);
        bean.processRecommendations(new int[] { cluster }, new int[] { -1 }, new String[] { "less load" });
        Integer second = (Integer) value("SELECT MAX(recommendation_id) FROM recommendation WHERE cluster_id = ?", cluster);
        assertEquals("OBSOLETE", value(STATE, first));
        assertEquals("PENDING", value(STATE, second));
        try {
            bean.declineRecommendation(first.intValue(), "ops", "too late");
            fail();
        } catch (ObsoleteRecommendationException e) {
        }
        bean.declineRecommendation(second.intValue(), "ops", "not now");
        assertEquals("DECLINED", value(STATE, second));
        bean.remove();
    }
}
