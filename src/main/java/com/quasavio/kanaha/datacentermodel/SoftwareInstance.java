/*
 * Creates, lists and deletes instance resources, stored as SoftwareResource rows of the instance
 * type. Creation inserts a row and reloads it by id, and deletion locks the row and removes it
 * together with everything below it.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A running instance of installed software (e.g. a server process), below its installation.
 */
public class SoftwareInstance extends SoftwareResource {

    /**
     * Every query here passes this as the resource_type parameter.
     */
    private static final Integer TYPE = Integer.valueOf(SoftwareResourceType.INSTANCE.getId());

    public static SoftwareInstance createSoftwareInstance(Connection conn, Integer id, String name,
            String description, Integer moduleId, int deviceId, Integer parentId, Integer templateId, boolean pending) {
        int resourceId = insert(conn, id, name, description, moduleId, deviceId, parentId, templateId, null, TYPE,
                null, pending);
        return (SoftwareInstance) findOne(conn, false, SoftwareInstance.class, " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(resourceId) });
    }

    /** The instances directly below the resource. */
    public static Collection findByParentResource(Connection conn, Integer parentId) {
        // Only direct children of the instance type match; instances deeper in the tree, and other
        // resource types under the same parent, are left out.
        return find(conn, false, SoftwareInstance.class, " WHERE r.parent_resource_id = ? AND r.resource_type = ?",
                new Object[] { parentId, TYPE });
    }

    public static void delete(Connection conn, int id) throws DataCenterException {
        // The read is locked. A missing id and a resource of another type both raise the not-found
        // error naming SoftwareInstance and the id.
        SoftwareResource instance = findOne(conn, true, SoftwareInstance.class,
                " WHERE d.dcm_object_id = ? AND r.resource_type = ?", new Object[] { Integer.valueOf(id), TYPE });
        if (instance == null) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "SoftwareInstance", String.valueOf(id) });
        }
        instance.delete(conn);
    }
}
