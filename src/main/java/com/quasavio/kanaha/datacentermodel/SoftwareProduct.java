/*
 * Loads installables from the DCM object and product tables and links each one to the module it
 * installs, its package file and its requirements. supersedesRequirements compares the requirement
 * lists of two installables to decide whether one is strictly more demanding than the other.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A software installable: what installs a software module (a package, an image), with its own
 * installation requirements.
 */
public class SoftwareProduct extends DcmObject {

    /**
     * Read with getInt, so a NULL module column loads as 0.
     */
    private int moduleId;

    private String locale;

    public static SoftwareProduct findById(Connection conn, int id) {
        Collection c = select(conn, false, SoftwareProduct.class, "SELECT * FROM dcm_object d JOIN software_product p "
                + "ON p.software_product_id = d.dcm_object_id WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (SoftwareProduct) c.iterator().next();
    }

    /** The module that the installable installs, or null for an unknown installable. */
    public static SoftwareModule getSoftwareModule(Connection conn, int installableId) {
        SoftwareProduct p = findById(conn, installableId);
        // This takes two lookups: the product row for its module id, then the module itself,
        // loaded without a lock.
        return p == null ? null : SoftwareModule.findById(conn, false, p.moduleId);
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        moduleId = rset.getInt("software_module_id");
        locale = rset.getString("locale");
        installPath = rset.getString("install_path");
    }

    private String installPath;

    public String getInstallPath() {
        return installPath;
    }

    /** The installable's package file, or null. */
    public File getFile(Connection conn, boolean lock) throws SQLException {
        // The file is found by this installable's DCM object id.
        return File.findBySoftwareResourceId(conn, lock, getId());
    }

    public Collection getRequirements(Connection conn) {
        return Requirement.find(conn, "SELECT q.* FROM requirement q JOIN software_installable_requirement ir ON "
                + "ir.requirement_id = q.requirement_id WHERE ir.software_product_id = ? ORDER BY q.requirement_id",
                new Object[] { Integer.valueOf(getId()) });
    }

    /**
     * True when this installable asks for more than the other one: it has a requirement of each
     * name the other has, with no more values, and has more requirements.
     */
    public boolean supersedesRequirements(Connection conn, SoftwareProduct other) {
        Collection mine = getRequirements(conn);
        Collection theirs = other.getRequirements(conn);
        // The size is checked first: with equal or fewer requirements this installable cannot ask
        // for more, so 2 against 2 returns false at once.
        if (mine.size() <= theirs.size()) {
            return false;
        }
        for (Iterator it = theirs.iterator(); it.hasNext();) {
            Requirement r = (Requirement) it.next();
            boolean covered = false;
            for (Iterator m = mine.iterator(); m.hasNext() && !covered;) {
                Requirement q = (Requirement) m.next();
                // One of mine covers one of theirs when the names match ignoring case and either
                // theirs has no value options or mine has options that all appear among theirs.
                // For example, with theirs {a, b, c}, mine {a, b} covers it and mine {a, d} does
                // not; mine with no options never covers theirs when theirs has options.
                covered = q.getName().equalsIgnoreCase(r.getName())
                        && (r.getValueOptions().isEmpty() || !q.getValueOptions().isEmpty()
                                && r.getValueOptions().containsAll(q.getValueOptions()));
            }
            // A single uncovered requirement is enough to return false.
            if (!covered) {
                return false;
            }
        }
        return true;
    }

    public String getLocale() {
        return locale;
    }
}
