package com.quasavio.ejb.eventframework;

import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.EventConsumerJava;
import com.quasavio.kanaha.datacentermodel.EventConsumerWkf;
import com.quasavio.kanaha.datacentermodel.EventFilterXpr;
import com.quasavio.kanaha.datacentermodel.EventSubscription;
import com.quasavio.kanaha.datacentermodel.EventSubscriptionEvent;
import com.quasavio.kanaha.datacentermodel.EventType;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Holds no per-instance state; every call works through the Connection it is given. The only
 * other state is the current message of each thread.
 */
public class TPMEventBrokerImpl {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-F75\n(C) Copyright Acme Systems  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems";

  private static TIOLogger log = TIOLogger.getLogger(TPMEventBrokerImpl.class.getName());
  
  /**
   * Shared by all instances but kept per thread, so concurrent notifications do not overwrite one
   * another; the last event a thread dispatched stays its current message after dispatch ends.
   */
  private static final ThreadLocal<CommonBaseEvent> currentMessage = new ThreadLocal<CommonBaseEvent>();

  public TPMEventBrokerImpl() {
    super();
  }
  
  /**
   * Notifies subscriptions of an event.
   * @param eventTypeId the id of the event type being notified
   * @param event the <code>CommonBaseEvent</code> used to define the message to send
   */
  public void eventNotify(Connection conn, int eventTypeId, CommonBaseEvent event) {
    try {
      EventType eventType = EventType.findById(conn, eventTypeId);
      if (eventType==null) {
        log.errorMessage(ErrorCode.COPCOM457EdcmEventType_NotFound, Integer.toString(eventTypeId));
        // The method declares no checked exceptions, so this exception is unchecked. The catch
        // below therefore logs it a second time before rethrowing.
        throw new EventFrameworkSystemException(ErrorCode.COPCOM457EdcmEventType_NotFound, Integer.toString(eventTypeId));
      }

			// evaluate any filters
			int sourceId = 0;
			// The component id type must be an integer string. A missing component or id type
			// counts as 0, and anything non-numeric throws NumberFormatException before
			// currentMessage is changed. A null event throws NullPointerException here.
			if (event.getSourceComponentId() != null) {
				String source = event.getSourceComponentId().getComponentIdType();
				if (source != null) {
					sourceId = Integer.parseInt(source);
				}
			}
			int reporterId = 0;
			if (event.getReporterComponentId() != null)	{	
				String reporter = event.getReporterComponentId().getComponentIdType();
				if (reporter != null) {
					reporterId = Integer.parseInt(reporter);
				}
			}

			// set the current message
			currentMessage.set(event);

			// currentMessage was set before this lookup, so consumers calling getCurrentMessage
			// during dispatch see this event.
			Collection subscriptions = EventSubscription.findActiveSubscriptionsByEventTypeId(conn, eventTypeId);
			
			Iterator iterSubs = subscriptions.iterator();
			while (iterSubs.hasNext()) {
				EventSubscription subscription = (EventSubscription)iterSubs.next();
				int subscriptionId = subscription.getId();
				// Each subscription's filter expressions are evaluated against the source and
				// reporter ids; a false result skips delivery.
				boolean filterResult = EventFilterXpr.applyEventFilterXpr(conn, subscriptionId, sourceId, reporterId);
				if (filterResult) {
					DcmObject eventConsumer = subscription.getEventConsumer(conn);
					if (subscription.isUsingOnEvent()) {
						String eventConsumerTypeName =eventConsumer.getObjectType().getName();
						// A consumer whose type is neither workflow nor Java is skipped without a
						// log entry.
						if (eventConsumerTypeName.equals(DcmObjectType.EVENT_CONSUMER_WKF.getName())) {
							TPMWorkflowConsumer eventConsumerWkf = new TPMWorkflowConsumer(conn, (EventConsumerWkf) eventConsumer);
							eventConsumerWkf.eventNotify(eventTypeId, event);
						}
						else {
							if (eventConsumerTypeName.equals(DcmObjectType.EVENT_CONSUMER_JAVA.getName())) {
								TPMJavaConsumer eventConsumerJava = new TPMJavaConsumer(conn, (EventConsumerJava) eventConsumer);
								eventConsumerJava.eventNotify(eventTypeId, event);
							}
						}
					}
					else {
						// Subscriptions with useOnEvent false receive nothing, and a warning is
						// logged on every event.
						log.warnMessage(ErrorCode.COPCOM462EcustomEventHandlersNotSupported.getName(), Integer.toString(subscriptionId));
					}
				}
			}
    }
    catch (RuntimeException e) {
      // Logged and rethrown unchanged. Consumers notified before the failure are not undone by
      // this method.
      log.error(e);
      throw e;
    }
  }
  
  /**
   * Sets the properties for this consumer
   */
  public void setProperties(Properties properties) {
    // ignore
  }
 
  /**
   * Gets the current message that is associated with an event subscription.
   * This method is tied to the Java class in that the Java class
   * calls this method to find out the current <code>CommonBaseEvent</code>
   * @return <code>CommonBaseEvent</code> that is currently associated with a subscription
   */  
  public CommonBaseEvent getCurrentMessage() {
    return currentMessage.get();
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
  public int subscribe(Connection conn, String name, boolean paused, boolean useOnEvent, String eventConsumerName, String[] eventTypeNames) throws EventFrameworkSystemException {
    // Workflow consumers are searched first, so a name shared by a workflow and a Java consumer
    // binds to the workflow one.
    Object o = EventConsumerWkf.findByName(conn, eventConsumerName);
    if (o==null)
      o = EventConsumerJava.findByName(conn, eventConsumerName);
    if (o==null) {
      log.errorMessage(ErrorCode.COPCOM458EdcmEventConsumer_NotFound, eventConsumerName);
      throw new EventFrameworkSystemException(ErrorCode.COPCOM458EdcmEventConsumer_NotFound, eventConsumerName);
    }
    int eventConsumerId = ((DcmObject)o).getId();
    // The subscription row is created before its event types are linked. Rows already created are
    // not removed here if a later step throws.
    EventSubscription eventSubscription = EventSubscription.createEventSubscription(conn, eventConsumerId, name, paused, useOnEvent);
    int eventSubscriptionId = eventSubscription.getId();
    // A null array leaves a subscription with no event types. Unknown qualified names are skipped
    // without notice.
    if (eventTypeNames==null)
      return eventSubscriptionId;
    for (int i = 0; i < eventTypeNames.length; i++) {
      EventType eventType = EventType.findByQualifiedName(conn, eventTypeNames[i]);
      if (eventType != null) {
        int eventTypeId = eventType.getId();
        EventSubscriptionEvent.createEventSubscriptionEvent(conn, eventSubscriptionId, eventTypeId);
      }
    }
    return eventSubscriptionId;
  }
  
  /**
   * Unsubscribes a consumer from receiving event notifications
   *
   * @param eventSubscriptionId the subscription id of the consumer
   */
  public void unsubscribe(Connection conn, int eventSubscriptionId) {
    EventSubscription.delete(conn, eventSubscriptionId);
  }

  public void pauseSubscription(Connection conn, int eventSubscriptionId) {
    // Unknown ids and subscriptions already paused are left as they are, and no update is written.
    EventSubscription subscription = EventSubscription.findById(conn, eventSubscriptionId);
    if (subscription!=null && !subscription.isPaused()) {
      subscription.setPaused(true);
      subscription.update(conn);
    }
  }
  
  public void resumeSubscription(Connection conn, int eventSubscriptionId) {
    EventSubscription subscription = EventSubscription.findById(conn, eventSubscriptionId);
    // Mirrors pauseSubscription: only a paused subscription is updated.
    if (subscription!=null && subscription.isPaused()) {
      subscription.setPaused(false);
      subscription.update(conn);
    }
  }

  public int addEventFilterXpr(Connection conn, int eventSubscriptionId, int eventFilterXprTypeId, String[] eventFilterXprParamValues) {
    // The expression row is created before the array is read, so the array must not be null. An
    // empty array gives an expression with no parameters.
    EventFilterXpr eventFilterXpr = EventFilterXpr.createEventFilterXpr(conn, eventSubscriptionId, eventFilterXprTypeId);
    int eventFilterXprId = eventFilterXpr.getId();
    for (int i = 0; i < eventFilterXprParamValues.length; i++) {
      EventFilterXpr.createEventFilterXprParam(conn, eventFilterXprId, eventFilterXprParamValues[i]);
    }
    return eventFilterXprId;
  }
  
  public void removeEventFilterXpr(Connection conn, int eventFilterXprId) {
    EventFilterXpr.delete(conn, eventFilterXprId);
  }
  
}
