/*
 * Sends recommendation deployment start and finish notifications over JMS and turns them back into
 * listener calls. Encoder writes the arguments into a MapMessage body and records which method the
 * message stands for in the METHOD_NAME string property. Decoder reads that property, picks the
 * matching listener method and reads only the body keys that method needs. Here the decoder calls
 * the listener directly, with no privileged action around it.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.kanaha.jms.invocation.EncoderBase;
import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

public interface RecommendationChangeListener {
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software\n5724-F75\n(C) Copyright Example Software Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";

    void deploymentStarted(int recommendationId);

    void deploymentFinished(int recommendationId, int recommendationType, int clusterId, boolean successful);
    
	/**
	 * METHOD_NAME is used as a message property, while the other four names are keys in the map
	 * body.
	 */
	static String METHOD_NAME = "method_name";
	static String RECOMMENDATION_ID = "recommendation_id";
	static String RECOMMENDATION_TYPE = "recommendation_type";
	static String CLUSTER_ID = "cluster_id";
	static String SUCCESSFUL_FLAG = "deployment_successful";

	/**
	 * Values for the METHOD_NAME property. The decoder compares them with equals, so any other
	 * value, or a missing property, ends in the error log.
	 */
	static String DEPLOYMENT_STARTED_METHOD = "deployment-started";
	static String DEPLOYMENT_FINISHED_METHOD = "deployment-finished";

    class Encoder extends EncoderBase implements RecommendationChangeListener {

        /**
         * Only the id goes into the body; the decoder reads no other key for this method.
         */
        public void deploymentStarted(int recommendationId) {
            try {
                MapMessage map = createMapMessage();
                map.setInt(RECOMMENDATION_ID, recommendationId);
                
				// The decoder dispatches on this property
                map.setStringProperty(METHOD_NAME, DEPLOYMENT_STARTED_METHOD);
                deliver(map);
            }
            catch (JMSException e) {
                throw new EJBException(e);
            }
        }

        /**
         * All four arguments go into the body, with successful stored as a boolean entry.
         */
        public void deploymentFinished(int recommendationId, int recommendationType, int clusterId, boolean successful) {
            try {
                MapMessage map = createMapMessage();
                map.setInt(RECOMMENDATION_ID, recommendationId);
                map.setInt(RECOMMENDATION_TYPE, recommendationType);
                map.setInt(CLUSTER_ID, clusterId);
                map.setBoolean(SUCCESSFUL_FLAG, successful);
                
				// The decoder dispatches on this property
                map.setStringProperty(METHOD_NAME, DEPLOYMENT_FINISHED_METHOD);
                deliver(map);
            }
            catch (JMSException e) {
                // The checked JMSException is wrapped in an unchecked EJBException because the
                // interface method declares no exceptions.
                throw new EJBException(e);
            }
        }
    }

    static final public Class ENCODER = RecommendationChangeListener.Encoder.class;

    static final class Decoder implements MessageListener {
    	
        /**
         * Receives every decoded call; it is set once by the constructor.
         */
        private RecommendationChangeListener listener = null;

        public Decoder(RecommendationChangeListener listener) {
            this.listener = listener;
        }

        public void onMessage(Message msg) {
        	
            try {
                // Messages that are not MapMessages are ignored without logging. There is no JMS
                // type check, so any MapMessage with a known METHOD_NAME is dispatched.
                if (msg instanceof MapMessage) {
                    MapMessage map = (MapMessage)msg;
                    // If the property is missing, this returns null, which matches neither
                    // constant and falls through to the error branch.
                    String method = map.getStringProperty(RecommendationChangeListener.METHOD_NAME);
                    if(RecommendationChangeListener.DEPLOYMENT_STARTED_METHOD.equals(method)) {      	
                        listener.deploymentStarted(map.getInt(RECOMMENDATION_ID));
                    }
                    else if(RecommendationChangeListener.DEPLOYMENT_FINISHED_METHOD.equals(method)) {
                        // Values are read in parameter order. For example, recommendation_id 7,
                        // recommendation_type 2, cluster_id 3 and deployment_successful true
                        // become deploymentFinished(7, 2, 3, true).
                        listener.deploymentFinished(map.getInt(RECOMMENDATION_ID), map.getInt(RECOMMENDATION_TYPE), map.getInt(CLUSTER_ID), map.getBoolean(SUCCESSFUL_FLAG));
                    }
					else {
						TIOLogger.getTIOLogger(RecommendationChangeListener.class).error("Invalid method name " + method);
					}
                }
            }
            catch (JMSException e) {
                // A failed read is logged and the message is treated as handled; runtime
                // exceptions thrown by the listener are not caught here.
                TIOLogger.getTIOLogger(RecommendationChangeListener.class).error(e, e);
            }
        }
    }

    static final public Class DECODER = RecommendationChangeListener.Decoder.class;
}
