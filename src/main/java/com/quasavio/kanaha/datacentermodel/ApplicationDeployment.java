/*
 * Reads and writes the deployment state row of an application, whose key is the application's own
 * id. It also gives the resource broker the application's clusters, and it uses a null result to
 * tell a missing application apart from one without clusters.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The deployment state of an application, keyed by the application's id: whether it has been
 * initialized, and the structure and template it was deployed from.
 */
public class ApplicationDeployment {

    /**
     * Holds the application_deployment_id, which is the same value as the application id passed to
     * findById.
     */
    private int id;

    private boolean initialized;

    /**
     * Kept as Integer so a row without an las_id can keep it empty; the same holds for adtId.
     */
    private Integer lasId;

    private Integer adtId;

    public static ApplicationDeployment findById(Connection conn, int applicationId) {
        return (ApplicationDeployment) new SqlStatementTemplate(conn, "SELECT * FROM application_deployment "
                + "WHERE application_deployment_id = ?", new Object[] { Integer.valueOf(applicationId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ApplicationDeployment ad = new ApplicationDeployment();
                ad.id = rset.getInt("application_deployment_id");
                ad.initialized = rset.getBoolean("initialized");
                ad.lasId = SqlStatementTemplate.getInteger(rset, "las_id");
                ad.adtId = SqlStatementTemplate.getInteger(rset, "adt_id");
                return ad;
            }
        }.selectOne(false);
    }

    /** The clusters of the application, or null when the application is not in the DCM. */
    public static Cluster[] getClustersForResourceBroker(Connection conn, int applicationId) {
        // Null marks an unknown application; an application without clusters gives an empty array
        // instead.
        if (Application.findById(conn, applicationId) == null) {
            return null;
        }
        Collection clusters = Cluster.findByApplicationId(conn, applicationId);
        // The array follows findByApplicationId's order, by tier, for example tiers 1, 2 and 3 in
        // that order.
        return (Cluster[]) clusters.toArray(new Cluster[clusters.size()]);
    }

    public void update(Connection conn) {
        // All three columns are written, so a null lasId or adtId is written as null.
        new SqlStatementTemplate(conn, "UPDATE application_deployment SET initialized = ?, las_id = ?, adt_id = ? "
                + "WHERE application_deployment_id = ?",
                new Object[] { Boolean.valueOf(initialized), lasId, adtId, Integer.valueOf(id) }) {
        }.update();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setLasId(int lasId) {
        this.lasId = Integer.valueOf(lasId);
    }

    public void setAdtId(int adtId) {
        this.adtId = Integer.valueOf(adtId);
    }
}
