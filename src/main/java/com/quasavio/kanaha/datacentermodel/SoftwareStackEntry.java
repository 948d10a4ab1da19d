/*
 * Holds one software_stack_entry row as a module id, an optional installation mechanism id and the
 * row's own id. All lookups go through find, which appends the caller's WHERE fragment to a fixed
 * SELECT and always orders by entry id. The two public lookups each return the first row of that
 * result, or null.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An entry of a software stack: a module, and the installation mechanism fixed for it, if any.
 */
public class SoftwareStackEntry {

    private final int moduleId;

    private final Integer installationMechanismId;

    SoftwareStackEntry(int moduleId, Integer installationMechanismId) {
        this.moduleId = moduleId;
        this.installationMechanismId = installationMechanismId;
    }

    /**
     * Neither final nor set by the constructor: only find fills it, so entries built elsewhere,
     * such as by SoftwareStack.getSoftwareStackEntrys, report 0.
     */
    private int entryId;

    static Collection find(Connection conn, String where, Object[] params) {
        // The where fragment is joined straight after the table name, so it must begin with a
        // space and its own WHERE.
        return new SqlStatementTemplate(conn, "SELECT * FROM software_stack_entry" + where
                + " ORDER BY software_stack_entry_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SoftwareStackEntry e = new SoftwareStackEntry(rset.getInt("software_module_id"),
                        SqlStatementTemplate.getInteger(rset, "software_installation_mechanism_id"));
                e.entryId = rset.getInt("software_stack_entry_id");
                return e;
            }
        }.select(false);
    }

    /** The entry of this id, or null. */
    public static SoftwareStackEntry findById(Connection conn, int entryId) {
        Collection c = find(conn, " WHERE software_stack_entry_id = ?", new Object[] { Integer.valueOf(entryId) });
        return c.isEmpty() ? null : (SoftwareStackEntry) c.iterator().next();
    }

    /** The stack's own entry of the module the product installs, or null. */
    public static SoftwareStackEntry findByStackAndProduct(Connection conn, int stackId, int productId) {
        // The subquery matches the module of the product. If the stack holds that module more than
        // once, the entry with the lowest id wins, because find orders by entry id.
        Collection c = find(conn, " WHERE software_stack_id = ? AND software_module_id IN (SELECT software_module_id "
                + "FROM software_product WHERE software_product_id = ?)",
                new Object[] { Integer.valueOf(stackId), Integer.valueOf(productId) });
        return c.isEmpty() ? null : (SoftwareStackEntry) c.iterator().next();
    }

    public int getEntryId() {
        return entryId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public Integer getInstallationMechanismId() {
        return installationMechanismId;
    }
}
