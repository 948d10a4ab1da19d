/*
 * Creates, deletes and evaluates the filter expressions of event subscriptions. A filter row has a
 * type code, and its parameter rows hold the accepted component ids as text. applyEventFilterXpr
 * loads every filter of a subscription and rejects the event at the first filter it does not pass.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A filter of a subscription: an event passes it when its source (type 1) or reporter (type 2)
 * component id is one of the filter's parameters. An event reaches a subscription only when it
 * passes all of the subscription's filters.
 */
public class EventFilterXpr {

    /**
     * The type codes stored in event_filter_xpr_type_id.
     */
    public static final int SOURCE_ID_IN = 1;

    public static final int REPORTER_ID_IN = 2;

    private int id;

    public static EventFilterXpr createEventFilterXpr(Connection conn, int eventSubscriptionId, int typeId) {
        EventFilterXpr xpr = new EventFilterXpr();
        // The generated key is kept so that parameters can then be added through
        // createEventFilterXprParam.
        xpr.id = new SqlStatementTemplate(conn, "INSERT INTO event_filter_xpr (event_subscription_id, "
                + "event_filter_xpr_type_id) VALUES (?, ?)", new Object[] { Integer.valueOf(eventSubscriptionId),
                Integer.valueOf(typeId) }) {
        }.insert();
        return xpr;
    }

    public static void createEventFilterXprParam(Connection conn, int eventFilterXprId, String value) {
        // Values are stored as text; to match, they must equal Integer.toString of a component id.
        new SqlStatementTemplate(conn, "INSERT INTO event_filter_xpr_param (event_filter_xpr_id, param_value) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(eventFilterXprId), value }) {
        }.update();
    }

    public static void delete(Connection conn, int eventFilterXprId) {
        new SqlStatementTemplate(conn, "DELETE FROM event_filter_xpr WHERE event_filter_xpr_id = ?",
                new Object[] { Integer.valueOf(eventFilterXprId) }) {
        }.update();
    }

    /** Whether an event of these source and reporter ids passes all filters of the subscription. */
    public static boolean applyEventFilterXpr(Connection conn, int eventSubscriptionId, int sourceId, int reporterId) {
        // Each row becomes an int pair: the filter id, then its type code.
        Collection filters = new SqlStatementTemplate(conn, "SELECT event_filter_xpr_id, event_filter_xpr_type_id "
                + "FROM event_filter_xpr WHERE event_subscription_id = ?", new Object[] { Integer.valueOf(eventSubscriptionId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return new int[] { rset.getInt(1), rset.getInt(2) };
            }
        }.select(false);
        for (Iterator it = filters.iterator(); it.hasNext();) {
            int[] filter = (int[]) it.next();
            // A filter of any other type fails the event outright, so one unknown filter blocks
            // the whole subscription.
            boolean known = filter[1] == SOURCE_ID_IN || filter[1] == REPORTER_ID_IN;
            // Every type other than SOURCE_ID_IN picks the reporter id; unknown types are already
            // rejected through known.
            int value = filter[1] == SOURCE_ID_IN ? sourceId : reporterId;
            // With no getValueObject override, each element is the single selected column, as with
            // the requirement ids in HostPlatform, so params holds the param_value strings.
            Collection params = new SqlStatementTemplate(conn, "SELECT param_value FROM event_filter_xpr_param "
                    + "WHERE event_filter_xpr_id = ?", new Object[] { Integer.valueOf(filter[0]) }) {
            }.select(false);
            // Matching compares decimal strings. A source id of 42 passes a filter whose
            // parameters include "42", but not one holding "042" or " 42".
            if (!known || !params.contains(Integer.toString(value))) {
                return false;
            }
        }
        // With no filters at all the loop never runs, so a subscription without filters accepts
        // every event of its types.
        return true;
    }

    public int getId() {
        return id;
    }
}
