/*
 * Loads a workflow event consumer by name; it adds no fields to DcmObject.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * An event consumer that handles each event by a workflow run (On&lt;Type&gt;Event).
 */
public class EventConsumerWkf extends DcmObject {

    public static EventConsumerWkf findByName(Connection conn, String name) {
        // Same join as EventConsumerJava.findByName, but filtered on the workflow type id; null
        // when absent.
        Collection c = select(conn, false, EventConsumerWkf.class, "SELECT * FROM dcm_object d JOIN event_consumer e "
                + "ON e.event_consumer_id = d.dcm_object_id WHERE d.name = ? AND d.type_id = ?",
                new Object[] { name, Integer.valueOf(DcmObjectType.EVENT_CONSUMER_WKF.getId()) });
        return c.isEmpty() ? null : (EventConsumerWkf) c.iterator().next();
    }
}
