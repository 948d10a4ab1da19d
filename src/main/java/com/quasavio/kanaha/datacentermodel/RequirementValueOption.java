/*
 * Reads and adds the offered values of a requirement in their own table. findByRequirement returns
 * them in insertion order, wrapped as objects, and create adds one row without checking for
 * duplicates.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * One of the values offered for a requirement.
 */
public class RequirementValueOption {

    private String optionValue;

    public static Collection findByRequirement(Connection conn, int requirementId) {
        return new SqlStatementTemplate(conn, "SELECT option_value FROM requirement_value_option "
                + "WHERE requirement_id = ? ORDER BY requirement_value_option_id",
                new Object[] { Integer.valueOf(requirementId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                RequirementValueOption o = new RequirementValueOption();
                // The query selects a single column, so it is read by position.
                o.optionValue = rset.getString(1);
                return o;
            }
        }.select(false);
    }

    public static void create(Connection conn, int requirementId, String value) {
        // The generated id is not needed, so update() is used rather than insert().
        new SqlStatementTemplate(conn, "INSERT INTO requirement_value_option (requirement_id, option_value) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(requirementId), value }) {
        }.update();
    }

    public String getOptionValue() {
        return optionValue;
    }
}
