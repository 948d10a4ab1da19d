/*
 * Tests the event broker bean looked up through JNDI, whose events go only to subscriptions whose
 * filter admits the event's source component id type. The first two tests seed event types, a
 * consumer DCM object and its rows through SQL, then subscribe, add a filter and notify. A
 * consumer row with a class name gets the event through that class, which is configured from the
 * object's properties. A consumer row with no class name turns the event into a stored workflow
 * deployment request. The static calls list is how the Java consumer reports back, and the last
 * test round-trips an event through CommonBaseEventHelper's XML form.
 */
package com.quasavio.ejb.eventframework;

import static com.quasavio.ejb.ServiceFixture.doAs;
import static com.quasavio.ejb.ServiceFixture.object;
import static com.quasavio.ejb.ServiceFixture.saveWorkflow;
import static com.quasavio.ejb.ServiceFixture.sql;
import static com.quasavio.ejb.ServiceFixture.superuser;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.event.EventConsumer;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.users.DirectoryFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.junit.Test;

public class TPMEventBrokerTest {

    /**
     * Consumer instances are created by the broker from the stored class name, so a static list is
     * the only way their output reaches the test; it is never cleared, and only the first test
     * writes to it.
     */
    static final List calls = new ArrayList();

    /** A Java event consumer: records its property and each event. */
    public static class Consumer implements EventConsumer {
        private String site;
        public void setProperties(Properties properties) {
            // The value comes from the dcm_object_property row the first test inserts for the
            // consumer object, 'east'.
            site = properties.getProperty("site");
        }
        public void eventNotify(int eventTypeId, CommonBaseEvent event) {
            // Each entry reads "site typeId message", for example "east " plus the Down type id
            // plus " server 8 down".
            calls.add(site + " " + eventTypeId + " " + event.getMsg());
        }
    }

    private static CommonBaseEvent event(String sourceId, String msg) {
        CommonBaseEvent event = EventFactory.eINSTANCE.createCommonBaseEvent();
        // The fifth argument is the component id type, which is the field the subscription filters
        // compare, and which eventXmlRoundTrip reads back as "7".
        event.setSourceComponentId("kanaha", "c", "s", "t", sourceId, "localhost", "Hostname");
        event.setMsg(msg);
        return event;
    }

    @Test
    public void filteredEventsReachTheJavaConsumer() throws Exception {
        int root = sql("INSERT INTO event_type (name, qualified_name) VALUES ('Server', 'Server')");
        // Subscriptions name types by qualified name, so 'Server.Down' is the name passed to
        // subscribe below.
        int type = sql("INSERT INTO event_type (name, qualified_name, parent_event_type_id) VALUES ('Down', 'Server.Down', ?)", root);
        // The consumer's DCM object; the event_consumer and property rows key on its id, while
        // subscribe refers to it by the name "java consumer".
        int consumer = object(11, "java consumer", false);
        sql("INSERT INTO event_consumer (event_consumer_id, classname) VALUES (?, ?)", consumer, Consumer.class.getName());
        sql("INSERT INTO dcm_object_property (dcm_object_id, component_id, property_key, property_value) VALUES (?, 1, 'site', 'east')", consumer);
        TPMEventBroker broker = ((TPMEventBrokerHome) new InitialContext().lookup(TPMEventBrokerHome.JNDI_NAME)).create();
        int subscription = broker.subscribe("down", false, true, "java consumer", new String[] { "Server.Down", "None" });
        // The filter admits only events whose source component id type is "7" or "8".
        broker.addEventFilterXpr(subscription, 1, new String[] { "7", "8" });

        // Trace: source 9 is filtered out, source 8 is delivered once, and after the pause the
        // second source-8 event is not delivered, so the list holds exactly one entry.
        broker.eventNotify(type, event("9", "other source"));
        broker.eventNotify(type, event("8", "server 8 down"));
        broker.pauseSubscription(subscription);
        broker.eventNotify(type, event("8", "paused"));
        assertEquals("[east " + type + " server 8 down]", calls.toString());
        // The current message is the last event notified by this caller, even one the paused
        // subscription did not deliver.
        assertEquals("paused", broker.getCurrentMessage().getMsg());
        // another caller's event, dispatched on its own thread, is not this caller's current message
        Thread other = new Thread(() -> {
            try {
                broker.eventNotify(type, event("9", "elsewhere"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        other.start();
        other.join();
        // The other thread's "elsewhere" event left this thread's current message as "paused", so
        // the current message is kept per thread.
        assertEquals("paused", broker.getCurrentMessage().getMsg());
        broker.remove();
    }

    @Test
    public void workflowConsumerStoresItsRequest() throws Exception {
        int root = sql("INSERT INTO event_type (name, qualified_name) VALUES ('Switch', 'Switch')");
        int type = sql("INSERT INTO event_type (name, qualified_name, parent_event_type_id) VALUES ('Up', 'Switch.Up', ?)", root);
        int consumer = object(10, "workflow consumer", false);
        // No classname column is set, which sends matching events down the workflow path instead
        // of to a Java class.
        sql("INSERT INTO event_consumer (event_consumer_id) VALUES (?)", consumer);
        TPMEventBroker broker = ((TPMEventBrokerHome) new InitialContext().lookup(TPMEventBrokerHome.JNDI_NAME)).create();
        int subscription = broker.subscribe("up", false, true, "workflow consumer", new String[] { "Switch.Up" });
        broker.addEventFilterXpr(subscription, 1, new String[] { "7" });
        // Source 9 fails the filter, so no workflow lookup happens and no exception is thrown.
        broker.eventNotify(type, event("9", "other source"));
        try {
            broker.eventNotify(type, event("7", "switch up"));
            fail();
        } catch (DeploymentException e) {
            // the translator was asked for the type's workflow, which is not there
            assertTrue(e.getMessage(), e.getMessage().endsWith(" Switch.OnUpEvent"));
        }
        // with the workflow there, a superuser's matching event becomes its stored request
        superuser("ops");
        try {
            saveWorkflow("workflow EB_OnUp(in EventConsumerID, in EventTypeID, in Event) implements Switch.OnUpEvent\n");
            // Running as "ops" makes that user the create_user_name of the stored request.
            doAs("ops", () -> {
                broker.eventNotify(type, event("7", "switch up"));
                return null;
            });
            // Expected row: the workflow name, the user "ops", and the EventConsumerID and
            // EventTypeID parameters holding the consumer and type ids.
            assertEquals("Switch.OnUpEvent ops " + consumer + " " + type, value("SELECT workflow_name || ' ' || create_user_name"
                    + " || ' ' || c.input_value || ' ' || t.input_value FROM deployment_request d JOIN deployment_request_parameter c"
                    + " ON c.deployment_request_id = d.deployment_request_id AND c.name = 'EventConsumerID'"
                    + " JOIN deployment_request_parameter t ON t.deployment_request_id = d.deployment_request_id"
                    + " AND t.name = 'EventTypeID'"));
        } finally {
            DirectoryFixture.stop();
        }
        broker.remove();
    }

    @Test
    public void eventXmlRoundTrip() throws Exception {
        CommonBaseEvent event = event("7", "m");
        event.setCreationTime("2005-01-01T00:00:00.000Z");
        event.setVersion("1.0.1");
        event.setReporterComponentId("kanaha", "c", "s", "t", "7", "localhost", "Hostname");
        event.setGlobalInstanceId("g1");
        String xml = CommonBaseEventHelper.convertCommonBaseEventToXML(event);
        assertTrue(xml, !xml.contains("id="));
        event.setLocalInstanceId("l1");
        assertTrue(CommonBaseEventHelper.convertCommonBaseEventToXML(event).contains("id=\"l1\""));
        // Parses the XML made before the local id was set; the reporter's component id type, "7",
        // survives the round trip.
        assertEquals("7", CommonBaseEventHelper.convertXMLToCommonBaseEvent(xml).getReporterComponentId().getComponentIdType());
    }
}
