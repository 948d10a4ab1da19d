/*
 * Copies the file rows of a resource's template onto the resource in a single INSERT ... SELECT.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Gives a software resource the files of the template it was made from.
 */
public class FileHelper {

    public static void createFiles(Connection conn, SoftwareResource resource) {
        // A resource not made from a template has nothing to copy.
        if (resource.getSoftwareResourceTemplateId() == null) {
            return;
        }
        // The copies take the resource id from the first parameter, and
        // software_resource_template_id is not in the column list. Each call inserts another full
        // set of copies.
        new SqlStatementTemplate(conn, "INSERT INTO file (software_resource_id, file_repository_id, name, path, "
                + "file_value, file_type, description, version) SELECT ?, file_repository_id, name, path, file_value, "
                + "file_type, description, version FROM file WHERE software_resource_template_id = ?",
                new Object[] { Integer.valueOf(resource.getId()), resource.getSoftwareResourceTemplateId() }) {
        }.update();
    }
}
