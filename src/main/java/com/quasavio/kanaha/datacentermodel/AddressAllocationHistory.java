/*
 * Lists, for one subnetwork and one NIC, the IP addresses recorded in address_allocation_history,
 * as value objects that carry only the address.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An IP address of a subnetwork once allocated to a NIC.
 */
public class AddressAllocationHistory {

    private String ipaddress;

    static Collection findBySubnetworkAndNic(Connection conn, int subnetworkId, int nicId) {
        // Rows are ordered by address_allocation_history_id, so the order is fixed from one call
        // to the next.
        return new SqlStatementTemplate(conn, "SELECT ipaddress FROM address_allocation_history "
                + "WHERE subnetwork_id = ? AND nic_id = ? ORDER BY address_allocation_history_id",
                new Object[] { Integer.valueOf(subnetworkId), Integer.valueOf(nicId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                AddressAllocationHistory h = new AddressAllocationHistory();
                h.ipaddress = rset.getString(1);
                return h;
            }
        }.select(false);
    }

    public String getIpaddress() {
        return ipaddress;
    }
}
