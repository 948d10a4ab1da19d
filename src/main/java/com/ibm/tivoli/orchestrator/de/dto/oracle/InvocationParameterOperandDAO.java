/*
 * Reads invocation_parameter_operand rows through the query OperandDAO shares, building each
 * operand from its local name and its expression.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Rows of invocation_parameter_operand.
 */
public class InvocationParameterOperandDAO extends OperandDAO {

    public InvocationParameterOperandDAO() {
        super("invocation_parameter_operand", "local_name, expression");
    }

    protected Object newOperand(ResultSet rs) throws SQLException {
        // Column 1 is local_name and column 2 is expression, the order passed to the superclass
        // constructor.
        return new InvocationParameterOperand(rs.getString(1), rs.getString(2));
    }

    public InvocationParameterOperand findByInstructionIdAndName(Connection conn, long instructionId, String name)
            throws SQLException {
        // Null when none match; when several do, the one with the lowest
        // invocation_parameter_operand_id.
        return (InvocationParameterOperand) findOne(conn, instructionId, name);
    }

    /** All operands of the name, in stored order. */
    public Collection findManyByInstructionIdAndName(Connection conn, long instructionId, String name) throws SQLException {
        return findMany(conn, instructionId, name);
    }
}
