/*
 * Reads the numeric software state of one product on one managed system, selecting only that
 * column and mapping at most one row.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The state of a software product on a device.
 */
public class SoftwareAssociation {

    private int softwareState;

    /** The association of the product with the device, or null. */
    public static SoftwareAssociation findByProductAndManagedSystemId(Connection conn, int productId, int managedSystemId) {
        // The product and system ids together select the association, so selectOne expects at most
        // one row.
        return (SoftwareAssociation) new SqlStatementTemplate(conn, "SELECT software_state FROM software_association "
                + "WHERE software_product_id = ? AND managed_system_id = ?",
                new Object[] { Integer.valueOf(productId), Integer.valueOf(managedSystemId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SoftwareAssociation a = new SoftwareAssociation();
                // The single selected column is read by position.
                a.softwareState = rset.getInt(1);
                return a;
            }
        }.selectOne(false);
    }

    public int getSoftwareState() {
        return softwareState;
    }
}
