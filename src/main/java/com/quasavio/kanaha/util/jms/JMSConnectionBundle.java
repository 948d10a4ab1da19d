/*
 * Sends text messages to one configured JMS destination, choosing the queue or topic API from the
 * destination's type. The connection, session and JNDI context are opened lazily by getSession
 * through connect and torn down by disconnect. createTextMessage is the entry that opens them,
 * with one reconnect on failure, and sendMessage then reuses that session and caches a producer on
 * it. Failures from naming, JMS and password decryption come out as JMSConnectorException carrying
 * the destination's JNDI name. disconnect drops the producer along with the session, so the next
 * send after a reconnect builds a new one.
 */
package com.quasavio.kanaha.util.jms;

import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.jms.JmsDestinationType;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class JMSConnectionBundle {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp.  2003, 2004, 2005" + //$NON-NLS-1$
			"\nAll Rights Reserved" + //$NON-NLS-1$
			"\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static Logger log = Logger.getLogger((JMSConnectionBundle.jmsConnectionBundleClass == null ? (JMSConnectionBundle.jmsConnectionBundleClass = classForName("com.quasavio.kanaha.util.jms.JMSConnectionBundle")) : JMSConnectionBundle.jmsConnectionBundleClass).getName());

	/**
	 * Connection to the JMS destination.
	 */
	private Connection connection = null;

	/**
	 * JMS destination.
	 */
	private Destination destination = null;

	/**
	 * JMS session.
	 */
	private Session session = null;

	/**
	 * Message producer to send to the JMS destination.
	 */
	private MessageProducer messageProducer = null;

	/**
	 * Set by connect; QUEUE selects the queue API and every other type the topic API.
	 */
	private JmsDestinationType destinationType = null;
	
	private JMSDestination jmsDestination = null;
	/**
	 * Created on demand by getJNDIContext and closed by disconnect, so each reconnect uses a new
	 * context.
	 */
	private Context jndiContext = null;

	synchronized private Context getJNDIContext() throws JMSConnectorException {
		if (jndiContext == null) {
			try {
				jndiContext = new InitialContext();
			} catch (NamingException ex) {
				throw new JMSConnectorException(ErrorCode.COPCOM015EcannotGetJNDIContext, ex);
			}
		}
		return jndiContext;
	}

	private void connect() throws JMSConnectorException {
		try {
			// Starting with disconnect releases any half-open connection or session, and the
			// cached producer, before new ones are made.
			disconnect();

			destinationType = jmsDestination.getType();

			if (destinationType == JmsDestinationType.QUEUE) {
				QueueConnectionFactory connectionFactory = (QueueConnectionFactory) getJNDIContext()
						.lookup(jmsDestination.getConnectionFactoryJNDIName());
				// A failure to decrypt the internal password arrives as the CryptoException caught
				// below.
				connection = connectionFactory.createQueueConnection(XmlSetting.getInternalUsername(), XmlSetting.getInternalPassword());	
				session = ((QueueConnection) connection).createQueueSession(false,
						Session.AUTO_ACKNOWLEDGE);

				destination = (Queue) getJNDIContext().lookup(jmsDestination.getNameJNDI());
			} else {
				TopicConnectionFactory connectionFactory = (TopicConnectionFactory) getJNDIContext()
						.lookup(jmsDestination.getConnectionFactoryJNDIName());
				connection = connectionFactory.createTopicConnection(
				        XmlSetting.getInternalUsername(), XmlSetting.getInternalPassword());
				session = ((TopicConnection) connection).createTopicSession(false,
						Session.AUTO_ACKNOWLEDGE);

				destination = (Topic) getJNDIContext().lookup(jmsDestination.getNameJNDI());
			}
		} catch (final NamingException ex) {
			// All three failure kinds map to the same error code with the JNDI name as parameter;
			// connection or session may already be set when a lookup fails, and the next connect
			// clears them first.
			throw new JMSConnectorException(ErrorCode.COPCOM024EcannotUseJMSDestination, 
			        jmsDestination.getNameJNDI(), ex);
		} catch (final JMSException ex) {
			throw new JMSConnectorException(ErrorCode.COPCOM024EcannotUseJMSDestination,
			        jmsDestination.getNameJNDI(), ex);
		} catch (CryptoException ex) {
			throw new JMSConnectorException(ErrorCode.COPCOM024EcannotUseJMSDestination,
			        jmsDestination.getNameJNDI(), ex);
		}
	}

	Session getSession() throws JMSConnectorException {
		// Either field missing triggers a full reconnect through connect.
		if ((session == null) || (connection == null)) {
			connect();
		}
		return session;
	}

	/**
	 * Only stores the destination; nothing is opened until the first getSession.
	 */
	public JMSConnectionBundle(JMSDestination jmsDestination) throws JMSConnectorException {
		this.jmsDestination = jmsDestination;
	}

	/**
	 * Construct a text message.
	 * 
	 * @return a text message.
	 * @exception JMSConnectorException
	 *                Problems creating JMS message.
	 */
	public TextMessage createTextMessage() throws JMSConnectorException {

		Session currentSession = null;
		// If the first getSession fails, disconnect clears state and getSession runs once more; a
		// second failure is rewrapped with the message-creation error code.
		try {
			
			try {
				currentSession = getSession();
			} catch (JMSConnectorException ex) {
				disconnect();
				currentSession = getSession();
			}
		} catch (JMSConnectorException ex) {
			throw new JMSConnectorException(ErrorCode.COPCOM005EcannotCreateJMSMessage, 
			        jmsDestination.getNameJNDI(), ex);
		}

		TextMessage message = null;

		// If creating the message fails, the bundle reconnects and tries once more; a failure on
		// that retry propagates as thrown by getSession or createMessage, without further
		// wrapping.
		try {
			message = createMessage(currentSession);
		}  catch (JMSConnectorException ex) {
			disconnect();
			currentSession = getSession();
			message = createMessage(currentSession);
		}
		
		return message;
	}

	private TextMessage createMessage(Session jmsSession) throws JMSConnectorException {
		try {
			return jmsSession.createTextMessage();
		} catch (final JMSException ex) {
			throw new JMSConnectorException(ErrorCode.COPCOM005EcannotCreateJMSMessage,
			        jmsDestination.getNameJNDI(), ex);
		}
	}	
	/**
	 * Send a message to the destination.
	 * 
	 * @param message
	 *            Message to send.
	 * @exception JMSConnectorException
	 *                Problems sending a JMS message.
	 */
	public void sendMessage(final Message message) throws JMSConnectorException {
		try {
			// This method does not connect: it relies on session, destination and destinationType
			// left by an earlier getSession, normally through createTextMessage.
			if (destinationType == JmsDestinationType.QUEUE) {
				// The producer is created once per session and reused until disconnect clears it.
				if (messageProducer == null) {
					messageProducer = ((QueueSession) session)
							.createSender((Queue) destination);
				}
				((QueueSender) messageProducer).send(message);
			} else {
				if (messageProducer == null) {
					messageProducer = ((TopicSession) session)
							.createPublisher((Topic) destination);
				}
				((TopicPublisher) messageProducer).publish(message);
			}
		} catch (final JMSException ex) {
			throw new JMSConnectorException(ErrorCode.COPCOM017EcannotSendMessage,
			        jmsDestination.getNameJNDI(), ex);
		}
	}

	public void disconnect() {
		// the producer belongs to the session being closed
		messageProducer = null;
		// Each close failure is only logged and the field is nulled anyway, so no JMS or naming
		// error leaves this method and a second call finds nothing to close.
		if (session != null) {

			try {
				session.close();
			} catch (JMSException warning) {
				log.warn("Error trying to close JMS session: ", warning); //$NON-NLS-1$
			}
			session = null;
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (JMSException warning) {
				log.warn("Error trying to close JMS connection: ", warning); //$NON-NLS-1$
			}
			connection = null;
		}
		if (jndiContext != null) {
			try {
				jndiContext.close();
			} catch (NamingException warning) {
				log.warn("Error trying to close JNDI context: ", warning); //$NON-NLS-1$
			}
			jndiContext = null;
		}
	}
	
	/**
	 * Cleanup when the bundle is collected without disconnect having been called.
	 */
	protected void finalize() throws Throwable {
	    try {
	        disconnect();
	    } finally {
	        super.finalize();
	    }
	}

    static Class jmsConnectionBundleClass;
    
    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from the static
     * log initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
