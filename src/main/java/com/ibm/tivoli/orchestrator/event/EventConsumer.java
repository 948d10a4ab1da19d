package com.ibm.tivoli.orchestrator.event;

import java.util.Properties;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Receives the events of the event types it is subscribed to.
 */
public interface EventConsumer {

    void eventNotify(int eventTypeId, CommonBaseEvent event);

    void setProperties(Properties properties);
}
