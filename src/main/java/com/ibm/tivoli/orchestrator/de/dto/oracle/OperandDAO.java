/*
 * Provides the query shared by the operand tables. A subclass names its table and columns and
 * supplies newOperand, which builds one object from the current row. It then exposes findOne or
 * findMany with a typed cast.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rows of one kind of instruction operand, found by instruction and operand name in stored order.
 */
abstract class OperandDAO {

    /**
     * Built once per instance: e.g. table string_operand gives ORDER BY string_operand_id, so each
     * table needs a key column named after it plus _id.
     */
    private final String select;

    OperandDAO(String table, String columns) {
        select = "SELECT " + columns + " FROM " + table + " WHERE instruction_id = ? AND name = ? ORDER BY " + table + "_id";
    }

    /**
     * Columns are numbered in the order the subclass listed them, starting at 1.
     */
    protected abstract Object newOperand(ResultSet rs) throws SQLException;

    Collection findMany(Connection conn, long instructionId, String name) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(select);
        try {
            ps.setLong(1, instructionId);
            ps.setString(2, name);
            ResultSet rs = ps.executeQuery();
            Collection result = new ArrayList();
            while (rs.next()) {
                result.add(newOperand(rs));
            }
            return result;
        } finally {
            ps.close();
        }
    }

    /** The first operand of the name, or null. */
    Object findOne(Connection conn, long instructionId, String name) throws SQLException {
        Collection c = findMany(conn, instructionId, name);
        // Since rows are sorted by the table's id, this is the operand with the lowest id.
        return c.isEmpty() ? null : c.iterator().next();
    }
}
