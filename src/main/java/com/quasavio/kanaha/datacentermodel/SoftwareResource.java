/*
 * Provides the base persistence for every kind of software resource. insert writes a DCM object
 * row and a software_resource row of the given type, and the subclasses call insert and then
 * findOne to get a typed object back. Queries are a fixed join of the two tables plus a WHERE
 * fragment, always ordered by object id, so findOne returns the lowest matching id. load, update
 * and delete extend the DcmObject versions with the resource columns, and delete follows the
 * parent links to remove the whole subtree.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Software on a device (installation, instance, configuration, application data), made from a
 * module, often from a resource template. Resources form a tree under the installation; a
 * pending resource is planned but not yet in place.
 */
public class SoftwareResource extends DcmObject {

    private static final String SELECT = "SELECT * FROM dcm_object d JOIN software_resource r "
            + "ON r.software_resource_id = d.dcm_object_id";

    private Integer resourceType;

    private String description;

    private Integer parentResourceId;

    private Integer softwareResourceTemplateId;

    private boolean pending;

    private String observedState;

    private String locale;

    /** Inserts a resource (a given id or a new one; no name: the module's) and returns its id. */
    static int insert(Connection conn, Integer id, String name, String description, Integer moduleId, int deviceId,
            Integer parentId, Integer templateId, Integer installableId, Integer type, String observedState,
            boolean pending) {
        // With no name but a module id, the module's name is used. An unknown module leaves the
        // name null, and when both are null no name is looked up.
        if (name == null && moduleId != null) {
            SoftwareModule module = SoftwareModule.findById(conn, false, moduleId.intValue());
            name = module == null ? null : module.getName();
        }
        int resourceId;
        // A null id lets createDcmObject pick a new id; a given id is used as the object id, and
        // both tables share it as their key.
        if (id == null) {
            resourceId = createDcmObject(conn, DcmObjectType.SOFTWARE_RESOURCE, name);
        } else {
            resourceId = id.intValue();
            createDcmObject(conn, resourceId, DcmObjectType.SOFTWARE_RESOURCE, name);
        }
        // The software_resource row uses the DCM object id as its key, so the DCM object must be
        // created first.
        new SqlStatementTemplate(conn, "INSERT INTO software_resource (software_resource_id, resource_type, "
                + "description, software_module_id, managed_system_id, parent_resource_id, "
                + "software_resource_template_id, software_product_id, observed_state, pending) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(resourceId), type,
                description, moduleId, Integer.valueOf(deviceId), parentId, templateId, installableId,
                observedState, Boolean.valueOf(pending) }) {
        }.update();
        return resourceId;
    }

    /**
     * The where text is appended to the SQL as is and must begin with WHERE, as every caller here
     * passes it.
     */
    static Collection find(Connection conn, boolean lock, Class kind, String where, Object[] params) {
        return select(conn, lock, kind, SELECT + where + " ORDER BY d.dcm_object_id", params);
    }

    /**
     * An empty result gives null; with several matches, only the lowest object id is returned.
     */
    static SoftwareResource findOne(Connection conn, boolean lock, Class kind, String where, Object[] params) {
        Collection c = find(conn, lock, kind, where, params);
        return c.isEmpty() ? null : (SoftwareResource) c.iterator().next();
    }

    public static SoftwareResource createSoftwareResource(Connection conn, Integer id, String name,
            String description, Integer moduleId, int deviceId, Integer parentId, Integer templateId,
            Integer installableId, Integer type, String observedState, boolean pending) {
        // The new row is reloaded as a plain SoftwareResource, not as the subclass that matches
        // its type.
        return findById(conn, false, insert(conn, id, name, description, moduleId, deviceId, parentId, templateId,
                installableId, type, observedState, pending));
    }

    public static SoftwareResource findById(Connection conn, boolean lock, int id) {
        return findOne(conn, lock, SoftwareResource.class, " WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
    }

    /** The resource made from the template, or null. */
    public static SoftwareResource findByResourceTemplate(Connection conn, int templateId) {
        // If the template was used for several resources, only the one with the lowest id is
        // returned.
        return findOne(conn, false, SoftwareResource.class, " WHERE r.software_resource_template_id = ?",
                new Object[] { Integer.valueOf(templateId) });
    }

    /**
     * Only direct children match; delete calls this at each level to reach deeper ones.
     */
    public static Collection findByParentResource(Connection conn, Integer parentId, boolean lock) {
        return find(conn, lock, SoftwareResource.class, " WHERE r.parent_resource_id = ?", new Object[] { parentId });
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        resourceType = SqlStatementTemplate.getInteger(rset, "resource_type");
        description = rset.getString("description");
        parentResourceId = SqlStatementTemplate.getInteger(rset, "parent_resource_id");
        softwareResourceTemplateId = SqlStatementTemplate.getInteger(rset, "software_resource_template_id");
        pending = rset.getBoolean("pending");
        observedState = rset.getString("observed_state");
        locale = rset.getString("locale");
    }

    public void update(Connection conn) {
        // The DcmObject part is written first. After that, only description, pending, observed
        // state and locale are written, so the type, parent, template and module cannot be changed
        // through update.
        super.update(conn);
        new SqlStatementTemplate(conn, "UPDATE software_resource SET description = ?, pending = ?, observed_state = ?, "
                + "locale = ? WHERE software_resource_id = ?", new Object[] { description, Boolean.valueOf(pending),
                observedState, locale, Integer.valueOf(getId()) }) {
        }.update();
    }

    /** Deletes the resource and the resources below it. */
    public void delete(Connection conn) {
        // Children are locked and deleted depth first before this row. For example, deleting an
        // installation that has an instance with a configuration removes the configuration, then
        // the instance, then the installation.
        for (Iterator it = findByParentResource(conn, getIntegerId(), true).iterator(); it.hasNext();) {
            ((SoftwareResource) it.next()).delete(conn);
        }
        super.delete(conn);
    }

    public Integer getResourceType() {
        return resourceType;
    }

    /** The name the resource is shown by (its DCM object name). */
    public String getDisplayName() {
        return getName();
    }


    public Integer getParentResourceId() {
        return parentResourceId;
    }

    public Integer getSoftwareResourceTemplateId() {
        return softwareResourceTemplateId;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getObservedState() {
        return observedState;
    }

    public void setObservedState(String observedState) {
        this.observedState = observedState;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /** The licence allocation that the resource still holds, or null. */
    public static LicenseAllocation getLicenseAllocation(Connection conn, int softwareResourceId) {
        return LicenseAllocation.findOpenBySoftwareResourceId(conn, softwareResourceId);
    }
}
