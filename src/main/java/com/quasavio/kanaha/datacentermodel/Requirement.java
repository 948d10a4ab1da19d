/*
 * Loads requirements together with their accepted values and checks a device's capabilities
 * against them. find maps each requirement row and, for each one, runs a second query for its
 * values, ordered by insertion id, so the value list keeps its creation order. createRequirement
 * writes the requirement row and then one row per value. It then reloads the requirement so that
 * the caller gets the stored state. isSatisfiedBy matches names case-insensitively and values
 * exactly.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A requirement of a module or an installable: a capability of this name with one of the values
 * (any value when none is listed). Optional requirements are checked only on demand.
 */
public class Requirement {

    /**
     * Compared case-insensitively with the enforcement column, so "optional" also counts.
     */
    public static final String OPTIONAL = "OPTIONAL";

    private int id;

    private String name;

    private String requirementType;

    private List valueOptions;

    private boolean hosting;

    private boolean acceptNonExisting;

    private String enforcement;

    /** Requirements selected by SELECT q.* ... (alias q). */
    static Collection find(final Connection conn, String sql, Object[] params) {
        // Callers must alias the requirement table as q and select its columns, because the mapper
        // reads them by name.
        return new SqlStatementTemplate(conn, sql, params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                Requirement r = new Requirement();
                r.id = rset.getInt("requirement_id");
                r.name = rset.getString("name");
                r.requirementType = rset.getString("requirement_type");
                r.hosting = rset.getBoolean("hosting");
                r.acceptNonExisting = rset.getBoolean("accept_non_existing");
                r.enforcement = rset.getString("enforcement");
                // One extra query runs per requirement row. The default mapper of the template
                // yields the bare value strings, which contains() later compares with capability
                // values.
                r.valueOptions = (List) new SqlStatementTemplate(conn, "SELECT requirement_value FROM "
                        + "requirement_value WHERE requirement_id = ? ORDER BY requirement_value_id",
                        new Object[] { Integer.valueOf(r.id) }) {
                }.select(false);
                return r;
            }
        }.select(false);
    }

    public static Requirement findById(Connection conn, int id) {
        Collection c = find(conn, "SELECT q.* FROM requirement q WHERE q.requirement_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Requirement) c.iterator().next();
    }

    public static Requirement createRequirement(Connection conn, String name, String requirementType,
            String[] valueOptions, boolean hosting, boolean acceptNonExisting, String enforcement) {
        // insert() returns the generated requirement id, which every value row below needs, so the
        // requirement row must be written first.
        int id = new SqlStatementTemplate(conn, "INSERT INTO requirement (name, requirement_type, hosting, "
                + "accept_non_existing, enforcement) VALUES (?, ?, ?, ?, ?)", new Object[] { name, requirementType,
                Boolean.valueOf(hosting), Boolean.valueOf(acceptNonExisting), enforcement }) {
        }.insert();
        // A null array is treated like an empty one: no value rows are written, and the
        // requirement then accepts any value.
        for (int i = 0; valueOptions != null && i < valueOptions.length; i++) {
            new SqlStatementTemplate(conn, "INSERT INTO requirement_value (requirement_id, requirement_value) "
                    + "VALUES (?, ?)", new Object[] { Integer.valueOf(id), valueOptions[i] }) {
            }.update();
        }
        // Reading the requirement back fills valueOptions from the rows just inserted, instead of
        // copying the array.
        return findById(conn, id);
    }

    /** True when the capabilities meet this requirement; none of its name meets it only if acceptNonExisting. */
    public boolean isSatisfiedBy(Collection capabilities) {
        boolean exists = false;
        for (Iterator it = capabilities.iterator(); it.hasNext();) {
            SoftwareCapability c = (SoftwareCapability) it.next();
            if (name.equalsIgnoreCase(c.getName())) {
                exists = true;
                // A name can appear in several capabilities, so a mismatch does not stop the loop.
                // For example, with values [2.6] and capabilities os.version=2.4 and
                // os.version=2.6, the second one satisfies the requirement.
                if (valueOptions.isEmpty() || valueOptions.contains(c.getValue())) {
                    return true;
                }
            }
        }
        // If a capability of this name was found but no value matched, the result is false even
        // when acceptNonExisting is set. That flag only helps when the name is absent.
        return !exists && acceptNonExisting;
    }

    public boolean isOptional() {
        return OPTIONAL.equalsIgnoreCase(enforcement);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRequirementType() {
        return requirementType;
    }

    public List getValueOptions() {
        return valueOptions;
    }

    public boolean isHosting() {
        return hosting;
    }

    public boolean isAcceptNonExisting() {
        return acceptNonExisting;
    }

    public String getEnforcement() {
        return enforcement;
    }
}
