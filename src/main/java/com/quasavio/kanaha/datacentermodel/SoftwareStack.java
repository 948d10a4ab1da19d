package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A software module made of other modules (its entries, in order); an entry may be a stack.
 */
public class SoftwareStack extends SoftwareModule {

    /** The stack of this id, or null when the id is not a stack. */
    public static SoftwareStack findSoftwareStackById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, SoftwareStack.class, " JOIN software_stack s ON s.software_stack_id = "
                + "d.dcm_object_id WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (SoftwareStack) c.iterator().next();
    }

    /** The entries of the stack, in order; none for a module that is not a stack. */
    public static Collection getSoftwareStackEntrys(Connection conn, int stackId) {
        return new SqlStatementTemplate(conn, "SELECT software_module_id, software_installation_mechanism_id FROM "
                + "software_stack_entry WHERE software_stack_id = ? ORDER BY software_stack_entry_id",
                new Object[] { Integer.valueOf(stackId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return new SoftwareStackEntry(rset.getInt(1), SqlStatementTemplate.getInteger(rset,
                        "software_installation_mechanism_id"));
            }
        }.select(false);
    }
}
