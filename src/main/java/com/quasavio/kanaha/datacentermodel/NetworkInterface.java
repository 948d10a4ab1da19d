/*
 * Loads network_interface rows joined to dcm_object on the shared id, by id, by system or by NIC,
 * and creates, readdresses and updates them. Creation first makes the dcm_object row to obtain the
 * id, inserts the interface row under that id, then reads both back through findById. Address and
 * subnetwork change only through the static setAddress by id, while update writes the failed flag
 * from the object; neither one refreshes a loaded object. ACL mappings are handed to
 * AclNetworkInterface.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * An IP interface of a system (server, router, firewall); a firewall interface may be guarded by an
 * ACL.
 */
public class NetworkInterface extends DcmObject {

    /**
     * The shared select prefix; finders append a WHERE clause that uses the aliases d and ni.
     */
    private static final String SELECT = "SELECT * FROM dcm_object d JOIN network_interface ni "
            + "ON ni.network_interface_id = d.dcm_object_id";

    private int systemId;

    private String ipaddress;

    /**
     * The lock flag is passed through to select; a miss gives null.
     */
    public static NetworkInterface findById(Connection conn, boolean lock, int id) {
        Collection c = select(conn, lock, NetworkInterface.class, SELECT + " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (NetworkInterface) c.iterator().next();
    }

    public static Collection findBySystemId(Connection conn, int systemId) {
        return select(conn, false, NetworkInterface.class, SELECT + " WHERE ni.system_id = ? ORDER BY d.dcm_object_id",
                new Object[] { Integer.valueOf(systemId) });
    }

    public static Collection findByNicId(Connection conn, int nicId) {
        return select(conn, false, NetworkInterface.class, SELECT + " WHERE ni.nic_id = ? ORDER BY d.dcm_object_id",
                new Object[] { Integer.valueOf(nicId) });
    }

    /** Adds an interface with the address to the system, on the NIC and in the subnetwork given. */
    public static NetworkInterface createNetworkInterface(Connection conn, String name, boolean managed,
            boolean management, boolean failed, String ipaddress, int systemId, Integer nicId, Integer subnetworkId) {
        // The dcm_object row must come first, because its id becomes the network_interface key.
        // nicId and subnetworkId are Integer and may be null.
        int id = createDcmObject(conn, DcmObjectType.NETWORK_INTERFACE, name);
        new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(conn, "INSERT INTO network_interface "
                + "(network_interface_id, system_id, ipaddress, managed, management, failed, nic_id, subnetwork_id) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(id), Integer.valueOf(systemId),
                ipaddress, Boolean.valueOf(managed), Boolean.valueOf(management), Boolean.valueOf(failed), nicId,
                subnetworkId }) {
        }.update();
        // Reads the row back without a lock, so the returned object holds every column as load
        // sees it.
        return findById(conn, false, id);
    }

    /** The address of the system's management interface, else of its first managed one with an address; or null. */
    public static String findManagementIpaddress(Connection conn, int systemId) {
        // Uses the same choice as ManagedSystem.findManagementInterface but returns only the
        // address; network_interface_id equals the dcm_object id, so ties break the same way.
        // Example: managed interface 12 and management interface 15, both addressed, give 15's
        // address.
        return (String) new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(conn, "SELECT ipaddress FROM "
                + "network_interface WHERE system_id = ? AND managed AND ipaddress IS NOT NULL "
                + "ORDER BY management DESC, network_interface_id", new Object[] { Integer.valueOf(systemId) }) {
        }.selectOne(false);
    }

    /** The ACL mapping of the interface, or null. */
    public static AclNetworkInterface getAclMapping(Connection conn, boolean lock, int networkInterfaceId) {
        // Takes the first mapping found for the interface, or null when the collection is empty.
        Collection c = AclNetworkInterface.find(conn, lock, "network_interface_id = ?",
                new Object[] { Integer.valueOf(networkInterfaceId) });
        return c.isEmpty() ? null : (AclNetworkInterface) c.iterator().next();
    }

    public static AclNetworkInterface createAclMapping(Connection conn, int aclId, int networkInterfaceId, int type,
            boolean enabled) {
        return AclNetworkInterface.create(conn, aclId, networkInterfaceId, type, enabled);
    }

    /**
     * Reads only the system id, address, failed and managed flags, and subnetwork; management and
     * nic_id are not loaded into the object.
     */
    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        systemId = rset.getInt("system_id");
        ipaddress = rset.getString("ipaddress");
        failed = rset.getBoolean("failed");
        managed = rset.getBoolean("managed");
        subnetworkId = com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.getInteger(rset, "subnetwork_id");
    }

    private Integer subnetworkId;

    public Integer getSubnetworkId() {
        return subnetworkId;
    }

    /** Gives the interface the address in the subnetwork (both may be null). */
    public static void setAddress(Connection conn, int id, String ipaddress, Integer subnetworkId) {
        // Changes only the database row; a loaded object keeps its old ipaddress and subnetworkId
        // until it is read again.
        new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(conn, "UPDATE network_interface SET ipaddress = ?, "
                + "subnetwork_id = ? WHERE network_interface_id = ?", new Object[] { ipaddress, subnetworkId, Integer.valueOf(id) }) {
        }.update();
    }

    private boolean managed;

    public boolean isManaged() {
        return managed;
    }

    private boolean failed;

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /** Writes the failed flag as well as the dcm_object columns. */
    public void update(Connection conn) {
        // The dcm_object columns are written first, then only failed; address and subnetwork are
        // not written here.
        super.update(conn);
        new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(conn, "UPDATE network_interface SET failed = ? "
                + "WHERE network_interface_id = ?", new Object[] { Boolean.valueOf(failed), Integer.valueOf(getId()) }) {
        }.update();
    }

    public int getSystemId() {
        return systemId;
    }

    public String getIpaddress() {
        return ipaddress;
    }
}
