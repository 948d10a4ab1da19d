/*
 * Loads a Java event consumer by name from dcm_object joined with event_consumer, adding the
 * handling class name to the DcmObject fields.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * An event consumer that handles each event by a Java class (an EventConsumer), given the
 * consumer's properties.
 */
public class EventConsumerJava extends DcmObject {

    private String classname;

    public static EventConsumerJava findByName(Connection conn, String name) {
        // The type_id condition keeps a workflow consumer of the same name from being returned.
        Collection c = select(conn, false, EventConsumerJava.class, "SELECT * FROM dcm_object d JOIN event_consumer e "
                + "ON e.event_consumer_id = d.dcm_object_id WHERE d.name = ? AND d.type_id = ?",
                new Object[] { name, Integer.valueOf(DcmObjectType.EVENT_CONSUMER_JAVA.getId()) });
        return c.isEmpty() ? null : (EventConsumerJava) c.iterator().next();
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        // Read after super.load so that the shared DcmObject columns are set first.
        classname = rset.getString("classname");
    }

    /** The consumer's properties (DcmObjectProperty), of every component. */
    public Collection getProperties(Connection conn) {
        // Properties are looked up by this object's DCM id.
        return DcmObjectProperty.getProperties(conn, getId());
    }

    public String getClassname() {
        return classname;
    }
}
