/*
 * Delivers one event to a custom consumer class named by an EventConsumerJava record. eventNotify
 * reads the record's stored properties through the held Connection into a Properties object and
 * instantiates the named class. It then calls that instance's setProperties and then its
 * eventNotify by reflection. Checked reflection failures are logged, and the method returns
 * normally.
 */
package com.quasavio.ejb.eventframework;

import com.ibm.tivoli.orchestrator.event.EventConsumer;
import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.EventConsumerJava;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * <code>TPMJavaConsumer</code> forwards event notifications to the custom
 * Java class configured for an event consumer.
 */
public class TPMJavaConsumer implements com.ibm.tivoli.orchestrator.event.EventConsumer{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-F75\n(C) Copyright Acme Systems  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems";

private static TIOLogger log = TIOLogger.getLogger(TPMJavaConsumer.class.getName());

  private EventConsumerJava eventConsumer;

  /**
   * Used only to read the consumer's properties; this class never closes it, so the caller owns
   * its lifetime.
   */
  protected Connection conn = null;
  
  /**
   * Constructor for TPMJavaConsumer.
  */
  public TPMJavaConsumer(Connection context, EventConsumerJava eventConsumer) {
    super();
    conn = context;
    this.eventConsumer = eventConsumer;
  }
  
  /**
   * Passes the consumer's properties and the event to the custom consumer class.
   * @param eventTypeId the id of the event type being notified
   * @param event the <code>CommonBaseEvent</code> being notified
   */
  public void eventNotify(int eventTypeId, CommonBaseEvent event) {

    try {
    	
      Properties properties = new Properties();
			Collection dcmProperties = eventConsumer.getProperties(conn);
			if ((dcmProperties != null) && !dcmProperties.isEmpty()) {
				Iterator iterProps = dcmProperties.iterator();
				while (iterProps.hasNext()) {
					DcmObjectProperty prop = (DcmObjectProperty) iterProps.next();
					// A later property with the same key overwrites an earlier one. A null key or
					// value makes setProperty throw NullPointerException, which no catch block
					// below handles.
					properties.setProperty(prop.getKey(), prop.getValue());
				}
			}

      // The class needs a no-argument constructor and must implement EventConsumer; otherwise this
      // cast throws a ClassCastException that is not caught here.
      EventConsumer customConsumer = (EventConsumer) Class.forName(eventConsumer.getClassname()).newInstance();
      Class[] parameterTypes;
      Object[] arguments;
      
      // call the setProperties method
      parameterTypes = new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = loadClass("java.util.Properties")) }; 
      arguments = new Object[] { properties };
      // getDeclaredMethod sees only methods declared in the named class itself, so a setProperties
      // inherited from a superclass is not found and ends in NoSuchMethodException.
      Method setPropertiesMethod = Class.forName(eventConsumer.getClassname()).getDeclaredMethod("setProperties", parameterTypes);
      setPropertiesMethod.invoke(customConsumer, arguments);

      // call the eventNotify method
      parameterTypes = new Class[] { int.class, commonBaseEventClass != null ? commonBaseEventClass : (commonBaseEventClass = loadClass("org.eclipse.hyades.logging.events.cbe.CommonBaseEvent")) };
      arguments = new Object[] { new Integer(eventTypeId), event };
      Method eventNotifyMethod = Class.forName(eventConsumer.getClassname()).getDeclaredMethod("eventNotify", parameterTypes);
      // An exception thrown inside the consumer arrives wrapped in InvocationTargetException and
      // is only logged, so the caller is not told that delivery failed.
      eventNotifyMethod.invoke(customConsumer, arguments);

    } catch ( ClassNotFoundException cnfe ) {
      log.error(cnfe);
    } catch ( IllegalAccessException iae ) {
      log.error(iae);
    } catch ( InvocationTargetException ite ) {
      log.error(ite);
    } catch (NoSuchMethodException nsme) {
      log.error(nsme);
    } catch (InstantiationException ie) {
      log.error(ie);
    }
  }
  
  /**
   * Sets the properties for this consumer
   */
  public void setProperties(java.util.Properties properties) {
    // ignore
  }

  /**
   * A missing class becomes NoClassDefFoundError, an Error that escapes the catch blocks in
   * eventNotify.
   */
  static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}
/**
 * Static caches for the two parameter types, shared by every instance and filled on first use in
 * eventNotify.
 */
static Class propertiesClass, commonBaseEventClass;

}
