/*
 * Searches the source_code of saved workflows for a name, using an Oracle REGEXP_LIKE query, and
 * returns the names of matching workflows sorted by name. Both public finders run the same search,
 * so a workflow name and a Java class name are matched the same way.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Where saved workflows call another workflow or a Java class. The compiler keeps no statements,
 * so a call is found in the workflows' source: the name as a whole word.
 */
public class ReferenceOperandDAO {

    /** Names of the other workflows whose source calls the workflow. */
    public Collection findByWorkflowName(Connection conn, String workflowName) throws SQLException {
        return findReferences(conn, workflowName);
    }

    /** Names of the workflows whose source calls the Java class. */
    public Collection findByJavaName(Connection conn, String javaClassName) throws SQLException {
        return findReferences(conn, javaClassName);
    }

    private static Collection findReferences(Connection conn, String name) throws SQLException {
        // name <> ? leaves out the workflow whose name equals the searched name, so its own source
        // is not counted.
        PreparedStatement ps = conn.prepareStatement("SELECT name FROM workflow WHERE name <> ?"
                + " AND REGEXP_LIKE(source_code, ?) ORDER BY name");
        try {
            ps.setString(1, name);
            // Pattern.quote keeps characters such as dots in the name literal. The groups require
            // the name to start the text or follow a character that is neither a word character
            // nor a dot, and to end the same way, so Foo counts in call Foo( but not in FooBar or
            // a.Foo.
            ps.setString(2, "(^|[^\\w.])" + Pattern.quote(name) + "($|[^\\w.])");
            ResultSet rs = ps.executeQuery();
            Collection names = new ArrayList();
            while (rs.next()) {
                names.add(rs.getString(1));
            }
            return names;
        } finally {
            ps.close();
        }
    }
}
