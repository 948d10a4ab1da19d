/*
 * Reads one event_type row, by id or by qualified name, into an object holding its id, short name
 * and parent id. Both finders share find, which joins a fixed where fragment into the query and
 * binds the single value.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A kind of event; the types form a tree through their parent, and a type is found by its
 * qualified name.
 */
public class EventType {

    private int id;

    private String name;

    private Integer parentEventTypeId;

    private static EventType find(Connection conn, String where, Object value) {
        // The where fragment comes only from the two finders' constant fragments; the value is
        // bound as a parameter.
        return (EventType) new SqlStatementTemplate(conn, "SELECT * FROM event_type WHERE " + where,
                new Object[] { value }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                EventType t = new EventType();
                t.id = rset.getInt("event_type_id");
                t.name = rset.getString("name");
                // Read as Integer, so a missing parent can come back as null rather than 0.
                t.parentEventTypeId = SqlStatementTemplate.getInteger(rset, "parent_event_type_id");
                return t;
            }
        }.selectOne(false);
    }

    public static EventType findById(Connection conn, int id) {
        return find(conn, "event_type_id = ?", Integer.valueOf(id));
    }

    public static EventType findByQualifiedName(Connection conn, String qualifiedName) {
        // Matches qualified_name, not the name column that getName returns.
        return find(conn, "qualified_name = ?", qualifiedName);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Null (or 0) for a root type. */
    public Integer getParentEventTypeId() {
        return parentEventTypeId;
    }
}
