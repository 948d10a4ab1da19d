/*
 * Reads real_ip rows, the server interfaces that sit behind a load balancer's virtual IP, into
 * RealIp objects. Both finders go through find, which adds the where clause and orders by id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A server's network interface behind a virtual IP of a load balancer.
 */
public class RealIp {

    private int id;

    private int ifaceId;

    private Integer port;

    private Integer maxcon;

    private String protocol;

    private int weight;

    private int vipId;

    /**
     * Package-private so that other classes here can pass their own where clause, which must start
     * with a space. port and max_connections go through getInteger into Integer fields so they can
     * hold null, while weight and the ids use getInt.
     */
    static Collection find(Connection conn, String where, Object[] params) {
        return new SqlStatementTemplate(conn, "SELECT * FROM real_ip" + where + " ORDER BY real_ip_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                RealIp r = new RealIp();
                r.id = rset.getInt("real_ip_id");
                r.ifaceId = rset.getInt("network_interface_id");
                r.port = SqlStatementTemplate.getInteger(rset, "port");
                r.maxcon = SqlStatementTemplate.getInteger(rset, "max_connections");
                r.protocol = rset.getString("protocol");
                r.weight = rset.getInt("weight");
                r.vipId = rset.getInt("virtual_ip_id");
                return r;
            }
        }.select(false);
    }

    public static RealIp findById(Connection conn, int id) {
        Collection c = find(conn, " WHERE real_ip_id = ?", new Object[] { Integer.valueOf(id) });
        // Returns the first row of the id query, or null when there is none.
        return c.isEmpty() ? null : (RealIp) c.iterator().next();
    }

    /**
     * Returns every real IP on the interface, which may be several, ordered by real_ip_id.
     */
    public static Collection findByNetworkInterfaceId(Connection conn, int networkInterfaceId) {
        return find(conn, " WHERE network_interface_id = ?", new Object[] { Integer.valueOf(networkInterfaceId) });
    }

    public int getId() {
        return id;
    }

    public int getIfaceId() {
        return ifaceId;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getMaxcon() {
        return maxcon;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getWeight() {
        return weight;
    }

    public int getVipId() {
        return vipId;
    }
}
