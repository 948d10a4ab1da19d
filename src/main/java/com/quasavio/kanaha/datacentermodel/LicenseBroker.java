/*
 * Loads one license_broker row by id into an object holding the broker id, pool id and jndi_name,
 * through a SqlStatementTemplate query with the lock argument false. The object has no setters, so
 * it only reflects the row as read.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A licence broker: it allocates from its pool, through the proxy class named by jndi_name.
 */
public class LicenseBroker {

    private int brokerId;

    /**
     * Typed Integer and read through getInteger, so it is passed on as an object id, such as the
     * argument of LicensePool.findById.
     */
    private Integer licensePoolId;

    private String jndiName;

    /**
     * Takes an Integer, matching LicenseAllocation.getBrokerId, so an allocation's broker id can
     * be passed straight in.
     */
    public static LicenseBroker findById(Connection conn, Integer id) {
        return (LicenseBroker) new SqlStatementTemplate(conn, "SELECT * FROM license_broker WHERE license_broker_id = ?",
                new Object[] { id }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                LicenseBroker b = new LicenseBroker();
                b.brokerId = rset.getInt("license_broker_id");
                b.licensePoolId = SqlStatementTemplate.getInteger(rset, "license_pool_id");
                b.jndiName = rset.getString("jndi_name");
                return b;
            }
        }.selectOne(false);
    }

    public int getBrokerId() {
        return brokerId;
    }

    public Integer getLicensePoolId() {
        return licensePoolId;
    }

    /** The class name of the broker's proxy. */
    public String getJndiName() {
        return jndiName;
    }
}
