/*
 * Base for a listener on one fixed topic, the one named by
 * JMSDestination.DE_OUTPUT_TOPIC_HIGH_LEVEL, with subclasses supplying onMessage. Callers run
 * init, which looks up the connection factory and topic through a JNDI context, opens a connection
 * with the internal credentials and registers this object as the subscriber's listener; start then
 * begins delivery. close stops delivery and releases subscriber, session, connection and context,
 * logging rather than throwing each failure, and finalize calls it as a last resort. The JNDI
 * context is opened only for the lookups and closed again at the end of init.
 */
package com.quasavio.kanaha.util.jms;

import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public abstract class DeployResultTopicSubscriber implements MessageListener {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp.  2003, 2004, 2005" + //$NON-NLS-1$
			"\nAll Rights Reserved" + //$NON-NLS-1$
			"\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * deployResultTopicSubscriberClass is declared later without an initializer, so the class
	 * found here stays cached.
	 */
	private static Logger log =  Logger.getLogger((DeployResultTopicSubscriber.deployResultTopicSubscriberClass == null ? (DeployResultTopicSubscriber.deployResultTopicSubscriberClass = classForName("com.quasavio.kanaha.util.jms.DeployResultTopicSubscriber")) : DeployResultTopicSubscriber.deployResultTopicSubscriberClass).getName());

	private TopicConnectionFactory tconFactory = null;

	private TopicConnection tcon = null;

	private TopicSession tsession = null;

	private TopicSubscriber tsubscriber = null;

	private Topic topic = null;

	private Context ctx = null;

	/**
	 * Called by the JMS provider for each message delivered on the subscribed topic once the
	 * connection has been started.
	 */
	public abstract void onMessage(Message msg);
	
	public synchronized void close() {
		// Stopping the connection first halts message delivery before the subscriber and session
		// are closed.
		if (tcon != null) {
			try {
				tcon.stop();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
				        ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to stop a JMS topic connection: " //$NON-NLS-1$
						+ ex.getMessage(), ex);
				log.warn(kEx.getMessage(), kEx);
			}
		}
		// Each field is nulled in finally even when its close fails, so isClosed and a repeated
		// close see the released state.
		if (tsubscriber != null) {
			try {
				tsubscriber.close();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
				        ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close a JMS topic subscriber: " //$NON-NLS-1$
								+ ex.getMessage(), ex);
				log.warn(kEx.getMessage(), kEx);
			} finally {
				tsubscriber = null;
			}
		}
		if (tsession != null) {
			try {
				tsession.close();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
				        ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close a JMS topic session: " + ex.getMessage(), ex); //$NON-NLS-1$
				log.warn(kEx.getMessage(), kEx);
			} finally {
				tsession = null;
			}
		}
		if (tcon != null) {
			try {
				tcon.close();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
				        ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close a JMS topic connection: " //$NON-NLS-1$
								+ ex.getMessage(), ex);
				log.warn(kEx.getMessage(), kEx);
			} finally {
				tcon = null;
			}
		}
		// Also releases a context opened through getInitialContext after init last closed its own.
		closeInitialContext();
		tconFactory = null;
	}

	protected void finalize() throws Throwable {
	    try {
	        close();
	    } finally {
	        super.finalize();
	    }
	}
	
	protected synchronized Context getInitialContext() {
	    if (ctx == null) {
	        // KanahaSystemException must be unchecked, as this method declares no exceptions, so a
	        // failure to create the context escapes init as a runtime error rather than a
	        // NamingException.
	        try {
	            ctx = new InitialContext();
	        } catch (NamingException e) {
	            throw new KanahaSystemException(ErrorCode.COPCOM015EcannotGetJNDIContext, "", e); //$NON-NLS-1$
	        }
	    }
	    return ctx;
	}
	
	public boolean isClosed() {
		// True before init and after close; if init fails after the connection is created, tcon
		// stays set until close runs.
		return tcon == null;
	}

	/**
	 * @exception NamingException
	 *                If name can't be looked up.
	 * @exception JMSException
	 *                If broken our JMS connection.
	 */
	protected void init() throws NamingException, JMSException {

		final JMSDestination jmsDestination = JMSDestination.DE_OUTPUT_TOPIC_HIGH_LEVEL;

		final String CONNECTION_FACTORY_JNDI_NAME = jmsDestination.getConnectionFactoryJNDIName();
		final String TOPIC_JNDI_NAME = jmsDestination.getNameJNDI();

		try {
		    // init reads the ctx field directly below, so this call is what makes sure it is set.
		    getInitialContext();

		    tconFactory = (TopicConnectionFactory) ctx
		            .lookup(CONNECTION_FACTORY_JNDI_NAME);
		    // A CryptoException from decrypting the internal password is turned into a
		    // JMSException below, carrying the original both as linked exception and as cause.
		    tcon = tconFactory.createTopicConnection(
		            XmlSetting.getInternalUsername(), XmlSetting.getInternalPassword());
		    tsession = tcon.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		    topic = (Topic) ctx.lookup(TOPIC_JNDI_NAME);
		    tsubscriber = tsession.createSubscriber(topic);
		    // No message selector is given, so every message on the topic reaches onMessage after
		    // start.
		    tsubscriber.setMessageListener(this);
		} catch (CryptoException e) {
			JMSException jmsEx = new JMSException("Error decrypting the internal password:" + e.getMessage());//$NON-NLS-1$
			jmsEx.setLinkedException(e);
			jmsEx.initCause(e);
			throw jmsEx;
		} finally {
		    // The context is closed whether the lookups succeed or fail; the factory and topic
		    // already looked up stay in use.
		    closeInitialContext();
		}
	}

	public void start() throws JMSException {
		// Before init or after close this does nothing, so calling it out of order raises no
		// error.
		if (!isClosed()) {
			tcon.start();
		}
	}

    /**
     * ctx is nulled in finally so getInitialContext opens a fresh context next time even if this
     * close failed.
     */
    protected synchronized void closeInitialContext() {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (NamingException ne) {
                KanahaApplicationException kEx = new KanahaApplicationException(
                        ErrorCode.COPCOM140EunexpectedKanahaException,
                        "Error trying to close JNDI context: " + ne.getMessage(), ne); //$NON-NLS-1$
                log.warn(kEx.getMessage(), kEx);
            } finally {
                ctx = null;
            }            
        }
    }

    static Class deployResultTopicSubscriberClass;
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
