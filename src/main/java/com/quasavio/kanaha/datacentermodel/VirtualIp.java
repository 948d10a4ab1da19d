/*
 * Reads the virtual IPs of one cluster, each with its load balancer, address and first inbound TCP
 * port, ordered by id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A virtual IP address of a load balancer that spreads a cluster's traffic over its real IPs.
 */
public class VirtualIp {

    private int id;

    private int loadBalancerId;

    private String virtualIpAddress;

    /**
     * Boxed, unlike the other numeric fields, and read through SqlStatementTemplate.getInteger
     * instead of getInt.
     */
    private Integer inTcpPortFirst;

    /**
     * Takes no lock (select(false)). Columns are mapped by name, so the ipaddress column feeds
     * virtualIpAddress.
     */
    public static Collection findByClusterId(Connection conn, int clusterId) {
        return new SqlStatementTemplate(conn, "SELECT * FROM virtual_ip WHERE cluster_id = ? ORDER BY virtual_ip_id",
                new Object[] { Integer.valueOf(clusterId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                VirtualIp v = new VirtualIp();
                v.id = rset.getInt("virtual_ip_id");
                v.loadBalancerId = rset.getInt("load_balancer_id");
                v.virtualIpAddress = rset.getString("ipaddress");
                v.inTcpPortFirst = SqlStatementTemplate.getInteger(rset, "in_tcp_port_first");
                return v;
            }
        }.select(false);
    }

    public int getId() {
        return id;
    }

    public int getLoadBalancerId() {
        return loadBalancerId;
    }

    public String getVirtualIpAddress() {
        return virtualIpAddress;
    }

    public Integer getInTcpPortFirst() {
        return inTcpPortFirst;
    }
}
