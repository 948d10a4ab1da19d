/*
 * Creates backup rows for software resources according to their templates. createBackupSystems
 * records an installation's backup system. createBackupResources walks from a resource up to its
 * installation and links the resource to every backup system recorded for that installation.
 * Resources are therefore linked only after their installation's backup systems exist.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Backups of software resources, as their templates ask: an installation's template names its
 * backup system (parameter backup-system); a resource whose template has backup = true is backed
 * up by the backup systems of its installation.
 */
public class BackupHelper {

    public static final String BACKUP_SYSTEM = "backup-system";

    public static final String BACKUP = "backup";

    /**
     * Null when the resource has no template id or the template is not found; otherwise whatever
     * the template's getParam returns for the name.
     */
    private static TemplateParam getParam(Connection conn, SoftwareResource resource, String name) {
        Integer templateId = resource.getSoftwareResourceTemplateId();
        SoftwareResourceTemplate template = templateId == null ? null
                : SoftwareResourceTemplate.findById(conn, false, templateId.intValue());
        return template == null ? null : template.getParam(conn, false, name);
    }

    public static void createBackupSystems(Connection conn, SoftwareInstallation installation) {
        TemplateParam system = getParam(conn, installation, BACKUP_SYSTEM);
        // Nothing is inserted when the parameter is missing or has no value.
        if (system != null && system.getValueEx(conn) != null) {
            new SqlStatementTemplate(conn, "INSERT INTO backup_system (software_installation_id, name) VALUES (?, ?)",
                    new Object[] { Integer.valueOf(installation.getId()), system.getValueEx(conn) }) {
            }.update();
        }
    }

    public static void createBackupResources(Connection conn, SoftwareResource resource) {
        TemplateParam backup = getParam(conn, resource, BACKUP);
        // Only "true" counts, in any letter case; a missing parameter or any other value means the
        // resource is not backed up.
        if (backup == null || !"true".equalsIgnoreCase(backup.getValueEx(conn))) {
            return;
        }
        SoftwareResource installation = resource;
        // Walks up the parent chain until it reaches a resource of the INSTALLATION type. For
        // example, a file under a directory under an installation takes two steps; a resource that
        // is itself an installation takes none.
        while (installation != null && !Integer.valueOf(SoftwareResourceType.INSTALLATION.getId()).equals(
                installation.getResourceType())) {
            Integer parentId = installation.getParentResourceId();
            // A missing parent id, or a parent that cannot be found, ends the walk with null, and
            // then no rows are inserted.
            installation = parentId == null ? null : SoftwareResource.findById(conn, false, parentId.intValue());
        }
        if (installation != null) {
            // The INSERT ... SELECT adds one backup_resource row for each backup_system of the
            // installation, so two systems give two rows and none give zero.
            new SqlStatementTemplate(conn, "INSERT INTO backup_resource (backup_system_id, software_resource_id) "
                    + "SELECT backup_system_id, ? FROM backup_system WHERE software_installation_id = ?",
                    new Object[] { Integer.valueOf(resource.getId()), Integer.valueOf(installation.getId()) }) {
            }.update();
        }
    }
}
