/*
 * Maps event_subscription rows to objects holding the consumer id and the paused and use_on_event
 * flags. All reads go through find, which maps every row the same way, so any query given to it
 * must return those four columns. New subscriptions are inserted and then reread. setPaused
 * followed by update stores the pause state. getEventConsumer resolves the consumer to its Java or
 * workflow subclass by its DCM type.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A consumer's subscription to event types (EventSubscriptionEvent rows); a paused one gets no
 * events.
 */
public class EventSubscription {

    private int id;

    private int eventConsumerId;

    private boolean paused;

    /**
     * Set only when a row is loaded; update never writes it.
     */
    private boolean usingOnEvent;

    private static Collection find(Connection conn, String sql, Object[] params) {
        return new SqlStatementTemplate(conn, sql, params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                EventSubscription s = new EventSubscription();
                s.id = rset.getInt("event_subscription_id");
                s.eventConsumerId = rset.getInt("event_consumer_id");
                // Read by column name, so the column order of the query does not matter.
                s.paused = rset.getBoolean("paused");
                s.usingOnEvent = rset.getBoolean("use_on_event");
                return s;
            }
        }.select(false);
    }

    public static EventSubscription findById(Connection conn, int id) {
        Collection c = find(conn, "SELECT * FROM event_subscription WHERE event_subscription_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (EventSubscription) c.iterator().next();
    }

    /** The subscriptions to the type that are not paused. */
    public static Collection findActiveSubscriptionsByEventTypeId(Connection conn, int eventTypeId) {
        // Selecting s.* keeps the join's columns out of find's mapper. The inner join leaves out
        // subscriptions with no link to this type.
        return find(conn, "SELECT s.* FROM event_subscription s JOIN event_subscription_event e "
                + "ON e.event_subscription_id = s.event_subscription_id WHERE e.event_type_id = ? AND s.paused = FALSE "
                + "ORDER BY s.event_subscription_id", new Object[] { Integer.valueOf(eventTypeId) });
    }

    public static EventSubscription createEventSubscription(Connection conn, int eventConsumerId, String name,
            boolean paused, boolean useOnEvent) {
        // The generated key is used to reread the row.
        int id = new SqlStatementTemplate(conn, "INSERT INTO event_subscription (event_consumer_id, name, paused, "
                + "use_on_event) VALUES (?, ?, ?, ?)", new Object[] { Integer.valueOf(eventConsumerId), name,
                Boolean.valueOf(paused), Boolean.valueOf(useOnEvent) }) {
        }.insert();
        // Returns the stored row, not the arguments.
        return findById(conn, id);
    }

    /** Deletes the subscription with its event types and filters. */
    public static void delete(Connection conn, int id) {
        new SqlStatementTemplate(conn, "DELETE FROM event_subscription WHERE event_subscription_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
    }

    public void update(Connection conn) {
        // Only the paused flag is written back.
        new SqlStatementTemplate(conn, "UPDATE event_subscription SET paused = ? WHERE event_subscription_id = ?",
                new Object[] { Boolean.valueOf(paused), Integer.valueOf(id) }) {
        }.update();
    }

    /** The consumer, as the workflow or Java consumer that its type says. */
    public DcmObject getEventConsumer(Connection conn) {
        // The generic object is loaded first to learn its type and name.
        DcmObject o = DcmObject.findDcmObjectById(conn, false, eventConsumerId);
        if (o != null && o.getObjectType() == DcmObjectType.EVENT_CONSUMER_JAVA) {
            // Reloaded through the subclass finder so that its classname field is filled.
            return EventConsumerJava.findByName(conn, o.getName());
        }
        if (o != null && o.getObjectType() == DcmObjectType.EVENT_CONSUMER_WKF) {
            return EventConsumerWkf.findByName(conn, o.getName());
        }
        // Any other type is returned as loaded, and so is null for a missing object.
        return o;
    }

    public int getId() {
        return id;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        // Changes only this object; call update to store it.
        this.paused = paused;
    }

    /** Whether the consumer's own event handler (eventNotify) is called. */
    public boolean isUsingOnEvent() {
        return usingOnEvent;
    }
}
