/*
 * Models a managed system as a dcm_object row extended by a managed_system row carrying failed and
 * in_maintenance flags. load reads these flags and update writes them, each calling the superclass
 * first. Static finders answer questions about a system given its id, such as its NICs, network
 * interfaces, protocol end points and default end point, mostly through the inherited select that
 * maps rows to the class passed in. Instance methods use the object's own id to find the installed
 * operating system and to test requirements against the system's software capabilities.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * A system that the program manages (servers and other devices); it can be failed or in
 * maintenance.
 */
public class ManagedSystem extends DcmObject {

    private boolean failed;

    private boolean inMaintenance;

    public static ManagedSystem findManagedSystemById(Connection conn, int id) {
        // The join on the shared id means a dcm_object without a managed_system row is not found,
        // and a miss gives null.
        Collection c = select(conn, false, ManagedSystem.class, "SELECT * FROM dcm_object d JOIN managed_system ms "
                + "ON ms.managed_system_id = d.dcm_object_id WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (ManagedSystem) c.iterator().next();
    }

    /** The NICs of the system, by id. */
    public static Collection getNics(Connection conn, int systemId) {
        // Reuses Nic's select prefix, so the appended clause must use its aliases n and d.
        return select(conn, false, Nic.class, Nic.SELECT + " WHERE n.system_id = ? ORDER BY d.dcm_object_id",
                new Object[] { Integer.valueOf(systemId) });
    }

    /** The management interface of the system, else its first managed one with an address; or null. */
    public static NetworkInterface findManagementInterface(Connection conn, int systemId) {
        // Only managed interfaces with an address qualify. Ordering by management descending puts
        // those flagged management first, then the lowest id. Example: managed interfaces 12 (not
        // management) and 15 (management), both with addresses, give 15; without 15, the result is
        // 12.
        Collection c = select(conn, false, NetworkInterface.class, "SELECT * FROM dcm_object d JOIN network_interface ni "
                + "ON ni.network_interface_id = d.dcm_object_id WHERE ni.system_id = ? AND ni.managed AND ni.ipaddress "
                + "IS NOT NULL ORDER BY ni.management DESC, d.dcm_object_id", new Object[] { Integer.valueOf(systemId) });
        return c.isEmpty() ? null : (NetworkInterface) c.iterator().next();
    }

    /** The SAP the system uses by default for the operation type (a DeviceOperationType id), or null. */
    public static DefaultProtocolEndPoint getDefaultProtocolEndPointByOpertionType(Connection conn, int systemId,
            int operationTypeId) {
        return DefaultProtocolEndPoint.find(conn, systemId, operationTypeId);
    }

    /** The system's SAPs of the protocol that serve as host (true) or as client (false), by id; modifiable. */
    public static Collection getProtocolEndPointsByAppProtocolAndHost(Connection conn, int systemId, int appProtocolId,
            boolean host) {
        return select(conn, false, ProtocolEndPoint.class, "SELECT * FROM dcm_object d JOIN protocol_end_point p "
                + "ON p.protocol_end_point_id = d.dcm_object_id WHERE p.managed_system_id = ? AND p.app_protocol_id = ? "
                + "AND p.host = ? ORDER BY d.dcm_object_id", new Object[] { Integer.valueOf(systemId),
                Integer.valueOf(appProtocolId), Boolean.valueOf(host) });
    }

    /** The operating system installed (not pending) on the system: the first module with an os.family, or null. */
    public SoftwareModule getInstalledOs(Connection conn) {
        // The subquery limits modules to those of non-pending installation resources on this
        // system, and EXISTS requires an os.family capability. If several modules match, the first
        // in the collection that find returns is taken.
        Collection c = SoftwareModule.find(conn, false, SoftwareModule.class, " WHERE d.dcm_object_id IN (SELECT "
                + "r.software_module_id FROM software_resource r WHERE r.managed_system_id = ? AND NOT r.pending AND "
                + "r.resource_type = ?) AND EXISTS (SELECT 1 FROM software_capability c WHERE c.software_module_id = "
                + "d.dcm_object_id AND c.name = ?)", new Object[] { Integer.valueOf(getId()),
                Integer.valueOf(SoftwareResourceType.INSTALLATION.getId()), SoftwareCapability.OS_FAMILY });
        return c.isEmpty() ? null : (SoftwareModule) c.iterator().next();
    }

    /** True when the system's capabilities meet the requirements (optional ones only if asked); NICs are not counted. */
    public boolean areRequirementsSatisfied(Connection conn, Requirement[] requirements, int noOfNics,
            boolean checkOptional) {
        Collection capabilities = SoftwareCapability.findByManagedSystemId(conn, getId());
        for (int i = 0; i < requirements.length; i++) {
            // A requirement is checked when it is mandatory or when checkOptional is true, and the
            // first unmet checked one returns false. Example: mandatory A met and optional B unmet
            // gives false with checkOptional, true without it. An empty array gives true.
            if ((checkOptional || !requirements[i].isOptional()) && !requirements[i].isSatisfiedBy(capabilities)) {
                return false;
            }
        }
        return true;
    }

    protected void load(ResultSet rset) throws SQLException {
        // The superclass reads the dcm_object columns first; the flags then come from the same
        // joined row.
        super.load(rset);
        failed = rset.getBoolean("failed");
        inMaintenance = rset.getBoolean("in_maintenance");
    }

    /** Writes the failed and maintenance flags as well as the dcm_object columns. */
    public void update(Connection conn) {
        // The dcm_object columns are written first, then the flags, keyed by the object's id, on
        // the same connection.
        super.update(conn);
        new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(conn, "UPDATE managed_system SET failed = ?, "
                + "in_maintenance = ? WHERE managed_system_id = ?", new Object[] { Boolean.valueOf(failed),
                Boolean.valueOf(inMaintenance), Integer.valueOf(getId()) }) {
        }.update();
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setInMaintenance(boolean inMaintenance) {
        this.inMaintenance = inMaintenance;
    }

    public boolean isInMaintenance() {
        return inMaintenance;
    }
}
