/*
 * Converts a CommonBaseEvent to and from a small XML form. The root holds up to five children:
 * version, source and reporter component IDs, creation time and message. The writer attaches only
 * the children whose values are present and pretty-prints the tree. The reader parses such a
 * string with JDOM and copies each child's attributes into a new event from the EventFactory. Both
 * directions share the tag constants, so renaming a tag changes both formats together.
 */
package com.quasavio.ejb.eventframework;

import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.io.StringReader;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.Situation;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CommonBaseEventHelper {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-F75\n(C) Copyright Acme Systems  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems";

  private static TIOLogger log = TIOLogger.getLogger(CommonBaseEventHelper.class.getName());

  /**
   * Element names used by both the writer and the reader; the attribute names inside each element
   * are literals repeated in both methods and must be kept in step by hand.
   */
  public final static String CBE_ELEMENT_TAG = "common-base-event";
  public final static String CBE_VERSION_TAG = "version";
  public final static String CBE_SOURCE_COMPONENT_TAG = "source-component";
  public final static String CBE_REPORTER_COMPONENT_TAG = "reporter-component";
  public final static String CBE_CREATION_TIME_TAG = "creation-time";
  public final static String CBE_MESSAGE_TAG = "message";

  /**
   * Converts an XML string into a CommonBaseEvent.
   * 
   * @param xmlDoc
   * @return CommonBaseEvent
   * @throws JDOMException
   * @throws IOException
   */
  public static CommonBaseEvent convertXMLToCommonBaseEvent(String xmlDoc) throws JDOMException, IOException {
    // The result is always a fresh event from the factory, so null or blank input yields an empty
    // event rather than null.
    EventFactory efactory = EventFactory.eINSTANCE;
    CommonBaseEvent event = efactory.createCommonBaseEvent();

    if ((xmlDoc == null) || (xmlDoc.trim().length() == 0))
      return event;

    SAXBuilder builder = new SAXBuilder();
    // Internal entity references are replaced by their text, and no DTD validation is done; the
    // two features below turn off external general and parameter entities.
    builder.setExpandEntities(true);
    builder.setValidation(false);
    // external entities are not resolved
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    // build xml document
    Document document = builder.build(new StringReader(xmlDoc));
    // The root's name and its id attribute are neither checked nor read. Only the named children
    // below are used, and getChild returns the first child with that name in no namespace.
    Element data = document.getRootElement();

    Element child;

    // ===> version
    child = data.getChild(CBE_VERSION_TAG);
    // Every one of the five children, and every attribute read from it, must be present. A missing
    // element leaves child null, and a missing attribute makes getAttribute return null; either
    // way the chained call throws NullPointerException before later fields are set.
    event.setVersion(child.getAttribute("value").getValue());

    // ====> msg
    child = data.getChild(CBE_MESSAGE_TAG);
    event.setMsg(child.getAttribute("value").getValue());

    // ====> creationTime
    child = data.getChild(CBE_CREATION_TIME_TAG);
    event.setCreationTime(child.getAttribute("value").getValue());

    // ====> sourceComponentID
    child = data.getChild(CBE_SOURCE_COMPONENT_TAG);
    // The seven values are passed by position in the order application, component, sub-component,
    // component-type, component-id-type, location, location-type, matching the getters used by the
    // writer.
    event.setSourceComponentId( //
      child.getAttribute("application").getValue(), //
      child.getAttribute("component").getValue(), //
      child.getAttribute("sub-component").getValue(), //
      child.getAttribute("component-type").getValue(), //
      child.getAttribute("component-id-type").getValue(), //
      child.getAttribute("location").getValue(), //
      child.getAttribute("location-type").getValue());

    // ====> reporterComponentID
    child = data.getChild(CBE_REPORTER_COMPONENT_TAG);
    event.setReporterComponentId( //
      child.getAttribute("application").getValue(), //
      child.getAttribute("component").getValue(), //
      child.getAttribute("sub-component").getValue(), //
      child.getAttribute("component-type").getValue(), //
      child.getAttribute("component-id-type").getValue(), //
      child.getAttribute("location").getValue(), //
      child.getAttribute("location-type").getValue());

    return event;
  }

  /**
   * Converts a CommonBaseEvent into an XML string.
   * 
   * @param event
   * @return String
   */
  public static String convertCommonBaseEventToXML(CommonBaseEvent event) {
    // A null event gives the empty string, not null.
    String xmlDoc = "";

    if (event == null) {
      log.debug("CommonBaseEvent object is null");
      return xmlDoc;
    }

    // Each child is built up front but attached only when its value is non-null. The output
    // therefore holds a subset of children in the fixed order version, source, reporter, creation
    // time, message; the reader looks children up by name, not by position.
    Element cbe = new Element(CBE_ELEMENT_TAG);
    if (event.getLocalInstanceId() != null) {
      cbe.setAttribute("id", event.getLocalInstanceId());
    }

    // version
    Element version = new Element(CBE_VERSION_TAG);
    if (event.getVersion() != null) {
      version.setAttribute("value", event.getVersion());
      cbe.addContent(version);
    }
    // source component id
    Element component = new Element(CBE_SOURCE_COMPONENT_TAG);
    if (event.getSourceComponentId() != null) {
      component.setAttribute("application", event.getSourceComponentId().getApplication());
      component.setAttribute("component", event.getSourceComponentId().getComponent());
      component.setAttribute("sub-component", event.getSourceComponentId().getSubComponent());
      component.setAttribute("component-type", event.getSourceComponentId().getComponentType());
      component.setAttribute("component-id-type", event.getSourceComponentId().getComponentIdType());
      component.setAttribute("location", event.getSourceComponentId().getLocation());
      component.setAttribute("location-type", event.getSourceComponentId().getLocationType());
      cbe.addContent(component);
    }
    
    // reporter component id
    component = new Element(CBE_REPORTER_COMPONENT_TAG);
    if (event.getReporterComponentId() != null) {
      component.setAttribute("application", event.getReporterComponentId().getApplication());
      component.setAttribute("component", event.getReporterComponentId().getComponent());
      component.setAttribute("sub-component", event.getReporterComponentId().getSubComponent());
      component.setAttribute("component-type", event.getReporterComponentId().getComponentType());
      component.setAttribute("component-id-type", event.getReporterComponentId().getComponentIdType());
      component.setAttribute("location", event.getReporterComponentId().getLocation());
      component.setAttribute("location-type", event.getReporterComponentId().getLocationType());
      cbe.addContent(component);
    }
    
    // creationTime
    Element time = new Element(CBE_CREATION_TIME_TAG);
    if (event.getCreationTime() != null) {
      time.setAttribute("value", event.getCreationTime());
      cbe.addContent(time);
    }
    
    // msg
    Element message = new Element(CBE_MESSAGE_TAG);
    if (event.getMsg() != null) {
      message.setAttribute("value", event.getMsg());
      cbe.addContent(message);
    }

    // Output the event.
    XMLOutputter serializer = null;
    serializer = new XMLOutputter();
    Format format = Format.getPrettyFormat();
    // Lines are separated with the host's line.separator property, so the same event can serialize
    // with different line endings on different platforms.
    format.setLineSeparator(System.getProperty("line.separator"));
    serializer.setFormat(format);

    // Wrapping cbe makes it the document root, and outputString then emits the XML declaration
    // followed by the indented tree.
    Document exportDocument = new Document(cbe);

    // output as string
    xmlDoc = serializer.outputString(exportDocument);

    return xmlDoc;
  }

  /**
   * <I>main</I> - Method for executing CommonBaseEventHelper methods
   *  
   */
  public static void main(String args[]) {
    // Builds a sample event, prints its XML, parses that XML back and prints the recovered
    // message. The situation set below is not among the fields the writer emits, so it does not
    // appear in the output.
    EventFactory efactory = EventFactory.eINSTANCE;
    CommonBaseEvent event = efactory.createCommonBaseEvent();
    event.setVersion("1.0.1");
    long currentTime = System.currentTimeMillis();
    event.setCreationTimeAsLong(currentTime);
    event.setSourceComponentId("TPM", "svchost.exe", "tlntsvr.exe", //
      "http://www.ibm.com/namespaces/autonomic/Windows", "win386_svc", //
      "203.0.113.10", "IPV4");
    event.setReporterComponentId("TPM", "svchost.exe", "tlntsvr.exe", //
      "http://www.ibm.com/namespaces/autonomic/Windows", "win386_svc", //
      "203.0.113.10", "IPV4");
    Situation situation = efactory.createSituation();
    situation.setAvailableSituation("EXTERNAL", "NOT AVAILABLE", "STARTABLE", "FUNCTION_PROCESS");
    event.setSituation(situation);
    event.setMsg("event message");

    String output = convertCommonBaseEventToXML(event);
    System.out.println(output);
    try {
      event = convertXMLToCommonBaseEvent(output);
      System.out.println("msg:" + event.getMsg());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
