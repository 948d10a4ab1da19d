/*
 * Looks up an analyzer type by id and keeps only its class_name, which names the class that
 * implements that kind of analyzer.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A kind of objective analyzer and the class that implements it (1 application reservation,
 * 2 server reservation).
 */
public class ObjectiveAnalyzerType {

    private String className;

    public static ObjectiveAnalyzerType findById(Connection conn, int id) {
        // The anonymous template maps the matching row, and selectOne(false) reads it with the
        // lock flag off. class_name is the only column taken.
        return (ObjectiveAnalyzerType) new SqlStatementTemplate(conn, "SELECT * FROM objective_analyzer_type "
                + "WHERE objective_analyzer_type_id = ?", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ObjectiveAnalyzerType t = new ObjectiveAnalyzerType();
                t.className = rset.getString("class_name");
                return t;
            }
        }.selectOne(false);
    }

    public String getClassName() {
        return className;
    }
}
