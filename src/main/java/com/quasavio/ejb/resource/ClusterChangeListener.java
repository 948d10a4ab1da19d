/*
 * Sends cluster membership and managed-state changes over JMS and replays them on a listener. Each
 * of the three Encoder methods fills a MapMessage with its arguments and sets the METHOD_NAME
 * property to one of three action names. Decoder reads that property outside any login, then
 * chooses the listener method and reads its arguments inside a privileged action run through
 * JaasClientProxy. Add and remove use the same cluster_id and server_id keys, so only the property
 * value tells them apart.
 */
package com.quasavio.ejb.resource;

import com.quasavio.kanaha.jms.invocation.EncoderBase;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.ejb.EJBException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.security.auth.login.LoginException;

public interface ClusterChangeListener {
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software\n5724-F75\n(C) Copyright Example Software Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
    
    void addServerToCluster(int clusterId, int serverId);

    void removeServerFromCluster(int clusterId, int serverId);

    void onClusterManagedEvent(int clusterId, boolean managed);

    /**
     * METHOD_NAME is set as a message property; the other names are body keys, and MANAGED_FLAG
     * appears only in set-managed messages.
     */
    static final String METHOD_NAME = "method_name";
	static final String CLUSTER_ID = "cluster_id";
	static final String SERVER_ID = "server_id";
	static final String MANAGED_FLAG = "managed_flag";
	/**
	 * Values for the METHOD_NAME property, compared with equals inside the action's run method.
	 */
	static final String ADD_SERVER_METHOD = "add-server";
	static final String REMOVE_SERVER_METHOD = "remove-server";
	static final String SET_MANAGED_METHOD = "set-managed";

    class Encoder extends EncoderBase implements ClusterChangeListener {
        public void addServerToCluster(int clusterId, int serverId) {
            try {
                MapMessage map = createMapMessage();
                map.setInt(CLUSTER_ID, clusterId);
                map.setInt(SERVER_ID, serverId);

				// Without this property the decoder could not tell an add from a remove, because
				// both bodies carry the same two keys.
				map.setStringProperty(METHOD_NAME, ADD_SERVER_METHOD);
                deliver(map);
            }
            catch (JMSException e) {
                // The checked JMSException is wrapped in the unchecked EJBException, since the
                // interface method declares no exceptions.
                throw new EJBException(e);
            }
        }

        public void removeServerFromCluster(int clusterId, int serverId) {
            try {
                MapMessage map = createMapMessage();
                map.setInt(CLUSTER_ID, clusterId);
                map.setInt(SERVER_ID, serverId);

				map.setStringProperty(METHOD_NAME, REMOVE_SERVER_METHOD);
                deliver(map);
            }
            catch (JMSException e) {
                throw new EJBException(e);
            }
        }

        /**
         * The body carries only the cluster id and the flag, with no server id.
         */
        public void onClusterManagedEvent(int clusterId, boolean managed) {
            try {
                MapMessage map = createMapMessage();
                map.setInt(CLUSTER_ID, clusterId);
                map.setBoolean(MANAGED_FLAG, managed);

				map.setStringProperty(METHOD_NAME, SET_MANAGED_METHOD);
                deliver(map);
            }
            catch (JMSException e) {
                throw new EJBException(e);
            }
        }
    }

    static final public Class ENCODER = ClusterChangeListener.Encoder.class;

    static final class Decoder implements MessageListener {
        /**
         * Target of every dispatched call; it is set once by the constructor.
         */
        private ClusterChangeListener listener = null;

        public Decoder(ClusterChangeListener listener) {
            this.listener = listener;
        }

        /**
         * Holds the method name read before the proxy runs, together with the message and the
         * listener, so the choice of method and every body read happen inside JaasClientProxy.run.
         */
        private static class MyPrivilegedExceptionAction implements PrivilegedExceptionAction {
            private final String method;
            private final MapMessage map;
            private final ClusterChangeListener listener;

            public MyPrivilegedExceptionAction(final String method,
                                               final MapMessage map,
                                               final ClusterChangeListener listener
            ) {
                this.method = method;
                this.map = map;
                this.listener = listener;
            }

            /**
             * An unknown or null method name is only logged and run still returns null, so the
             * proxy call completes and onMessage sees no failure.
             */
            public Object run() throws JMSException {
                if (ADD_SERVER_METHOD.equals(method)) {
                    listener.addServerToCluster(map.getInt(CLUSTER_ID), map.getInt(SERVER_ID));
                } else if (REMOVE_SERVER_METHOD.equals(method)) {
                    listener.removeServerFromCluster(map.getInt(CLUSTER_ID), map.getInt(SERVER_ID));
                } else if (SET_MANAGED_METHOD.equals(method)) {
                    // For example, cluster_id 5 with managed_flag false becomes
                    // onClusterManagedEvent(5, false).
                    listener.onClusterManagedEvent(map.getInt(CLUSTER_ID), map.getBoolean(MANAGED_FLAG));
                } else {
                    TIOLogger.getLogger(ClusterChangeListener.class).error("Invalid method name " + method);
                }
                return null;
            }
        }

        public void onMessage(Message msg) {
            try {
                // Messages that are not MapMessages are ignored silently, and no JMS type check is
                // made here.
                if (msg instanceof MapMessage) {
                    MapMessage map = (MapMessage) msg;
                    // A missing property yields null, which reaches the error branch inside run.
                    String method = map.getStringProperty(METHOD_NAME);
                    // A new proxy is created for each map message.
                    JaasClientProxy jaasClientProxy = new JaasClientProxy();
                    jaasClientProxy.run(new MyPrivilegedExceptionAction(method, map, listener));
                }
            }
            catch (LoginException le){
                // Login, read and privileged-action failures are each logged with the exception as
                // message and throwable, and none is rethrown to the JMS provider.
                TIOLogger.getLogger(ClusterChangeListener.class).error(le, le);
            }
            catch (JMSException e) {
                TIOLogger.getTIOLogger(ClusterChangeListener.class).error(e, e);
            }
            catch (PrivilegedActionException pe){
                TIOLogger.getLogger(ClusterChangeListener.class).error(pe, pe);
            }
        }
    }

    static final public Class DECODER = ClusterChangeListener.Decoder.class;
}
