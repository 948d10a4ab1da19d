package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to an event consumer component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.EventConsumerComponent
 */
public interface IEventConsumerComponentProxy {
    /**
     * eventConsumer and event are both ints, and all event parameters travel as one String.
     */
    public EventConsumerComponent create();

    public void remove();

    /**
     * @param eventConsumer
     * @param event
     * @param parameters
     */
    public Integer onEvent(int eventConsumer, int event, String parameters)
            throws EJBException, DcmInteractionException;
}
