/*
 * Loads software stacks as DCM objects joined to software_stack rows, and reads a stack's ordered
 * entries as SoftwareStackEntry values. findChildStacks ties the two together. It reads a stack's
 * entries, then asks findSoftwareStackById about each entry's module. That lookup yields null for
 * a module with no software_stack row, so only entries that are stacks are kept.
 */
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
        // The inner join drops objects that have no software_stack row, so the id of a plain
        // module gives an empty collection and therefore null.
        Collection c = find(conn, lock, SoftwareStack.class, " JOIN software_stack s ON s.software_stack_id = "
                + "d.dcm_object_id WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (SoftwareStack) c.iterator().next();
    }

    private int stackType;

    private String description;

    /** The stacks that are entries of the stack, and with nested, their entries that are stacks too. */
    public static Collection findChildStacks(Connection conn, int stackId, boolean nested) {
        Collection result = new java.util.ArrayList();
        for (java.util.Iterator it = getSoftwareStackEntrys(conn, stackId).iterator(); it.hasNext();) {
            // Each entry is looked up without a lock, and a module that is not a stack comes back
            // null and is skipped.
            SoftwareStack child = findSoftwareStackById(conn, false, ((SoftwareStackEntry) it.next()).getModuleId());
            if (child != null) {
                result.add(child);
                if (nested) {
                    // The walk is depth-first, with each child added before its own children. For
                    // stack A with entries B and C, where B holds D, a nested call gives B, D, C,
                    // while a call without nested gives B, C.
                    result.addAll(findChildStacks(conn, child.getId(), true));
                }
            }
        }
        return result;
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        stackType = rset.getInt("stack_type");
        description = rset.getString("description");
    }

    public int getStackType() {
        return stackType;
    }

    public String getDescription() {
        return description;
    }

    /** The entries of the stack, in order; none for a module that is not a stack. */
    public static Collection getSoftwareStackEntrys(Connection conn, int stackId) {
        // ORDER BY software_stack_entry_id gives the entry order that callers rely on. Entries
        // built here never get an entry id, so getEntryId on them returns 0.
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
