/*
 * Reads the VLAN-awareness flag of a server NIC from vlan_endstation_endpoint by NIC id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A server NIC cabled to a switch; a VLAN-aware one takes tagged frames of several VLANs.
 */
public class VlanEndstationEndpoint {

    private boolean vlanAware;

    /**
     * Only vlan_aware is mapped; the NIC id is not kept on the object.
     * VlanSwitchEndpoint.isInTrunkingMode treats a null result like a NIC that is not VLAN-aware.
     */
    public static VlanEndstationEndpoint findById(Connection conn, int nicId) {
        return (VlanEndstationEndpoint) new SqlStatementTemplate(conn,
                "SELECT * FROM vlan_endstation_endpoint WHERE nic_id = ?", new Object[] { Integer.valueOf(nicId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                VlanEndstationEndpoint e = new VlanEndstationEndpoint();
                e.vlanAware = rset.getBoolean("vlan_aware");
                return e;
            }
        }.selectOne(false);
    }

    public boolean isVlanAware() {
        return vlanAware;
    }
}
