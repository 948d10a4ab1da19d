/*
 * Loads a module's installation mechanisms and changes their priority. A private find builds the
 * query from a WHERE fragment and maps each row to an object holding the mechanism id, the
 * optional product id and the priority. Every result is ordered by priority and then by id, so
 * callers can try mechanisms in the returned order. Only the priority can be written back, by
 * calling setPriority and then update.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A way to install a module: through an installable (product), or, with none, as a stack of its
 * entries. Mechanisms are tried by priority, lowest first.
 */
public class SoftwareInstallationMechanism {

    private int mechanismId;

    /**
     * Read through SqlStatementTemplate.getInteger, unlike the int columns, because this column
     * may be empty.
     */
    private Integer productId;

    private int priority;

    /**
     * The where text is concatenated into the SQL as is and must not start with WHERE, which this
     * method adds; values go in params. With equal priorities, the lower mechanism id comes first.
     */
    private static Collection find(Connection conn, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM software_installation_mechanism WHERE " + where
                + " ORDER BY priority, software_installation_mechanism_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SoftwareInstallationMechanism m = new SoftwareInstallationMechanism();
                m.mechanismId = rset.getInt("software_installation_mechanism_id");
                m.productId = SqlStatementTemplate.getInteger(rset, "software_product_id");
                m.priority = rset.getInt("priority");
                return m;
            }
        }.select(false);
    }

    public static SoftwareInstallationMechanism findByMechanismId(Connection conn, int mechanismId) {
        Collection c = find(conn, "software_installation_mechanism_id = ?", new Object[] { Integer.valueOf(mechanismId) });
        // The id is the key, so at most one row matches; null when none does.
        return c.isEmpty() ? null : (SoftwareInstallationMechanism) c.iterator().next();
    }

    /** The mechanisms of the module, by priority. */
    public static Collection findByModuleId(Connection conn, int moduleId) {
        return find(conn, "software_module_id = ?", new Object[] { Integer.valueOf(moduleId) });
    }

    /**
     * Only the priority is written, keyed by the mechanism id; the product and module links are
     * never changed here.
     */
    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE software_installation_mechanism SET priority = ? WHERE "
                + "software_installation_mechanism_id = ?", new Object[] { Integer.valueOf(priority), Integer.valueOf(mechanismId) }) {
        }.update();
    }

    public int getMechanismId() {
        return mechanismId;
    }

    public Integer getProductId() {
        return productId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Changes only the object; update must be called to store the new value.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
