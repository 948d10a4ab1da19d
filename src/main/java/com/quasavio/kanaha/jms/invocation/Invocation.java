package com.quasavio.kanaha.jms.invocation;

import javax.jms.MessageListener;

/**
 * Invocation is a JMS-based mechanism to asynchronously invoke remote code.
 * Messages are sent to subscribers over a JMS topic without blocking waiting
 * for a response.
 * <p>Each message class declares public static fields which tell the
 * Invocation framework how to handle it:
 * <ol>
 *      <li>ENCODER: an encoder class extending {@link EncoderBase} which
 *          marshalls the message contents</li>
 *      <li>DECODER: a decoder class implementing {@link MessageListener}
 *          with a public constructor taking the message type</li>
 *      <li>TOPIC (optional): JNDI name of the topic, {@link #DEFAULT_TOPIC}
 *          if not given</li>
 *      <li>CONNECTION_FACTORY (optional): JNDI name of the connection
 *          factory, {@link #DEFAULT_CONNECTION_FACTORY} if not given</li>
 * </ol>
 * <p>To send messages using Invocation, you call {@link #createProxy(Class)}
 * to create an instance of the encoder class for a given message class, use 
 * the instance to send a message, and discard the instance.
 */
public interface Invocation {
    /**
     * Interface constants are implicitly public static final, so implementing classes such as
     * InvocationFactory read DEFAULT_TOPIC and DEFAULT_CONNECTION_FACTORY unqualified.
     */
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
    /** Name of connection to use for sending message*/
    public static final String DEFAULT_CONNECTION_FACTORY = "java:comp/env/jms/factory/TopicConnectionFactory";
    /** Name of topic to use for sending message*/
    public static final String DEFAULT_TOPIC = "java:comp/env/jms/destination/Invocation";
    
    /**
     * Creates a message encoder of the given type. 
     * 
     * @param message message class to be generated. Its ENCODER field must
     *          name a class extending {@link EncoderBase}
     * @return encoder for the given message type
     */
    Encoder createProxy(Class message);

    /**
     * Adds a listener for the given message type. The message class must refer
     * to a decoder class implementing {@link MessageListener} which is
     * constructed for the subscriber. Messages on the message-specific topic
     * are dispatched through the decoder to the subscriber.
     * 
     * @param subscriber a listener for requests
     * @param message a class which has been registered using a decoder class
     */
    void addListener(Object subscriber, Class message);

    /**
     * Removes a listener for all message types.
     * 
     * @param subscriber a listener for requests
     */
    void removeListener(Object subscriber);

    /**
     * Creates a decoder for a given message type. This method should not be
     * used for normal operation.
     * 
     * @param subscriber a listener for requests
     * @param message a message class corresponding to a registered decoder
     *          class
     * @return a decoder for the given message class and request listener
     */
    MessageListener getDecoder(Object subscriber, Class message);
}
