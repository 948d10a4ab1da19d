/*
 * Loads one dependency row by its primary key into an object with no setters, and can delete that
 * row again. The object carries the source resource, the target id, the relationship name and the
 * qualifier; nothing here creates or changes a dependency.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A dependency of a software resource on a target resource: a named relationship with a qualifier.
 */
public class SoftwareResourceDependency {

    private int resourceDependencyId;

    private int softwareResourceId;

    private int targetId;

    private String relationshipName;

    private String qualifier;

    public static SoftwareResourceDependency findByPrimaryKey(Connection conn, boolean lock, int id) {
        // selectOne applies the caller's lock flag to the read, and the anonymous mapper fills the
        // private fields directly.
        return (SoftwareResourceDependency) new SqlStatementTemplate(conn, "SELECT * FROM software_resource_dependency "
                + "WHERE software_resource_dependency_id = ?", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SoftwareResourceDependency d = new SoftwareResourceDependency();
                // All id columns are read with getInt, so a SQL NULL loads as 0.
                d.resourceDependencyId = rset.getInt("software_resource_dependency_id");
                d.softwareResourceId = rset.getInt("software_resource_id");
                d.targetId = rset.getInt("target_id");
                d.relationshipName = rset.getString("relationship_name");
                d.qualifier = rset.getString("qualifier");
                return d;
            }
        }.selectOne(lock);
    }

    public void delete(Connection conn) {
        // The row is deleted by its loaded primary key only; the source and target resources stay
        // in place.
        new SqlStatementTemplate(conn, "DELETE FROM software_resource_dependency WHERE software_resource_dependency_id = ?",
                new Object[] { Integer.valueOf(resourceDependencyId) }) {
        }.update();
    }

    public int getResourceDependencyId() {
        return resourceDependencyId;
    }

    public int getSoftwareResourceId() {
        return softwareResourceId;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public String getQualifier() {
        return qualifier;
    }
}
