/*
 * Loads resource templates by several keys, adds parameters, and makes deep copies. A definition
 * template belongs to a module and is not used as is: getInstanceLevelTemplate copies it through
 * clone, which calls the recursive copy. copy inserts a new template row, copies the template's
 * parameters and files to it with INSERT ... SELECT, and then copies each child under the new id,
 * so the result is a separate tree. Only the resource device model can be written back after
 * loading.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Describes the software resources to make for a module: a tree of templates, each of a resource
 * type, with parameters and files. A module's definition templates are copied (to instance level)
 * before resources are made from them.
 */
public class SoftwareResourceTemplate {

    private int id;

    private String name;

    private int softwareResourceType;

    private Integer softwareModuleId;

    private Integer resourceDeviceModelId;

    /**
     * getInstanceLevelTemplate uses this to decide whether the template is copied before use.
     */
    private boolean definition;

    private Integer brokerId;

    /**
     * The where text goes into the SQL unchanged and must not begin with WHERE, which this method
     * adds; results are ordered by template id.
     */
    private static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM software_resource_template WHERE " + where
                + " ORDER BY software_resource_template_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SoftwareResourceTemplate t = new SoftwareResourceTemplate();
                t.id = rset.getInt("software_resource_template_id");
                t.name = rset.getString("name");
                t.softwareResourceType = rset.getInt("software_resource_type");
                t.softwareModuleId = SqlStatementTemplate.getInteger(rset, "software_module_id");
                t.resourceDeviceModelId = SqlStatementTemplate.getInteger(rset, "resource_device_model_id");
                t.definition = rset.getBoolean("definition");
                t.brokerId = SqlStatementTemplate.getInteger(rset, "license_broker_id");
                return t;
            }
        }.select(lock);
    }

    public static SoftwareResourceTemplate findById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, "software_resource_template_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (SoftwareResourceTemplate) c.iterator().next();
    }

    /** The module's default definition template, or null. */
    public static SoftwareResourceTemplate findDefaultDefinitionTemplate(Connection conn, boolean lock, Integer moduleId) {
        // Only root templates marked both as definition and as default match; if several do, the
        // lowest id is returned.
        Collection c = find(conn, lock, "software_module_id = ? AND definition AND default_template "
                + "AND parent_template_id IS NULL", new Object[] { moduleId });
        return c.isEmpty() ? null : (SoftwareResourceTemplate) c.iterator().next();
    }

    /** The module's definition templates (roots only). */
    public static Collection findAllDefinitionTemplates(Connection conn, boolean lock, Integer moduleId) {
        // Child templates are not returned here; they are reached through findByParentTemplate.
        return find(conn, lock, "software_module_id = ? AND definition AND parent_template_id IS NULL",
                new Object[] { moduleId });
    }

    /**
     * Returns direct children only; copy walks them one level at a time.
     */
    public static Collection findByParentTemplate(Connection conn, boolean lock, Integer parentId) {
        return find(conn, lock, "parent_template_id = ?", new Object[] { parentId });
    }

    public static Collection findByResourceDeviceModel(Connection conn, boolean lock, Integer deviceModelId) {
        return find(conn, lock, "resource_device_model_id = ?", new Object[] { deviceModelId });
    }

    /** Writes the resource device model back; it is the one field changed after creation. */
    public void update(Connection conn) {
        // Call this after setResourceDeviceModelId, since the setter alone changes only the
        // object.
        new SqlStatementTemplate(conn, "UPDATE software_resource_template SET resource_device_model_id = ? "
                + "WHERE software_resource_template_id = ?", new Object[] { resourceDeviceModelId, Integer.valueOf(id) }) {
        }.update();
    }

    public Collection getChildrenTemplates(Connection conn, boolean lock) {
        return findByParentTemplate(conn, lock, Integer.valueOf(id));
    }

    public TemplateParam getParam(Connection conn, boolean lock, String paramName) {
        return TemplateParam.findByTemplateAndName(conn, lock, id, paramName);
    }

    public void createTemplateParam(Connection conn, String paramName, String value, boolean hidden) {
        // The parameter is attached to this template by its id.
        new SqlStatementTemplate(conn, "INSERT INTO template_param (software_resource_template_id, name, param_value, "
                + "hidden) VALUES (?, ?, ?, ?)", new Object[] { Integer.valueOf(id), paramName, value, Boolean.valueOf(hidden) }) {
        }.update();
    }

    /** A definition template is copied; any other template is already at instance level. */
    public SoftwareResourceTemplate getInstanceLevelTemplate(Connection conn) {
        // Each call on a definition template makes a new copy; no earlier copy is reused.
        return definition ? clone(conn) : this;
    }

    /** A copy (not a definition) of the template, its parameters, files and children. */
    public SoftwareResourceTemplate clone(Connection conn) {
        // copy starts with no parent id, so the root copy is attached to the same parent as the
        // original, if the original has one.
        return findById(conn, false, copy(conn, null));
    }

    private int copy(Connection conn, Integer parentId) {
        // insert() returns the id of the new row. For a child, parentId is the id of the new
        // parent copy; for the root, the original's parent is read from the table.
        int copyId = new SqlStatementTemplate(conn, "INSERT INTO software_resource_template (name, software_resource_type, "
                + "software_module_id, parent_template_id, resource_device_model_id) VALUES (?, ?, ?, ?, ?)",
                new Object[] { name, Integer.valueOf(softwareResourceType), softwareModuleId,
                        parentId != null ? parentId : getParentTemplateId(conn), resourceDeviceModelId }) {
        }.insert();
        // Both copies below take the new id first and select rows of the original id second.
        Object[] ids = new Object[] { Integer.valueOf(copyId), Integer.valueOf(id) };
        // Parameters are copied with their values and hidden flags.
        new SqlStatementTemplate(conn, "INSERT INTO template_param (software_resource_template_id, name, param_value, "
                + "hidden) SELECT ?, name, param_value, hidden FROM template_param WHERE software_resource_template_id = ?", ids) {
        }.update();
        // File rows are duplicated, and each copy keeps the same repository id, path and value as
        // the original row.
        new SqlStatementTemplate(conn, "INSERT INTO file (software_resource_template_id, file_repository_id, name, path, "
                + "file_value, file_type, description, version) SELECT ?, file_repository_id, name, path, file_value, "
                + "file_type, description, version FROM file WHERE software_resource_template_id = ?", ids) {
        }.update();
        // Children are read from the original and copied under copyId, and the recursion stops at
        // templates that have no children. For example, a root with two children and one
        // grandchild inserts four template rows.
        for (Iterator it = getChildrenTemplates(conn, false).iterator(); it.hasNext();) {
            ((SoftwareResourceTemplate) it.next()).copy(conn, Integer.valueOf(copyId));
        }
        return copyId;
    }

    Integer getParentTemplateId(Connection conn) {
        // The parent is read from the table because the loaded object does not keep it.
        return (Integer) new SqlStatementTemplate(conn, "SELECT parent_template_id FROM software_resource_template "
                + "WHERE software_resource_template_id = ?", new Object[] { Integer.valueOf(id) }) {
        }.selectOne(false);
    }

    public int getId() {
        return id;
    }

    public int getSoftwareResourceType() {
        return softwareResourceType;
    }

    public Integer getSoftwareModuleId() {
        return softwareModuleId;
    }

    public Integer getResourceDeviceModelId() {
        return resourceDeviceModelId;
    }

    public void setResourceDeviceModelId(Integer resourceDeviceModelId) {
        this.resourceDeviceModelId = resourceDeviceModelId;
    }

    /** The licence broker of the software made from the template, or null. */
    public Integer getBrokerId() {
        return brokerId;
    }

    public LicenseBroker getLicenseBroker(Connection conn) {
        return brokerId == null ? null : LicenseBroker.findById(conn, brokerId);
    }

    public SoftwareModule getSoftwareModule(Connection conn, boolean lock) {
        // The module is loaded with the caller's lock flag; the result is null when the template
        // has no module.
        return softwareModuleId == null ? null : SoftwareModule.findById(conn, lock, softwareModuleId.intValue());
    }
}
