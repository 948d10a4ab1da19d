/*
 * Finds the real IP of one network interface that belongs to a given virtual IP.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.RealIp;

/**
 * Real IP records.
 */
public class RealIpDAO {

    /** The interface's real IP behind the virtual IP, or null. */
    public RealIp findByVirtualIpAndNetworkInterface(Connection conn, int virtualIpId, int networkInterfaceId)
            throws SQLException {
        // Loads every real IP of the interface and scans them in Java, returning the first whose
        // getVipId equals virtualIpId. For virtualIpId 7 and networkInterfaceId 3, only a real IP
        // of interface 3 with VIP id 7 can come back.
        for (Iterator i = RealIp.findByNetworkInterfaceId(conn, networkInterfaceId).iterator(); i.hasNext();) {
            RealIp realIp = (RealIp) i.next();
            if (realIp.getVipId() == virtualIpId) {
                return realIp;
            }
        }
        return null;
    }
}
