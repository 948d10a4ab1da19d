package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Software installed on a device through an installable; the root of the device's resources of
 * that software.
 */
public class SoftwareInstallation extends SoftwareResource {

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
        SoftwareResource installation = findOne(conn, true, SoftwareInstallation.class,
                " WHERE d.dcm_object_id = ? AND r.resource_type = ?", new Object[] { Integer.valueOf(id), TYPE });
        if (installation == null) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "SoftwareInstallation", String.valueOf(id) });
        }
        installation.delete(conn);
    }
}
