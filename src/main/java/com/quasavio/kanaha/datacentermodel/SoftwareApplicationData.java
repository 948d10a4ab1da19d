/*
 * Creates software application data by inserting a software resource of the application-data type
 * and reading it back by its new id, so the caller gets the stored object.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

/**
 * Data that installed software keeps (e.g. a database).
 */
public class SoftwareApplicationData extends SoftwareResource {

    public static SoftwareApplicationData createSoftwareApplicationData(Connection conn, Integer id, String name,
            String description, Integer moduleId, int deviceId, Integer parentId, Integer templateId, boolean pending) {
        // The two nulls are arguments this kind of resource does not use; the type id marks the
        // row as application data.
        int resourceId = insert(conn, id, name, description, moduleId, deviceId, parentId, templateId, null,
                Integer.valueOf(SoftwareResourceType.APPLICATION_DATA.getId()), null, pending);
        return (SoftwareApplicationData) findOne(conn, false, SoftwareApplicationData.class, " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(resourceId) });
    }
}
