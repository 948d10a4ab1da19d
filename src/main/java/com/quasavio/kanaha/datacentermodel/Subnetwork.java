package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * An IP subnetwork; it keeps the history of the addresses it allocated.
 */
public class Subnetwork {

    /** The addresses of the subnetwork allocated to the NIC, oldest first. */
    public static Collection getAddressAllocationHistoryByNic(Connection conn, int subnetworkId, int nicId) {
        return AddressAllocationHistory.findBySubnetworkAndNic(conn, subnetworkId, nicId);
    }
}
