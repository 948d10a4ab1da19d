/*
 * Reads script_operand rows through OperandDAO, turning each row's script_source into a script
 * operand.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows of script_operand.
 */
public class ScriptOperandDAO extends OperandDAO {

    public ScriptOperandDAO() {
        super("script_operand", "script_source");
    }

    protected Object newOperand(ResultSet rs) throws SQLException {
        return new ScriptOperand(rs.getString(1));
    }

    public ScriptOperand findByInstructionIdAndName(Connection conn, long instructionId, String name) throws SQLException {
        // Null when none match; otherwise the one with the lowest script_operand_id.
        return (ScriptOperand) findOne(conn, instructionId, name);
    }
}
