/*
 * Cluster resources are read by id from the common object row joined with their own row; load
 * extends the common mapping with the owning domain's id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * A resource (service, address, disk, ...) that the clustering software of a domain keeps running.
 */
public class ClusterResource extends DcmObject {

    private int clusterDomainId;

    public static ClusterResource findById(Connection conn, int id) {
        Collection c = select(conn, false, ClusterResource.class, "SELECT * FROM dcm_object d JOIN cluster_resource cr "
                + "ON cr.cluster_resource_id = d.dcm_object_id WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (ClusterResource) c.iterator().next();
    }

    protected void load(ResultSet rset) throws SQLException {
        // Reads the common columns through the parent, then the domain id from the same joined
        // row, which is why findById selects every column of both tables.
        super.load(rset);
        // If the column is SQL NULL, getInt gives 0.
        clusterDomainId = rset.getInt("cluster_domain_id");
    }

    public int getClusterDomainId() {
        return clusterDomainId;
    }
}
