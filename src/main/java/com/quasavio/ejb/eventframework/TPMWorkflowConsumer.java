package com.quasavio.ejb.eventframework;

import com.ibm.tivoli.orchestrator.event.EventConsumer;
import com.quasavio.ejb.dcm.interaction.DERequestParameters;
import com.quasavio.kanaha.datacentermodel.EventConsumerWkf;
import com.quasavio.kanaha.datacentermodel.EventType;
import com.quasavio.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;

import java.sql.Connection;
import java.util.Properties;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**     
 * This class implement the consumer for Event-Management integration.
 * Registered consumers use the facility to generate deployment requests
 * in the DE based on the Common Base Events.
 * 
 */
public class TPMWorkflowConsumer
	implements EventConsumer
{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";
	// constants
	private static final String EVENT_CONSUMER_ID_PARAM_NAME = "EventConsumerID";
	private static final String EVENT_TYPE_ID_PARAM_NAME = "EventTypeID";
	private static final String CBE_PARAM_NAME = "Event";


	
	// attributes
	private EventConsumerWkf eventConsumer;	
	
	/**
	 * Supplied by the caller and used for every event type lookup; this class never closes it.
	 */
	protected Connection conn = null;
	
	/**
	 * @param context
	 * @param eventConsumer
	 */
	public TPMWorkflowConsumer(Connection context, EventConsumerWkf eventConsumer)
	{
		this.conn = context;
		
		this.eventConsumer = eventConsumer;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tivoli.orchestrator.event.EventConsumer#eventNotify(int, org.eclipse.hyades.logging.events.cbe.CommonBaseEvent)
	 */
	public void eventNotify(int eventTypeId, CommonBaseEvent event)
	{
		String strEvent = CommonBaseEventHelper.convertCommonBaseEventToXML(event);
		
		EventType eventType = EventType.findById(conn, eventTypeId);
		// An unknown event type id drops the event silently, and no deployment request is created.
		if ( eventType==null ) return;
		

		// generate the LDO name
		String ldoName = new StringBuffer().append("On").append(eventType.getName()).append("Event").toString();
		// Prefixes every ancestor's name, e.g. type "C" with parent "B" whose parent is "A"
		// becomes "A.B.OnCEvent".
		ldoName = buildLDOName(eventTypeId, ldoName);
		
		// Generate the parameter list
		DERequestParameters params = new DERequestParameters();
		// These three keys, taken from the constants above, are the parameters the deployment
		// request carries.
		params.put(EVENT_CONSUMER_ID_PARAM_NAME, eventConsumer.getId());
		params.put(EVENT_TYPE_ID_PARAM_NAME, eventTypeId);
		params.put(CBE_PARAM_NAME, strEvent);
		
		IMessageTranslatorProxy mt = new MessageTranslatorProxy();
		mt.createDeploymentRequest(ldoName, params);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.orchestrator.event.EventConsumer#setProperties(java.util.Properties)
	 */
	public void setProperties(Properties properties)
	{
	}
	
	/**
	 * Build hierarchical LDO name based on the family tree 
	 * 
	 * @param eventTypeID
	 * @param ldoName
	 * @return the LDO name prefixed with the names of all parent event types
	 */
	protected String buildLDOName(int eventTypeID, String ldoName) {
		String newLDOName = ldoName;
		
		EventType eventType = EventType.findById(conn, eventTypeID);
		
		Integer parentEventTypeID = eventType.getParentEventTypeId();
		
		// A parent id of null and a parent id of 0 both mark a root type and end the recursion.
		if ( (parentEventTypeID == null) || (parentEventTypeID.intValue() == 0)) {
			return newLDOName;
		}
		else {
			EventType parentEventType = EventType.findById(conn, parentEventTypeID);
			
			newLDOName = new StringBuffer().append(parentEventType.getName()).append(".").append(ldoName).toString();
			// Recursing on the parent puts each higher ancestor in front of the name built so far.
			newLDOName = buildLDOName(parentEventTypeID, newLDOName);
			
			return newLDOName;
		} 
	}
}
