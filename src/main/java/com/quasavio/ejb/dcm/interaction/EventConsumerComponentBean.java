/*
 * Turns an incoming event for an event consumer into a deployment request. onEvent stores the
 * consumer id, event type id and event text under named request parameters. It passes them, with
 * the operation name EventConsumer.OnEvent, to the inherited createDeploymentRequest and returns
 * the Integer that call yields.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class EventConsumerComponentBean extends BaseComponent implements SessionBean {
	private static TIOLogger log = TIOLogger
			.getTIOLogger(EventConsumerComponentBean.class);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// parameters
    private static final String EVENT_CONSUMER_ID_PARAM_NAME = "EventConsumerID";
    private static final String EVENT_TYPE_ID_PARAM_NAME = "EventTypeID";
    private static final String CBE_PARAM_NAME = "Event";

	/**
	 * Example: onEvent(7, 3, text) stores EventConsumerID=7, EventTypeID=3 and Event=text, then
	 * requests EventConsumer.OnEvent against target 7. The debug line shows only the two ids, not
	 * the event text.
	 */
	public Integer onEvent(int eventConsumerID, int eventTypeID, String event)
    	throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(EVENT_CONSUMER_ID_PARAM_NAME, eventConsumerID);
            params.put(EVENT_TYPE_ID_PARAM_NAME, eventTypeID);
            params.put(CBE_PARAM_NAME, event);
            log.debug("onEvent("+eventConsumerID+","+eventTypeID+")");
            Integer deploymentRequestID = createDeploymentRequest(eventConsumerID, "EventConsumer.OnEvent", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            // Only unchecked exceptions are caught here, logged and rethrown unchanged. A
            // DcmInteractionException from createDeploymentRequest passes through without this
            // log.
            log.errorMessage(ex);
            throw ex;
        }
    }
}
