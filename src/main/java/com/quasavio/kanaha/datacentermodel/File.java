package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A file of a software resource (e.g. its install path) or of a resource template.
 */
public class File {

    public static void createFile(Connection conn, Integer fileRepositoryId, String name, String path,
            Integer softwareResourceId, String value, String fileType, Integer softwareResourceTemplateId,
            String description, String version) {
        new SqlStatementTemplate(conn, "INSERT INTO file (file_repository_id, name, path, software_resource_id, "
                + "file_value, file_type, software_resource_template_id, description, version) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { fileRepositoryId, name, path, softwareResourceId,
                value, fileType, softwareResourceTemplateId, description, version }) {
        }.update();
    }
}
