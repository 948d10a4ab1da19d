/*
 * Works out, without changing the DCM, which network interfaces of a server change when it joins
 * or leaves a subnetwork. It then writes all those changes under a single commit.
 * prepareChangesForServerToSubnetwork reads the addresses already taken in the subnetwork and
 * gives each joining interface the lowest free host address. applyChangesToDcm then stores each
 * interface's new address and subnetwork id.
 */
package com.quasavio.kanaha.de.javaplugin.software;

import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.Subnetwork;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * One network interface of a server and the address it gets when the server moves to a
 * subnetwork ("add": each managed interface not yet in it takes a free address of it) or leaves
 * it ("remove": each interface in it loses its address and subnetwork).
 */
public class NetworkInterfaceChange {

    public NetworkInterface networkInterface;

    /**
     * Null on remove, as is subnetworkId, so applying the change clears both on the interface.
     */
    public String newIPAddress;

    private Integer subnetworkId;

    private NetworkInterfaceChange(NetworkInterface networkInterface, String newIPAddress, Integer subnetworkId) {
        this.networkInterface = networkInterface;
        this.newIPAddress = newIPAddress;
        this.subnetworkId = subnetworkId;
    }

    /** The changes for the action ("add" or "remove"); nothing is changed yet. */
    public static Collection prepareChangesForServerToSubnetwork(int serverId, int subnetworkId, String action)
            throws DeploymentException {
        // Any action other than exactly "add" or "remove", including null, gives COPTDM113 before
        // a connection is opened.
        boolean add = "add".equals(action);
        if (!add && !"remove".equals(action)) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, "Action=" + action);
        }
        Connection conn = ConnectionManager.getConnection();
        try {
            Subnetwork subnetwork = Subnetwork.findById(conn, subnetworkId);
            if (subnetwork == null) {
                throw new DeploymentException(ErrorCode.COPTDM088EdeCannotFindSubnetworkId, String.valueOf(subnetworkId));
            }
            // The taken addresses are those of interfaces already in the subnetwork and those
            // allocated in it; UNION drops duplicates.
            Collection used = new SqlStatementTemplate(conn, "SELECT ipaddress FROM network_interface WHERE subnetwork_id = ? "
                    + "UNION SELECT ipaddress FROM allocated_ip_address WHERE subnetwork_id = ?",
                    new Object[] { Integer.valueOf(subnetworkId), Integer.valueOf(subnetworkId) }) {
            }.select(false);
            Collection changes = new ArrayList();
            for (Iterator it = NetworkInterface.findBySystemId(conn, serverId).iterator(); it.hasNext();) {
                NetworkInterface itf = (NetworkInterface) it.next();
                // An interface with no subnetwork counts as outside it.
                boolean inSubnetwork = itf.getSubnetworkId() != null && itf.getSubnetworkId().intValue() == subnetworkId;
                // Unmanaged interfaces and interfaces already inside are left alone on add, while
                // remove clears every interface in the subnetwork, managed or not.
                if (add && itf.isManaged() && !inSubnetwork) {
                    String ip = freeAddress(subnetwork, used);
                    // Marking the chosen address as used keeps a second interface of the same
                    // server from getting it in this loop.
                    used.add(ip);
                    changes.add(new NetworkInterfaceChange(itf, ip, Integer.valueOf(subnetworkId)));
                } else if (!add && inSubnetwork) {
                    changes.add(new NetworkInterfaceChange(itf, null, null));
                }
            }
            return changes;
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Gives each interface its new address and subnetwork, in one transaction. */
    public static void applyChangesToDcm(Collection changes) throws DeploymentException {
        Connection conn = ConnectionManager.getConnection();
        try {
            for (Iterator it = changes.iterator(); it.hasNext();) {
                NetworkInterfaceChange change = (NetworkInterfaceChange) it.next();
                NetworkInterface.setAddress(conn, change.networkInterface.getId(), change.newIPAddress, change.subnetworkId);
            }
            // The only commit follows the last setAddress, so a failure partway through reaches no
            // commit.
            conn.commit();
        } catch (SQLException e) {
            throw new DeploymentException(ErrorCode.COPTDM121EdeUnexpectedDriverError, e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** The first host address of the subnetwork not in used. */
    private static String freeAddress(Subnetwork subnetwork, Collection used) throws DeploymentException {
        long mask = toLong(subnetwork.getNetmask());
        long first = toLong(subnetwork.getIpaddress()) & mask;
        long last = first | (~mask & 0xFFFFFFFFL);
        for (long a = first + 1; a < last; a++) {
            // Turns the 32-bit value back into dotted form so it can be compared with the strings
            // in used.
            String ip = (a >> 24) + "." + ((a >> 16) & 255) + "." + ((a >> 8) & 255) + "." + (a & 255);
            if (!used.contains(ip)) {
                return ip;
            }
        }
        throw new DeploymentException(ErrorCode.COPJEE044EejbInsufficientResources,
                new String[] { "IP address", subnetwork.getIpaddress() });
    }

    private static long toLong(String dotted) {
        String[] parts = dotted.trim().split("\\.");
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        return value;
    }
}
