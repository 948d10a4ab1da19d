package com.quasavio.ejb.eventframework;

import com.ibm.tivoli.orchestrator.event.EventConsumer;
import com.ibm.tivoli.orchestrator.event.EventProducer;
import com.quasavio.ejb.util.KanahaSessionBean;

import java.sql.Connection;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * <code>TPMEventBrokerBean</code> is the EJB bean class.
 * This class gathers three interfaces into one.
 */
public class TPMEventBrokerBean extends KanahaSessionBean implements EventConsumer, EventProducer, SessionBean{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-F75\n(C) Copyright Acme Systems  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems";

  /**
   * Created in ejbCreate and cleared in ejbRemove. A business method called outside that window
   * dereferences null.
   */
  private TPMEventBrokerImpl impl = null;
  
  public TPMEventBrokerBean() {
    super();
  }
  
  /**
   * Notifies subscriptions of an event.
   * @param eventTypeId the id of the event type being notified
   * @param event the <code>CommonBaseEvent</code> used to define the message to send
   * @exception EventFrameworkSystemException if the event type does not exist.
   */
  public void eventNotify(int eventTypeId, CommonBaseEvent event) throws EventFrameworkSystemException {
    // Each data-access method opens its own connection and closes it in finally, so the connection
    // is released even when impl throws. If makeConnection itself throws, closeConnection is
    // passed null.
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      impl.eventNotify(conn, eventTypeId, event);
    }
    finally {
      closeConnection(conn);
    }
  }
  
  /**
   * Sets the properties for this consumer
   */
  public void setProperties(Properties properties) {
    // No connection is opened here; the impl ignores the properties.
    impl.setProperties(properties);
  }
 
  /**
   * Gets the current message that is associated with an event subscription.
   * This method is tied to the Java class in that the Java class
   * calls this method to find out the current <code>CommonBaseEvent</code>
   * @return <code>CommonBaseEvent</code> that is currently associated with a subscription
   */  
  public CommonBaseEvent getCurrentMessage() {
    // Shared by every impl instance in the JVM and kept per thread: the last event that
    // eventNotify was given on this caller's thread.
    return impl.getCurrentMessage();
  }

  
  /**
  * Subscribes an event consumer to receive event notifications
  * @param name the name of the subscription
  * @param paused whether the subscription starts paused
  * @param useOnEvent whether the consumer's event handler is used
  * @param eventConsumerName the name of the event consumer
  * @param eventTypeNames the qualified names of the event types to subscribe to
  * @return the subscriptionId of the subscriber
  */
  public int subscribe(String name, boolean paused, boolean useOnEvent, String eventConsumerName, String[] eventTypeNames) throws EventFrameworkSystemException {
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      return impl.subscribe(conn, name, paused, useOnEvent, eventConsumerName, eventTypeNames);
    }
    finally {
      closeConnection(conn);
    }
  }
  
  /**
  * Unsubscribes a consumer from receiving event notifications
  *
  * @param eventSubscriptionId the subscription id of the consumer
  */
  public void unsubscribe(int eventSubscriptionId) {
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      impl.unsubscribe(conn, eventSubscriptionId);
    }
    finally {
      closeConnection(conn);
    }
  }

  public void pauseSubscription(int eventSubscriptionId) {
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      impl.pauseSubscription(conn, eventSubscriptionId);
    }
    finally {
      closeConnection(conn);
    }
  }
  
  public void resumeSubscription(int eventSubscriptionId) {
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      impl.resumeSubscription(conn, eventSubscriptionId);
    }
    finally {
      closeConnection(conn);
    }
  }
  
  /**
   * Returns the id of the newly created filter expression, which removeEventFilterXpr takes.
   */
  public int addEventFilterXpr(int eventSubscriptionId, int eventFilterXprTypeId, String[] eventFilterXprParamValues) {
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      return impl.addEventFilterXpr(conn, eventSubscriptionId, eventFilterXprTypeId, eventFilterXprParamValues);
    }
    finally {
      closeConnection(conn);
    }
  }
 
  public void removeEventFilterXpr(int eventFilterXprId) {
    Connection conn = null;
    try {
      // create context
      conn = makeConnection();
      impl.removeEventFilterXpr(conn, eventFilterXprId);
    }
    finally {
      closeConnection(conn);
    }
  }

  /**
   * super.ejbCreate runs first, then impl is built before any business method can use it.
   */
  public void ejbCreate() throws CreateException {
    super.ejbCreate();
    impl = new TPMEventBrokerImpl();
  }
  
  public void ejbRemove() throws EJBException {
    super.ejbRemove();
    impl = null;
  }
}
