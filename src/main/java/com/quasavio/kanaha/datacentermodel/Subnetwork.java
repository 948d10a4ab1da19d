/*
 * Reads one subnetwork row into its name, address and netmask, and passes allocation-history
 * lookups to AddressAllocationHistory by subnetwork and NIC id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * An IP subnetwork; it keeps the history of the addresses it allocated.
 */
public class Subnetwork {

    private String name;

    private String ipaddress;

    private String netmask;

    /** The subnetwork of this id, or null. */
    public static Subnetwork findById(Connection conn, int id) {
        // Columns are read by position (1 name, 2 ipaddress, 3 netmask), so reordering the SELECT
        // list means reordering these reads too.
        return (Subnetwork) new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(conn, "SELECT name, "
                + "ipaddress, netmask FROM subnetwork WHERE subnetwork_id = ?", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(java.sql.ResultSet rset) throws java.sql.SQLException {
                Subnetwork s = new Subnetwork();
                s.name = rset.getString(1);
                s.ipaddress = rset.getString(2);
                s.netmask = rset.getString(3);
                return s;
            }
        }.selectOne(false);
    }

    public String getName() {
        return name;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public String getNetmask() {
        return netmask;
    }

    /** The addresses of the subnetwork allocated to the NIC, oldest first. */
    public static Collection getAddressAllocationHistoryByNic(Connection conn, int subnetworkId, int nicId) {
        // Only delegates: the result, and its order, come from
        // AddressAllocationHistory.findBySubnetworkAndNic.
        return AddressAllocationHistory.findBySubnetworkAndNic(conn, subnetworkId, nicId);
    }
}
