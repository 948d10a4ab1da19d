/*
 * Typed EventConsumerComponent client with one operation that hands a consumer id, an event id and
 * a parameter String to the bean through the inherited call helper; create casts the home under
 * its JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the EventConsumerComponent bean (see BaseComponentProxy).
 */
public class EventConsumerComponentProxy extends BaseComponentProxy<EventConsumerComponent> implements IEventConsumerComponentProxy {

    public EventConsumerComponent create() {
        return create(EventConsumerComponentHome.JNDI_NAME, home -> ((EventConsumerComponentHome) home).create());
    }

    public Integer onEvent(int eventConsumer, int event, String parameters) throws EJBException, DcmInteractionException {
        return call(bean -> bean.onEvent(eventConsumer, event, parameters));
    }
}
