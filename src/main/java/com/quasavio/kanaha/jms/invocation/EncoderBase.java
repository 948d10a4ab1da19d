package com.quasavio.kanaha.jms.invocation;

import com.quasavio.kanaha.util.jms.JMSUtil;
import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Base class for invocation encoders.
 */
public abstract class EncoderBase extends JmsBase implements Encoder {
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
	private static TIOLogger log = TIOLogger.getTIOLogger(EncoderBase.class);
    /**
     * Session and publisher are created lazily and dropped on close or after a failure; the next
     * send recreates them.
     */
    private TopicSession  session   = null;
	private TopicPublisher publisher = null;

    /**
     * Gets a handle on the JMS session. The session is lazy-initialized the
     * first time it is needed.
     * @throws JMSException if the session cannot be initialized.
     */
    protected TopicSession getSession() throws JMSException {
        if(session == null){
            // Non-transacted, so each publish is sent without a commit.
            session  = getConnection().createTopicSession( false, TopicSession.AUTO_ACKNOWLEDGE);
        }
        return session;
    }

    /**
     * Gets the publisher for this encoder. The publisher is lazy-initialized
     * the first time it is needed.
     * @throws JMSException if the publisher cannot be initialized.
     */
    protected TopicPublisher getPublisher() throws JMSException {
        if(publisher == null){
            // Building the publisher may trigger the JNDI lookup of the topic.
            publisher = getSession().createPublisher( getTopic() );
        }
        return publisher;
    }

    /**
     * Cleanup after an exception has been thrown while building or delivering
     * a message.
     */
    private void cleanup(){
        // Forgets the session and publisher so the next call builds fresh ones; the connection
        // held by JmsBase is kept.
        session = null;
        publisher = null;
    }
    /**
     * Create a text message to be sent over JMS.
     * @throws JMSException if the message cannot be instanciated.
     */
    protected TextMessage createTextMessage() throws JMSException {
        try {
            return getSession().createTextMessage();
        } catch (JMSException e) {
            cleanup();
            throw e;
        }
    }

    /**
     * Create a map message to be sent over JMS.
     * @throws JMSException if the message cannot be instanciated.
     */
    protected MapMessage createMapMessage() throws JMSException {
        try {
            return getSession().createMapMessage();
        } catch (JMSException e) {
            cleanup();
            throw e;
        }
    }
    
    /**
     * Delivers a newly built message to the topic.
     * @throws JMSException if the message cannot be delivered.
     */
    protected void deliver(Message msg) throws JMSException {
        try {
            // The JMS type is the message class name set by InvocationFactory.
            msg.setJMSType(getMessageTypeId());
			
			if (log.isDebugEnabled())
			{
				// getPublisher may create the publisher here, before publish runs; the same one is
				// reused just below.
				log.debug(getPublisher().getTopic().getTopicName() + "<=" + JMSUtil.toString(msg));
			}
			
            getPublisher().publish(msg);
            // At this point, the session is no longer necessary
            close(); // releases the connection as well
        } catch (JMSException e) {
            cleanup();
            throw e;
        }
    }

    /**
     * Each handle is closed in its own try block so one failure does not stop the rest, in the
     * order publisher, session, connection. A second call finds every handle null and closes
     * nothing.
     */
    public void close() {
        try {
            if (publisher != null)
                publisher.close();
        } catch (JMSException e) {
        	log.debug(e.getMessage(),e);
        } finally {
            publisher = null;
        }
        try {
            if (session != null)
                session.close();
        } catch (JMSException e) {
        	log.debug(e.getMessage(),e);
        } finally {
            session = null;
        }
        try {
            super.close();
        } catch (JMSException e) {
        	log.debug(e.getMessage(),e);
        }
    }
    protected void finalize() throws Throwable {
        try {
            // Releases the JMS resources of an encoder that was discarded without close.
            close();
        } finally {
            super.finalize();
        }
    }
}
