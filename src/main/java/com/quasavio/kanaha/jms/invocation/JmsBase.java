package com.quasavio.kanaha.jms.invocation;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Base class for invocation encoders and decoders.
 */
public abstract class JmsBase {
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";

    private static Logger log = Logger.getLogger(JmsBase.class);
    /**
     * InvocationFactory sets the names and type id through package-private setters. The handles
     * below are derived from them lazily and reset by close.
     */
    private String     connectionName     = null;
    private TopicConnectionFactory connectionFactory = null;
    private String     messageTypeId      = null;
    private String     topicName          = null;
    /**
     * Topic and connection factory are filled together by jndiLookup, so either one missing
     * triggers a lookup of both.
     */
    private Topic topic              = null;
    private TopicConnection connection       = null; 

    void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * Gets a handle on the connection factory associated with this invocation
     * encoder. The connection to use is set when the invocation is created by
     * {@link InvocationFactory}, the handle is lazy-initialized when it is
     * used for the first time.
     * @throws JMSException if the underlying handle cannot be initialized.
     */
    protected TopicConnectionFactory getConnectionFactory() throws JMSException {
        if (connectionFactory == null) {
            jndiLookup();
        }
        return connectionFactory;
    }

    void setMessageTypeId(String messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    String getMessageTypeId() {
        return messageTypeId;
    }

    void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * Gets a handle on the topic associated with this invocation.
     * The topic to use is set when the invocation is created by
     * {@link InvocationFactory}, the handle is lazy-initialized when it is
     * used for the first time.
     * @throws JMSException if the underlying handle cannot be initialized.
     */
    protected Topic getTopic() throws JMSException {
        if (topic == null) {
            jndiLookup();
        }
        return topic;
    }

    /**
     * Gets a handle on the topic connection. The connection is
     * lazy-initialized the first time it is needed and kept until
     * {@link #close()} is called.
     * @throws JMSException if the connection cannot be initialized.
     */
    protected TopicConnection getConnection() throws JMSException {
    	try {
	        if (connection == null) {
	            // Credentials come from XmlSetting's internal user; the connection is reused until
	            // close.
	            connection = getConnectionFactory().createTopicConnection(XmlSetting.getInternalUsername(), XmlSetting.getInternalPassword());
	        }
   		} catch(CryptoException e ){
    		// A CryptoException becomes a JMSException, set as both linked exception and cause, so
    		// callers handle only JMSException.
    		JMSException jmsEx = new JMSException("Error decrypting the internal password:" + e.getMessage() );
                    jmsEx.setLinkedException(e);
                    jmsEx.initCause(e);
        		throw jmsEx;
    	}
        return connection;
    }

    /**
     * Get a JMS connection factory and destination using JNDI 
     * @throws JMSException if the JNDI lookup failed.
     */
    protected void jndiLookup() throws JMSException {
        Context ctx = null;
        try {
            ctx = new InitialContext();
            // A bound object of the wrong type fails the cast and is reported like a lookup
            // failure. If the topic lookup fails, the connection factory found just before stays
            // set.
            connectionFactory = (TopicConnectionFactory)ctx.lookup(connectionName);
            topic = (Topic)ctx.lookup(topicName);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            // The connection factory name becomes the error code of the thrown JMSException.
            JMSException jmsEx = new JMSException(e.getMessage(), connectionName);
            jmsEx.setLinkedException(e);
            jmsEx.initCause(e);
            throw jmsEx;
        } finally {
            try {
                // The context is closed on every path; a failure to close it is only logged.
                if (ctx != null)
                    ctx.close();
            } catch (NamingException e) {
            	log.debug("Ignored exception.");
            }
        }
    }
    /**
     * Close open connection, if it exists, and discard all JMS handles.
     * This also frees up any resources associated with this encoder and
     * makes it ready for garbage collection. This method should be called
     * when the encoder is known to be unused. 
     */
    public void close() throws JMSException {
    	try {
    		if (connection != null)
    			connection.close();
    	} finally {
    		// Handles are cleared even when closing the connection throws, so the next use looks
    		// up and reconnects. The names and type id are kept for that.
    		connection = null;
    		connectionFactory = null;
    		topic = null;
    	}
    }
}
