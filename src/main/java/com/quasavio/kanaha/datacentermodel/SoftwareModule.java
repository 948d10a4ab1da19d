/*
 * Loads software modules from the DCM object and module tables and answers questions about them
 * from their capabilities and requirements. Capabilities are looked up by name with a linear scan,
 * which gives the OS family, version and service pack. The requirement check pools three sources:
 * the module's own requirements, those of its stack entries, and the capabilities of all of them,
 * which may already meet some requirements. Hosting requirements are picked from the module's own
 * list, and another module tests them against its capabilities with
 * areHostingRequirementsSatisfied.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A piece of software as defined in the DCM (an operating system, an application, a patch, or a
 * stack of modules). It gives capabilities and has functional requirements.
 */
public class SoftwareModule extends DcmObject {

    /**
     * The join means a module is always read together with its DCM object row; callers append a
     * WHERE fragment.
     */
    static final String SELECT = "SELECT * FROM dcm_object d JOIN software_module m ON m.software_module_id = d.dcm_object_id";

    private String locale;

    private boolean patch;

    static Collection find(Connection conn, boolean lock, Class kind, String where, Object[] params) {
        // Results are ordered by object id, so when several rows match, the first element has the
        // lowest id.
        return select(conn, lock, kind, SELECT + where + " ORDER BY d.dcm_object_id", params);
    }

    public static SoftwareModule findById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, SoftwareModule.class, " WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (SoftwareModule) c.iterator().next();
    }

    /** The module as a SoftwareStack when it is a stack. */
    public static SoftwareModule findTypedModuleById(Connection conn, boolean lock, int id) {
        // The stack lookup runs first. A module that is not a stack falls back to a plain
        // SoftwareModule, and an id that matches neither gives null.
        SoftwareStack stack = SoftwareStack.findSoftwareStackById(conn, lock, id);
        return stack != null ? stack : findById(conn, lock, id);
    }

    public static Collection findAll(Connection conn) {
        return find(conn, false, SoftwareModule.class, "", null);
    }

    public static Collection getInstallationMechanisms(Connection conn, int moduleId) {
        return SoftwareInstallationMechanism.findByModuleId(conn, moduleId);
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        locale = rset.getString("locale");
        patch = rset.getBoolean("patch");
    }

    public Collection getCapabilities(Connection conn) {
        return SoftwareCapability.findByModuleId(conn, getId());
    }

    /**
     * The capabilities are reloaded on every call, and the value of the first one whose name
     * matches exactly is returned, or null if none does. With duplicate names, the earlier one in
     * the returned order wins.
     */
    private String getCapability(Connection conn, String name) {
        for (Iterator it = getCapabilities(conn).iterator(); it.hasNext();) {
            SoftwareCapability c = (SoftwareCapability) it.next();
            if (c.getName().equals(name)) {
                return c.getValue();
            }
        }
        return null;
    }

    /** The family of the operating system; DataCenterException when the module is not one. */
    public String getOSFamily(Connection conn) throws DataCenterException {
        // A missing family is reported with the not-found error code, with the capability name and
        // the module id as its arguments.
        String family = getCapability(conn, SoftwareCapability.OS_FAMILY);
        if (family == null) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { SoftwareCapability.OS_FAMILY, String.valueOf(getId()) });
        }
        return family;
    }

    public String getOSVersion(Connection conn) {
        return getCapability(conn, SoftwareCapability.OS_VERSION);
    }

    public String getOSServicePack(Connection conn) {
        return getCapability(conn, SoftwareCapability.OS_SERVICE_PACK);
    }

    /** The functional requirements of the module. */
    public Collection getRequirements(Connection conn) {
        return Requirement.find(conn, "SELECT q.* FROM requirement q JOIN software_module_requirement mr ON "
                + "mr.requirement_id = q.requirement_id WHERE mr.software_module_id = ? ORDER BY q.requirement_id",
                new Object[] { Integer.valueOf(getId()) });
    }

    /**
     * The requirements of the module and, for a stack, of its entries, less those that the
     * capabilities of the module and its entries meet themselves.
     */
    public Requirement[] getAggregatedUnsatisfiedRequirements(Connection conn) {
        List modules = new ArrayList();
        modules.add(this);
        // Entry modules are loaded without a lock and appended after this module.
        for (Iterator it = SoftwareStack.getSoftwareStackEntrys(conn, getId()).iterator(); it.hasNext();) {
            modules.add(findById(conn, false, ((SoftwareStackEntry) it.next()).getModuleId()));
        }
        List requirements = new ArrayList();
        List capabilities = new ArrayList();
        // Requirements and capabilities are pooled across all the modules, so a requirement of one
        // entry can be met by a capability of another.
        for (Iterator it = modules.iterator(); it.hasNext();) {
            SoftwareModule m = (SoftwareModule) it.next();
            requirements.addAll(m.getRequirements(conn));
            capabilities.addAll(m.getCapabilities(conn));
        }
        // Removing through the iterator keeps the loop valid while the list shrinks; the remaining
        // requirements keep the order in which they were gathered.
        for (Iterator it = requirements.iterator(); it.hasNext();) {
            Requirement r = (Requirement) it.next();
            if (r.isSatisfiedBy(capabilities)) {
                it.remove();
            }
        }
        return (Requirement[]) requirements.toArray(new Requirement[requirements.size()]);
    }

    /** The requirements that the module hosting this one must meet. */
    public Requirement[] getHostingRequirements(Connection conn) {
        List hosting = new ArrayList();
        // Only the module's own requirements are filtered; for a stack, the requirements of its
        // entries are not included here.
        for (Iterator it = getRequirements(conn).iterator(); it.hasNext();) {
            Requirement r = (Requirement) it.next();
            if (r.isHosting()) {
                hosting.add(r);
            }
        }
        return (Requirement[]) hosting.toArray(new Requirement[hosting.size()]);
    }

    /** True when this module's capabilities meet every one of the requirements. */
    public boolean areHostingRequirementsSatisfied(Requirement[] requirements, Connection conn) {
        Collection capabilities = getCapabilities(conn);
        // An empty array returns true; the first unmet requirement ends the check with false.
        for (int i = 0; i < requirements.length; i++) {
            if (!requirements[i].isSatisfiedBy(capabilities)) {
                return false;
            }
        }
        return true;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isPatch() {
        return patch;
    }
}
