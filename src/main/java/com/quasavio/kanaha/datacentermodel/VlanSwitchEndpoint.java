/*
 * Loads and saves the mode and encapsulation type ids of a switch port, sets its native VLAN, and
 * decides whether the port's link forms a trunk. The database check finds the peer at the other
 * end of the cable through SwitchPort, turns type ids into names, and passes four names to the
 * string check. The string check matches the modes against a fixed table and then compares the
 * encapsulations.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The VLAN settings of a switch port: its trunking mode and encapsulation. A link trunks when the
 * modes of both ends negotiate a trunk and their encapsulations agree.
 */
public class VlanSwitchEndpoint {

    /** Mode pairs (either order) that form a trunk; ACCESS never trunks, AUTO needs an active peer. */
    private static final String[][] TRUNKING_MODES = { { "TRUNK", "TRUNK" }, { "TRUNK", "DESIRABLE" },
            { "TRUNK", "AUTO" }, { "TRUNK", "NONEGOTIATE" }, { "NONEGOTIATE", "NONEGOTIATE" },
            { "DESIRABLE", "DESIRABLE" }, { "DESIRABLE", "AUTO" } };

    private int endpointId;

    private int modeTypeId;

    private int encapsulationTypeId;

    public static VlanSwitchEndpoint findById(Connection conn, int endpointId) {
        return (VlanSwitchEndpoint) new SqlStatementTemplate(conn,
                "SELECT * FROM vlan_switch_endpoint WHERE endpoint_id = ?", new Object[] { Integer.valueOf(endpointId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                VlanSwitchEndpoint e = new VlanSwitchEndpoint();
                e.endpointId = rset.getInt("endpoint_id");
                e.modeTypeId = rset.getInt("mode_type_id");
                e.encapsulationTypeId = rset.getInt("encapsulation_type_id");
                return e;
            }
        }.selectOne(false);
    }

    /** Makes the VLAN the endpoint's native VLAN. */
    public static void setSwitchVlanId(Connection conn, int endpointId, int vlanId) {
        // MERGE with KEY (endpoint_id) updates the endpoint's row if one exists and inserts it
        // otherwise, so an endpoint has at most one native VLAN row.
        new SqlStatementTemplate(conn, "MERGE INTO switch_endpoint_in_vlan (endpoint_id, vlan_id) KEY (endpoint_id) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(endpointId), Integer.valueOf(vlanId) }) {
        }.update();
    }

    /** Whether the link from the endpoint to its peer (switch port or server NIC) trunks. */
    public static boolean isInTrunkingMode(Connection conn, int endpointId) {
        VlanSwitchEndpoint local = findById(conn, endpointId);
        SwitchPort port = SwitchPort.findSwitchPortById(conn, endpointId);
        // Any missing piece, including a port with no cabled NIC, counts as not trunking.
        if (local == null || port == null || port.getNicId() == null) {
            return false;
        }
        String peerMode;
        String peerEncapsulation;
        // The peer is tried first as another switch endpoint under the NIC id, and only then as a
        // server NIC.
        VlanSwitchEndpoint peer = findById(conn, port.getNicId().intValue());
        if (peer != null) {
            peerMode = SwitchEndpointModeType.getSwitchEndpointModeType(peer.modeTypeId).getName();
            peerEncapsulation = SwitchEndpointEncapsulationType.getSwitchEndpointEncapsulationType(
                    peer.encapsulationTypeId).getName();
        } else {
            VlanEndstationEndpoint server = VlanEndstationEndpoint.findById(conn, port.getNicId().intValue());
            if (server == null || !server.isVlanAware()) {
                return false;
            }
            // A VLAN-aware server is treated as an AUTO end using DOT1Q. The local port must then
            // be TRUNK or DESIRABLE, with DOT1Q, NEGOTIATE or an encapsulation without a name.
            peerMode = SwitchEndpointModeType.AUTO.getName();
            peerEncapsulation = SwitchEndpointEncapsulationType.DOT1Q.getName();
        }
        return isInTrunkingMode(SwitchEndpointModeType.getSwitchEndpointModeType(local.modeTypeId).getName(),
                SwitchEndpointEncapsulationType.getSwitchEndpointEncapsulationType(local.encapsulationTypeId).getName(),
                peerMode, peerEncapsulation);
    }

    /**
     * Whether two ends with these modes and encapsulations form a trunk (case ignored). The
     * encapsulations agree when equal, when one is NEGOTIATE, or when one is not given.
     */
    public static boolean isInTrunkingMode(String localMode, String localEncapsulation, String peerMode,
            String peerEncapsulation) {
        boolean modes = false;
        // Each pair is tried in both orders, and the loop stops at the first hit. E.g. AUTO
        // against DESIRABLE matches {DESIRABLE, AUTO} reversed, while AUTO against AUTO, or ACCESS
        // against anything, matches no pair.
        for (int i = 0; i < TRUNKING_MODES.length && !modes; i++) {
            modes = (TRUNKING_MODES[i][0].equalsIgnoreCase(localMode) && TRUNKING_MODES[i][1].equalsIgnoreCase(peerMode))
                    || (TRUNKING_MODES[i][1].equalsIgnoreCase(localMode) && TRUNKING_MODES[i][0].equalsIgnoreCase(peerMode));
        }
        String negotiate = SwitchEndpointEncapsulationType.NEGOTIATE.getName();
        // The modes must match first. After that, a null or empty encapsulation on either side,
        // equal names ignoring case, or NEGOTIATE on either side is enough. E.g. TRUNK with DOT1Q
        // against TRUNK with NEGOTIATE forms a trunk, but two different named encapsulations
        // without NEGOTIATE do not.
        return modes && (localEncapsulation == null || localEncapsulation.length() == 0 || peerEncapsulation == null
                || peerEncapsulation.length() == 0 || localEncapsulation.equalsIgnoreCase(peerEncapsulation)
                || negotiate.equalsIgnoreCase(localEncapsulation) || negotiate.equalsIgnoreCase(peerEncapsulation));
    }

    public void update(Connection conn) {
        // Writes the current mode and encapsulation ids; the setters alone change only this
        // object.
        new SqlStatementTemplate(conn, "UPDATE vlan_switch_endpoint SET mode_type_id = ?, encapsulation_type_id = ? "
                + "WHERE endpoint_id = ?", new Object[] { Integer.valueOf(modeTypeId), Integer.valueOf(encapsulationTypeId),
                Integer.valueOf(endpointId) }) {
        }.update();
    }

    public int getEndpointId() {
        return endpointId;
    }

    public int getModeTypeId() {
        return modeTypeId;
    }

    public void setModeTypeId(int modeTypeId) {
        this.modeTypeId = modeTypeId;
    }

    public int getEncapsulationTypeId() {
        return encapsulationTypeId;
    }

    public void setEncapsulationTypeId(int encapsulationTypeId) {
        this.encapsulationTypeId = encapsulationTypeId;
    }
}
