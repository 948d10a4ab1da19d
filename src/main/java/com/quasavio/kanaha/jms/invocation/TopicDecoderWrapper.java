/*
 * Subscribes a wrapped message listener to a topic, filtered to one message type, and restarts the
 * subscription in a background thread after a connection error. start runs doStart once, and a
 * JMSException from it, or later from the connection's exception listener, goes to onException.
 * onException tears everything down with stop and launches a RestartTopicDecoderRunnable. The
 * retry loop and stop share the wrapper's monitor and the volatile retryThread field: stop clears
 * the field, and a loop whose thread no longer matches it exits. Each delivered message passes
 * through MessageLogger, which logs it and then runs the real listener under a JAAS client proxy.
 */
package com.quasavio.kanaha.jms.invocation;

import com.quasavio.kanaha.util.jms.JMSUtil;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.security.auth.login.LoginException;

class TopicDecoderWrapper extends JmsBase implements ExceptionListener {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp.  2003, 2004, 2005" + //$NON-NLS-1$
			"\nAll Rights Reserved" + //$NON-NLS-1$
			"\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/** Logger */
	static TIOLogger log = TIOLogger.getTIOLogger(TopicDecoderWrapper.topicDecoderWrapperClass == null ? (TopicDecoderWrapper.topicDecoderWrapperClass = classForName("com.quasavio.kanaha.jms.invocation.TopicDecoderWrapper")) : TopicDecoderWrapper.topicDecoderWrapperClass);

	private MessageListener decoder = null;
    
    private Object subscriber = null;
	
	public static final long RETRY_TIMEOUT = 10000L;
	
	private TopicSession session = null;
	private TopicSubscriber topicSubscriber = null;
	
	/**
	 * Identity of the one retry thread allowed to keep running; null when none should run.
	 */
	private volatile Thread retryThread = null;
	
	private static class MessageLogger implements MessageListener {
		
		private MessageListener listener = null;

        MessageLogger(Object _subscriber, MessageListener _listener) {
			listener = _listener;
		}
		
	    /**
	     * Logs the message at debug level, then calls the wrapped listener inside a privileged
	     * action run by a new JaasClientProxy; a login or privileged-action failure is logged by
	     * its message text and not rethrown.
	     */
	    public void onMessage(final Message message) {
	        if (log.isDebugEnabled()) {
	            log.debug(JMSUtil.toString(message));
	        }

	        //run the wrapped listener through the JAAS client proxy
	        try {
	        JaasClientProxy jaasClientProxy = new JaasClientProxy();
            jaasClientProxy.run(new PrivilegedExceptionAction() {
              public Object run() {
                listener.onMessage(message);
                return null;
              }
            });
	        } catch (LoginException e) {
	            log.error(e.getMessage());
	        } catch (PrivilegedActionException e) {
	            log.error(e.getMessage());
	        }
	    }
	}
	
    protected TopicDecoderWrapper(Object _subscriber, MessageListener _decoder) {
        subscriber = _subscriber;
		decoder = new MessageLogger(_subscriber, _decoder);
	}
	
    /**
     * Checks whether this wrapper was created for the given subscriber.
	 */
	public boolean isWrapperFor(Object _subscriber) {
        // Compares by reference, so an equal but distinct subscriber object does not match.
        return this.subscriber == _subscriber;
    }
	
	protected void start() {
		try {
			doStart();
		} catch (JMSException e) {			
			onException(e);
		}		
	}
	
	public void onException(JMSException e) {
		log.warn(e.getMessage(), e);
		// stop runs before retryThread is assigned because stop clears that field; in the other
		// order the new thread would find itself cancelled and exit at once.
		stop();
		Thread t = new Thread(new RestartTopicDecoderRunnable());
		retryThread = t;
		t.start();
	}
	
	/**
	 * Keeps trying to restart the topic decoder, waiting RETRY_TIMEOUT between attempts.
	 */
	private class RestartTopicDecoderRunnable implements Runnable {

		/**
		 * Loops until doStart succeeds or stop() is called. An interrupt only cuts the current
		 * wait short; the loop keeps going.
		 */
		public void run() {
			for (;;) {
				try {
					// Holding the wrapper's monitor, the same one stop uses, makes the identity
					// check and doStart atomic with respect to stop, so a stop cannot slip in
					// between them.
					synchronized (TopicDecoderWrapper.this) {
						if (retryThread != Thread.currentThread()) {
							return;
						}
						doStart();
					}
					return;
				} catch (JMSException e) {
					log.warn(e.getMessage(), e);
					try {
						Thread.sleep(RETRY_TIMEOUT);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
	}
	
	final void doStart() throws JMSException {
		TopicConnection topicConnection = getConnection();
		session = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		// The selector keeps only messages whose JMSType equals the type id, e.g. an id X gives
		// JMSType='X'; the true flag (noLocal) drops messages published over this same connection.
		topicSubscriber = session.createSubscriber(getTopic(), 
		        "JMSType='" + getMessageTypeId() + "'", true);
		topicSubscriber.setMessageListener(decoder);
		topicConnection.setExceptionListener(this);
		// The listener and exception listener are set before start, so delivery and error
		// reporting are in place when messages begin to flow.
		topicConnection.start();
		if (log.isDebugEnabled()) {
			log.debug("Started topic decoder, decoder=" + decoder + ", subscriber=" + subscriber + ", topic=" + getTopic().getTopicName());
		}
	}
	
	protected synchronized void stop() {
		// Clearing retryThread first makes a running retry loop exit at its next check; each
		// resource is closed in its own try and nulled in finally, so one failed close does not
		// skip the rest and a later doStart creates fresh objects.
		retryThread = null;
		try {
			if (topicSubscriber != null) {
				topicSubscriber.close();
			}
		} catch (JMSException e){
			log.warn(e.getMessage(), e);
		} finally {
			topicSubscriber = null;
		}
		try {
			if (session != null) {
				session.close();
			}
		} catch (JMSException e){
			log.warn(e.getMessage(), e);
		} finally {
			session = null;
		}		
		try {
			super.close();
		} catch (JMSException e) {
			log.warn(e.getMessage(), e);
		}
	}
	
    /**
     * Declared without an initializer, so the value cached while initializing log is not reset;
     * static initializers run in textual order.
     */
    static Class topicDecoderWrapperClass;
    
    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from a static
     * field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
