/*
 * Creates configuration resources by inserting a row through the shared SoftwareResource insert
 * with the configuration resource type, then reading it back by id, so the caller gets the stored
 * values as a SoftwareConfiguration.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

/**
 * The configuration of installed software or of an instance.
 */
public class SoftwareConfiguration extends SoftwareResource {

    public static SoftwareConfiguration createSoftwareConfiguration(Connection conn, Integer id, String name,
            String description, Integer moduleId, int deviceId, Integer parentId, Integer templateId, boolean pending) {
        // A configuration is stored with no installable and no observed state.
        int resourceId = insert(conn, id, name, description, moduleId, deviceId, parentId, templateId, null,
                Integer.valueOf(SoftwareResourceType.CONFIGURATION.getId()), null, pending);
        return (SoftwareConfiguration) findOne(conn, false, SoftwareConfiguration.class, " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(resourceId) });
    }
}
