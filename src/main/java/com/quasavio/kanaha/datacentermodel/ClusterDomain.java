/*
 * Reads cluster domains in two ways. A domain is read by id through DcmObject's select helper. The
 * node memberships of a domain are mapped straight from a query into light objects that hold only
 * the node id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A domain of clustering software: its nodes run its cluster resources.
 */
public class ClusterDomain extends DcmObject {

    public static ClusterDomain findById(Connection conn, int id) {
        // Only the common object columns are filled, because the class does not override load.
        Collection c = select(conn, false, ClusterDomain.class, "SELECT * FROM dcm_object d JOIN cluster_domain cd "
                + "ON cd.cluster_domain_id = d.dcm_object_id WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (ClusterDomain) c.iterator().next();
    }

    /** The node memberships (ClusterNodeInClusterDomain) of the domain. */
    public static Collection getClusterNodesInClusterDomain(Connection conn, int clusterDomainId) {
        return new SqlStatementTemplate(conn, "SELECT cluster_node_id FROM cluster_node_in_cluster_domain "
                + "WHERE cluster_domain_id = ? ORDER BY cluster_node_id", new Object[] { Integer.valueOf(clusterDomainId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return new ClusterNodeInClusterDomain(rset.getInt(1));
            }
        }.select(false);
    }
}
