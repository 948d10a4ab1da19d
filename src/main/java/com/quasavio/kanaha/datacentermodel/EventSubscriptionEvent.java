/*
 * Inserts one link row. That row is what makes findActiveSubscriptionsByEventTypeId return the
 * subscription for that event type.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Links a subscription to one event type it receives.
 */
public class EventSubscriptionEvent {

    public static void createEventSubscriptionEvent(Connection conn, int eventSubscriptionId, int eventTypeId) {
        // No check for an existing link is made; each call inserts a row.
        new SqlStatementTemplate(conn, "INSERT INTO event_subscription_event (event_subscription_id, event_type_id) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(eventSubscriptionId), Integer.valueOf(eventTypeId) }) {
        }.update();
    }
}
