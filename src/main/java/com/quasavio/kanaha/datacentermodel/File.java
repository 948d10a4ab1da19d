/*
 * Reads the path of a software resource's first file, and inserts file rows with every column
 * given by the caller.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A file of a software resource (e.g. its install path) or of a resource template.
 */
public class File {

    private String path;

    /** The first file of the software resource (or installable), or null. */
    public static File findBySoftwareResourceId(Connection conn, boolean lock, int softwareResourceId) {
        // Ordering by file_id makes the lowest-id file the one returned. The caller's lock flag
        // goes straight to selectOne.
        return (File) new SqlStatementTemplate(conn, "SELECT path FROM file WHERE software_resource_id = ? "
                + "ORDER BY file_id", new Object[] { Integer.valueOf(softwareResourceId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                File f = new File();
                f.path = rset.getString(1);
                return f;
            }
        }.selectOne(lock);
    }

    public String getPath() {
        return path;
    }

    public static void createFile(Connection conn, Integer fileRepositoryId, String name, String path,
            Integer softwareResourceId, String value, String fileType, Integer softwareResourceTemplateId,
            String description, String version) {
        // Every argument is an object, so any of them can be passed as null. FileHelper later
        // copies the rows whose software_resource_template_id is set onto resources made from that
        // template.
        new SqlStatementTemplate(conn, "INSERT INTO file (file_repository_id, name, path, software_resource_id, "
                + "file_value, file_type, software_resource_template_id, description, version) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { fileRepositoryId, name, path, softwareResourceId,
                value, fileType, softwareResourceTemplateId, description, version }) {
        }.update();
    }
}
