/*
 * Opens a synchronous, polling receiver on a JMS queue and later releases it. The constructor gets
 * a JNDI context and uses it to look up a connection factory and a queue. It opens a connection
 * with the internal credentials from XmlSetting, then a non-transacted session and a receiver. It
 * closes the context and finally starts the connection. Callers poll with receiveNoWait, then call
 * close, which releases receiver, session and connection in that order; isClosed reports true once
 * close has nulled the connection.
 */
package com.quasavio.kanaha.util.jms;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Holds a synchronous JMS receiver on a queue looked up through JNDI
 * </p>
 *  
 */

public class JMSQueueSynchReceiver {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n"
            + "(C) Copyright Acme Systems  2003, 2004, 2005\n" + "All Rights Reserved\n"
                    + "US Government Users Restricted Rights -Use, duplication or \n"
                    + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

    private static Logger log = Logger.getLogger(JMSQueueSynchReceiver.class
            .getName());
    
    private QueueConnectionFactory qconFactory;
    private QueueConnection qcon = null;
    private QueueSession qsession;
    private QueueReceiver qreceiver;
    private Queue queue;
    /**
     * Held only while the constructor does its lookups; its finally block closes the context and
     * resets this to null.
     */
    private Context ctx;
    
	/**
	 * Each resource is closed on its own, so one failing close does not skip the rest. Failures
	 * are logged as warnings and not rethrown, and each field is nulled in finally, so a second
	 * call does nothing.
	 */
	public synchronized void close() {
		if (qreceiver != null) {
			try {
				qreceiver.close();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
						ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close a JMS queue receiver: "
								+ ex.getMessage(), ex);
				log.warn(kEx.getMessage(), kEx);
			} finally {
				qreceiver = null;
			}
		}
		if (qsession != null) {
			try {
				qsession.close();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
						ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close a JMS queue session: "
								+ ex.getMessage(), ex);
				log.warn(kEx.getMessage(), kEx);
			} finally {
				qsession = null;
			}
		}
		if (qcon != null) {
			try {
				qcon.close();
			} catch (JMSException ex) {
				KanahaApplicationException kEx = new KanahaApplicationException(
						ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close a JMS connection: "
								+ ex.getMessage(), ex);
				log.warn(kEx.getMessage(), kEx);
			} finally {
				qcon = null;
			}
		}
		// Does nothing when ctx is already null, as it is after the constructor has finished.
		closeInitialContext();
		qconFactory = null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Creates the context lazily and reuses it until closeInitialContext nulls it. A
	 * NamingException is rethrown wrapped under COPCOM015E with an empty message.
	 */
	protected synchronized javax.naming.Context getInitialContext()
            throws KanahaApplicationException {
        if (ctx == null) {
            try {
                // Initialize a look up of a server
                ctx = new InitialContext();
            } catch (NamingException e) {
                // handle naming error
                /*
                 * COPCOM015E - Cannot get JNDI context.
                 */
                throw new KanahaApplicationException(
                        ErrorCode.COPCOM015EcannotGetJNDIContext,
                        "", e);
            }
        }
        return ctx;
    }

	/**
	 * @return a message pending to be delivered in the queue
	 * or null if there is no message available yet
	 * @throws JMSException
	 */
	public Message receiveNoWait() throws JMSException {
		return qreceiver.receiveNoWait();
	}
	
	/**
	 * @return true if this receiver is closed
	 */
	public boolean isClosed() {
		// Only the connection field is checked, so this turns true once close has run.
		return (qcon == null);
	}
	
    public JMSQueueSynchReceiver(String connection_factory_jndi_name,
                                 String queue_jndi_name,
                                 boolean autoacknowledge)
    		throws KanahaApplicationException, NamingException, JMSException {
    	try {
	        this.getInitialContext();
	        // Uses ctx directly, since the previous call has just set it.
	        qconFactory = (QueueConnectionFactory) ctx.lookup(connection_factory_jndi_name);        
	        qcon = qconFactory.createQueueConnection(XmlSetting.getInternalUsername(), 
	                XmlSetting.getInternalPassword());
	        // The first argument (false) makes the session non-transacted. With autoacknowledge
	        // false, the session uses CLIENT_ACKNOWLEDGE and received messages must be
	        // acknowledged by the caller.
	        qsession = qcon.createQueueSession(false,
	                autoacknowledge ? Session.AUTO_ACKNOWLEDGE
	                        : Session.CLIENT_ACKNOWLEDGE);
	        queue = (Queue) ctx.lookup(queue_jndi_name);
	        qreceiver = qsession.createReceiver(queue);
    	} finally {
    		// Runs whether the lookups succeed or throw, so the JNDI context is not kept past
    		// construction; any exception still propagates to the caller.
    		closeInitialContext();
    	}
        
        // A JMS connection delivers no messages until started, so receiveNoWait would keep
        // returning null without this call.
        qcon.start();
    }

    public QueueConnection getQcon() {
        return qcon;
    }
    
	/**
	 * Shared by the constructor and close. A close failure is only logged, and ctx is set to null
	 * either way, so getInitialContext builds a fresh context next time.
	 */
	protected synchronized void closeInitialContext() {
		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException ne) {
				KanahaApplicationException kEx = new KanahaApplicationException(
						ErrorCode.COPCOM140EunexpectedKanahaException,
						"Error trying to close JNDI context: " + ne.getMessage(),
						ne);
				log.warn(kEx.getMessage(), kEx);
			} finally {
				ctx = null;
			}
		}
	}

}
