/*
 * Reads string_operand rows through OperandDAO, turning each row's string_value into a string
 * operand.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.StringOperand;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows of string_operand.
 */
public class StringOperandDAO extends OperandDAO {

    public StringOperandDAO() {
        super("string_operand", "string_value");
    }

    protected Object newOperand(ResultSet rs) throws SQLException {
        return new StringOperand(rs.getString(1));
    }

    public StringOperand findByInstructionIdAndName(Connection conn, long instructionId, String name) throws SQLException {
        // Null when none match; otherwise the one with the lowest string_operand_id.
        return (StringOperand) findOne(conn, instructionId, name);
    }
}
