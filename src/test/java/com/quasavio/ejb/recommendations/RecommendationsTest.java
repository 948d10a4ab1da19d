/*
 * Drives the recommendations bean, obtained through its home, and reads each recommendation's
 * state column back with plain SQL after every bean call. The first test shows that a newer
 * recommendation for the same cluster makes the older one OBSOLETE, and that a decision on the
 * obsolete row is refused. The second test has a superuser approve a recommendation and checks the
 * stored deployment request it produces. Each test creates its own cluster and removes the bean at
 * the end.
 */
package com.quasavio.ejb.recommendations;

import static com.quasavio.ejb.ServiceFixture.cluster;
import static com.quasavio.ejb.ServiceFixture.doAs;
import static com.quasavio.ejb.ServiceFixture.saveWorkflow;
import static com.quasavio.ejb.ServiceFixture.superuser;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.users.DirectoryFixture;

import javax.naming.InitialContext;

import org.junit.Test;

public class RecommendationsTest {

    /**
     * Shared by both tests to check a recommendation's state after each bean call; its only
     * parameter is the recommendation id.
     */
    private static final String STATE = "SELECT state FROM recommendation WHERE recommendation_id = ?";

    @Test
    public void recommendationsBecomeRowsAndObsoleteOnesAreRefused() throws Exception {
        int cluster = cluster(false);
        Recommendations bean = ((RecommendationsHome) new InitialContext().lookup(RecommendationsHome.JNDI_NAME)).create();
        bean.processRecommendations(new int[] { cluster }, new int[] { 2 }, new String[] { "load" });
        // MAX picks the newest row of the new cluster, which assumes ids grow with each insert; it
        // is read before the second call so the two ids stay apart.
        Integer first = (Integer) value("SELECT MAX(recommendation_id) FROM recommendation WHERE cluster_id = ?", cluster);
        // A second recommendation for the same cluster; the assertions below expect it to mark the
        // first one OBSOLETE.
        bean.processRecommendations(new int[] { cluster }, new int[] { -1 }, new String[] { "less load" });
        Integer second = (Integer) value("SELECT MAX(recommendation_id) FROM recommendation WHERE cluster_id = ?", cluster);
        assertEquals("OBSOLETE", value(STATE, first));
        assertEquals("PENDING", value(STATE, second));
        try {
            // Reaching fail means the bean accepted a decision on an obsolete row; the expected
            // exception is swallowed.
            bean.declineRecommendation(first.intValue(), "ops", "too late");
            fail();
        } catch (ObsoleteRecommendationException e) {
        }
        bean.declineRecommendation(second.intValue(), "ops", "not now");
        assertEquals("DECLINED", value(STATE, second));
        bean.remove();
    }

    /** Approved by a superuser, a removal becomes the cluster's stored Cluster.RemoveServer request. */
    @Test
    public void approvingCreatesTheClusterRequest() throws Exception {
        superuser("ops");
        try {
            saveWorkflow("workflow RT_RemoveServer(in ClusterID, in ServerID) implements Cluster.RemoveServer\n");

            int cluster = cluster(false);
            Recommendations bean = ((RecommendationsHome) new InitialContext().lookup(RecommendationsHome.JNDI_NAME)).create();
            // Once approved, this -1 entry is expected to become a Cluster.RemoveServer request,
            // which is why the workflow saved above implements that operation.
            bean.processRecommendations(new int[] { cluster }, new int[] { -1 }, new String[] { "less load" });
            Integer id = (Integer) value("SELECT MAX(recommendation_id) FROM recommendation WHERE cluster_id = ?", cluster);
            // The approval runs as the superuser "ops", so the request records ops as its creator;
            // the lambda returns null only to fit doAs.
            doAs("ops", () -> {
                bean.approveRecommendation(id.intValue(), "ops", "ok");
                return null;
            });
            assertEquals("APPROVED", value(STATE, id));
            // One concatenated string checks the workflow name, the creator and a parameter at
            // once, joining recommendation_request to deployment_request and its parameters.
            assertEquals("Cluster.RemoveServer ops ClusterID=" + cluster, value("SELECT workflow_name || ' ' || create_user_name"
                    + " || ' ' || p.name || '=' || p.input_value FROM recommendation_request r JOIN deployment_request d"
                    + " ON d.deployment_request_id = r.request_id JOIN deployment_request_parameter p"
                    + " ON p.deployment_request_id = d.deployment_request_id WHERE r.recommendation_id = ?", id));
            bean.remove();
        } finally {
            // Runs even when an assertion fails.
            DirectoryFixture.stop();
        }
    }
}
