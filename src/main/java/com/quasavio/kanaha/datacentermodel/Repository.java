/*
 * Persists a repository as a generic model object plus a repository row keyed by the same id.
 * Reading fills the inherited fields and then the catalogue timestamp. Writing first runs the
 * inherited update and then stores the timestamp, so a change made through the setter reaches the
 * database only once update is called.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A file repository; it keeps when its software catalogue was last refreshed.
 */
public class Repository extends DcmObject {

    private Timestamp lastCatalogUpdate;

    public static Repository findByRepositoryId(Connection conn, int id) {
        Collection c = select(conn, false, Repository.class, "SELECT * FROM dcm_object d JOIN repository r "
                + "ON r.repository_id = d.dcm_object_id WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        // The query matches on the primary key, so there is at most one row; an empty result
        // becomes null rather than an exception.
        return c.isEmpty() ? null : (Repository) c.iterator().next();
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        lastCatalogUpdate = rset.getTimestamp("last_catalog_update");
    }

    public void update(Connection conn) {
        super.update(conn);
        new SqlStatementTemplate(conn, "UPDATE repository SET last_catalog_update = ? WHERE repository_id = ?",
                new Object[] { lastCatalogUpdate, Integer.valueOf(getId()) }) {
        }.update();
    }

    public void setLastCatalogUpdate(Timestamp lastCatalogUpdate) {
        this.lastCatalogUpdate = lastCatalogUpdate;
    }
}
