/*
 * Builds JMS encoder and decoder objects for a message class by reflection, reading the public
 * static fields ENCODER, DECODER, TOPIC and CONNECTION_FACTORY from that class. createProxy checks
 * the encoder class, instantiates it, and sets its connection factory name, topic name and message
 * type id. addListener gets a decoder through getDecoder, wraps it together with the subscriber,
 * configures the wrapper the same way and starts it. Started wrappers are kept in one list shared
 * by addListener and removeListener, both synchronized on the factory. Configuration and creation
 * failures surface as EJBException.
 */
package com.quasavio.kanaha.jms.invocation;

import com.quasavio.kanaha.util.logging.TIOLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;
import javax.jms.MessageListener;

/**
 * Factory for creating instances of encoders and decoders and for managing
 * subscribers.
 */
public class InvocationFactory implements Invocation {
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
    private static TIOLogger log = TIOLogger.getTIOLogger(InvocationFactory.class);
    
    private final static String ENCODER_FIELD = "ENCODER";
    private final static String DECODER_FIELD = "DECODER";
    private final static String TOPIC_FIELD = "TOPIC";
    private final static String CONNECTION_FACTORY_FIELD = "CONNECTION_FACTORY";
    
    /**
     * Created eagerly; with the constructor private, this is the only instance.
     */
    private static Invocation instance = new InvocationFactory();

    /**
     * Returns the singleton instance of the default invocation factory for
     * this environment.
     */
    public static Invocation getInstance() {
        return instance;
    }
    
    /**
     * Holds each wrapper started by addListener until removeListener stops and drops it.
     */
    private List subscribers = new ArrayList();

    private InvocationFactory() {
    }

    public Encoder createProxy(Class message) {
        Class encoderClass = null;
        try {
            // [message] ENCODER -> class of encoder to be instanciated
            encoderClass = getClass(message, ENCODER_FIELD);
        } catch (NoSuchFieldException e) {
            throw new EJBException("Cannot determine encoder for " + message.getName());
        } catch (IllegalAccessException e) {
            throw new EJBException("Cannot access field " + ENCODER_FIELD + " of " + message.getName());
        }
        // A declared ENCODER field holding null gets past getClass but cannot be instantiated, so
        // it is rejected here.
        if (encoderClass == null)
            throw new EJBException("Field " + ENCODER_FIELD + " of " + message.getName() + " must not be null");
        // check to ensure that the encoder is a subclass of EncoderBase
        if (!EncoderBase.class.isAssignableFrom(encoderClass)) {
            throw new EJBException("Encoder " + encoderClass.getName() + " for message "
                    + message.getName() + " must extend " + EncoderBase.class.getName());
        }
        // The encoder must itself implement the message interface, so callers can cast the
        // returned Encoder to the message type and call its methods to send.
        if (!message.isAssignableFrom(encoderClass)) {
            throw new EJBException("Encoder " + encoderClass.getName() + " for message "
                    + message.getName() + " must implement message interface");
        }
        // now create an instance of this encoder
        try {
            // newInstance needs an accessible no-argument constructor; any failure here or during
            // setup is wrapped in EJBException.
            EncoderBase encoder = (EncoderBase)encoderClass.newInstance();
            encoder.setConnectionName(getConnectionFactoryName(message));
            encoder.setTopicName(getTopicName(message));
            // The message class name becomes the type id, which EncoderBase.deliver writes as the
            // JMS type of each published message.
            encoder.setMessageTypeId(message.getName());
            if (log.isInfoEnabled()) {
                log.info("Created encoder for " + message.getName() + " [class= " + encoderClass.getName() + " topic= " + getTopicName(message) + "]");
            }
            return encoder;
        } catch (Exception e) {
            throw new EJBException("Unexpected exception " + e, e);
        }
    }
    
    public MessageListener getDecoder(Object subscriber, Class message)
    {
        Class decoderClass = null;
        try {
            // [message] DECODER -> class of decoder to be instanciated
            decoderClass = getClass(message, DECODER_FIELD);
        } catch (NoSuchFieldException e) {
            throw new EJBException("Cannot determine decoder for " + message.getName());
        } catch (IllegalAccessException e) {
            throw new EJBException("Cannot access field " + DECODER_FIELD + " of " + message.getName());
        }
        if (decoderClass == null)
            throw new EJBException("Field " + DECODER_FIELD + " of " + message.getName() + " must not be null");
        // check to ensure that the decoder implements MessageListener
        if (!MessageListener.class.isAssignableFrom(decoderClass)) {
            throw new EJBException("Decoder " + decoderClass.getName() + " for message "
                    + message.getName() + " must implement " + MessageListener.class.getName());
        }
        // look up the decoder constructor taking the message type
        Constructor constructor = null;
        try 
        {
            // The constructor must declare exactly the message class as its single parameter type.
            constructor = decoderClass.getConstructor(new Class[]{message});
        }
        catch (NoSuchMethodException e)
        {
            throw new EJBException("Decoder " + decoderClass.getName() + " for message "
                    + message.getName() + " must have constructor (" + message.getName() + ")");
        }
        // now create an instance of this decoder
        try
        {
            // The subscriber is passed to a constructor declared with the message type, so it has
            // to be an instance of that message class; otherwise the reflective call throws and
            // the exception is wrapped below.
            return (MessageListener)constructor.newInstance(new Object[]{subscriber});
        }
        catch (Exception e)
        {
            throw new EJBException(e);
        }
    }

    public synchronized void addListener(Object subscriber, Class message) {
        try {
            // getDecoder runs first, so a misconfigured message class throws before anything is
            // added to the list.
            TopicDecoderWrapper wrapper = new TopicDecoderWrapper(subscriber, getDecoder(subscriber, message));
            subscribers.add(wrapper);
            wrapper.setConnectionName(getConnectionFactoryName(message));
            wrapper.setTopicName(getTopicName(message));
            // These are the same connection, topic and type id that createProxy derives for this
            // message class, so the wrapper is set up for the topic that matching encoders publish
            // to.
            wrapper.setMessageTypeId(message.getName());
            wrapper.start();
            if (log.isInfoEnabled()) {
                log.info("Created decoder for " + message.getName() + " [listener=" + subscriber.toString() + " topic=" + getTopicName(message) + "]");
            }
        } catch (Exception e) {
            throw new EJBException("Unexpected exception " + e, e);
        }
    }

    public synchronized void removeListener(Object subscriber) {
        // Every wrapper for the subscriber is stopped and removed, whatever message class it was
        // added for; an unknown subscriber leaves the list unchanged.
        for (Iterator i = subscribers.iterator(); i.hasNext();) {
            TopicDecoderWrapper s = (TopicDecoderWrapper)i.next();
            if (s.isWrapperFor(subscriber)) {
                s.stop();
                i.remove();
            }
        }
    }
    
    /**
     * determine JMS connection to use (based on CONNECTION_FACTORY field or,
     * if not given, by using {@link Invocation#DEFAULT_CONNECTION_FACTORY}.
     */
    private String getConnectionFactoryName(Class message) {
        String name = getString(message, CONNECTION_FACTORY_FIELD);
        // Example: a message class with no public CONNECTION_FACTORY field makes getString return
        // null, so the default factory name is used.
        return (name != null) ? name : DEFAULT_CONNECTION_FACTORY;
    }

    /**
     * determine JMS topic to use (based on TOPIC field or, if not given, by
     * using {@link Invocation#DEFAULT_TOPIC}.
     */
    private String getTopicName(Class message) {
        String name = getString(message, TOPIC_FIELD);
        // Example: with no public TOPIC field, the name becomes
        // java:comp/env/jms/destination/Invocation.
        return (name != null) ? name : DEFAULT_TOPIC;
    }
    
    private static Class getClass(Class message, String name) throws IllegalAccessException, NoSuchFieldException {
        // getField finds only public fields, so a non-public ENCODER or DECODER surfaces as
        // NoSuchFieldException; passing null to get reads a static field.
        return (Class)message.getField(name).get(null);
    }

    private String getString(Class message, String name) {
        try {
            // A missing or inaccessible field yields null so callers fall back to the defaults; a
            // field holding something other than a String throws ClassCastException.
            return (String)message.getField(name).get(null);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
