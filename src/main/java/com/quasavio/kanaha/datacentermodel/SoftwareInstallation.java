/*
 * Creates, finds and deletes installation resources, which are all stored as SoftwareResource rows
 * whose resource type is the installation type held in TYPE. Creation goes through the shared
 * insert, which also records the installable, and then reloads the row by its id. Every lookup
 * adds the type filter, so instances, configurations or other resources on the same system never
 * come back as installations. Deletion first loads the row with a lock and then hands the subtree
 * removal to SoftwareResource.delete.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Software installed on a device through an installable; the root of the device's resources of
 * that software.
 */
public class SoftwareInstallation extends SoftwareResource {

    /**
     * Resolved once when the class loads; every query here passes it as the resource_type
     * parameter.
     */
    private static final Integer TYPE = Integer.valueOf(SoftwareResourceType.INSTALLATION.getId());

    public static SoftwareInstallation createSoftwareInstallation(Connection conn, Integer id, String name,
            String description, Integer moduleId, int deviceId, Integer parentId, Integer installableId,
            Integer templateId, boolean pending) {
        int resourceId = insert(conn, id, name, description, moduleId, deviceId, parentId, templateId, installableId,
                TYPE, null, pending);
        return (SoftwareInstallation) findOne(conn, false, SoftwareInstallation.class, " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(resourceId) });
    }

    /** Deletes the installation with its instances and other resources below it. */
    public static void delete(Connection conn, int id) throws DataCenterException {
        // The read takes a lock before the cascade below runs; an id that exists but belongs to
        // another resource type counts as not found.
        SoftwareResource installation = findOne(conn, true, SoftwareInstallation.class,
                " WHERE d.dcm_object_id = ? AND r.resource_type = ?", new Object[] { Integer.valueOf(id), TYPE });
        if (installation == null) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "SoftwareInstallation", String.valueOf(id) });
        }
        // SoftwareResource.delete removes the children depth first before this row.
        installation.delete(conn);
    }

    /** The installations of the installable on the system. */
    public static java.util.Collection findByManagedSystemIdAndInstallableId(Connection conn, Integer systemId,
            Integer installableId) {
        return find(conn, false, SoftwareInstallation.class, " WHERE r.managed_system_id = ? AND r.software_product_id = ? "
                + "AND r.resource_type = ?", new Object[] { systemId, installableId, TYPE });
    }

    /** The pending installations of the installable on the system. */
    public static java.util.Collection findPendingByInstallableIdAndSystemId(Connection conn, Integer installableId,
            Integer systemId) {
        // The pending flag is compared with TRUE in SQL, so only planned installations that are
        // not yet in place match.
        return find(conn, false, SoftwareInstallation.class, " WHERE r.software_product_id = ? AND r.managed_system_id = ? "
                + "AND r.resource_type = ? AND r.pending = TRUE", new Object[] { installableId, systemId, TYPE });
    }

    /** The pending installation made from the template on the system, or null. */
    public static SoftwareInstallation findPendingByTemplateIdAndSystemId(Connection conn, Integer templateId,
            Integer systemId) {
        // If several pending rows match, findOne keeps the one with the lowest object id, because
        // find orders the results by it.
        return (SoftwareInstallation) findOne(conn, false, SoftwareInstallation.class, " WHERE r.software_resource_template_id = ? "
                + "AND r.managed_system_id = ? AND r.resource_type = ? AND r.pending = TRUE",
                new Object[] { templateId, systemId, TYPE });
    }
}
