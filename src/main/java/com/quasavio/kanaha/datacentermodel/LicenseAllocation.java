/*
 * Reads, creates and updates license_allocation rows, and lists the licence keys tied to an
 * allocation. Creation inserts the pool, start time and broker, then reads the row back by its
 * generated id, so the returned object holds what the database stored. An allocation is changed by
 * setting its software resource and end time on the object and then calling update, which writes
 * only those two columns. Every query goes through find, which appends a caller's WHERE fragment
 * to a fixed select.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The licences that a broker gave a software installation from a pool, from its start until its
 * end (null while it holds them).
 */
public class LicenseAllocation {

    private int licenseAllocationId;

    private Integer licensePoolId;

    private Integer brokerId;

    private Integer softwareResourceId;

    private Timestamp endDateTime;

    /**
     * The where fragment is pasted into the SQL text, and value is bound to its single
     * placeholder, so the fragment must contain exactly one ?. Rows are ordered highest id first,
     * so a first-row pick gets the newest match; of two open allocations with ids 7 and 9, that is
     * 9.
     */
    static LicenseAllocation find(Connection conn, String where, Object value) {
        return (LicenseAllocation) new SqlStatementTemplate(conn, "SELECT * FROM license_allocation WHERE " + where
                + " ORDER BY license_allocation_id DESC", new Object[] { value }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                LicenseAllocation a = new LicenseAllocation();
                a.licenseAllocationId = rset.getInt("license_allocation_id");
                // Pool, broker and software resource are read through getInteger into Integer
                // fields rather than ints.
                a.licensePoolId = SqlStatementTemplate.getInteger(rset, "license_pool_id");
                a.brokerId = SqlStatementTemplate.getInteger(rset, "license_broker_id");
                a.softwareResourceId = SqlStatementTemplate.getInteger(rset, "software_resource_id");
                a.endDateTime = rset.getTimestamp("end_date_time");
                return a;
            }
        }.selectOne(false);
    }

    public static LicenseAllocation createLicenseAllocation(Connection conn, Integer licensePoolId, Timestamp start,
            Integer brokerId) {
        // insert returns the new row's key, which is used to read the row back. This insert sets
        // neither software_resource_id nor end_date_time.
        int id = new SqlStatementTemplate(conn, "INSERT INTO license_allocation (license_pool_id, start_date_time, "
                + "license_broker_id) VALUES (?, ?, ?)", new Object[] { licensePoolId, start, brokerId }) {
        }.insert();
        return find(conn, "license_allocation_id = ?", Integer.valueOf(id));
    }

    /** The allocation of the software resource that still holds its licences, or null. */
    public static LicenseAllocation findOpenBySoftwareResourceId(Connection conn, int softwareResourceId) {
        // An allocation counts as open while its end_date_time is still null.
        return find(conn, "software_resource_id = ? AND end_date_time IS NULL", Integer.valueOf(softwareResourceId));
    }

    public static Collection getLicenseKeyAllocations(Connection conn, int licenseAllocationId) {
        return new SqlStatementTemplate(conn, "SELECT license_key_id FROM license_key_allocation "
                + "WHERE license_allocation_id = ? ORDER BY license_key_id", new Object[] { Integer.valueOf(licenseAllocationId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return new LicenseKeyAllocation(rset.getInt(1));
            }
        }.select(false);
    }

    /**
     * Writes only software_resource_id and end_date_time; pool and broker stay as stored. Call the
     * setters before calling this.
     */
    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE license_allocation SET software_resource_id = ?, end_date_time = ? "
                + "WHERE license_allocation_id = ?", new Object[] { softwareResourceId, endDateTime,
                Integer.valueOf(licenseAllocationId) }) {
        }.update();
    }

    public int getLicenseAllocationId() {
        return licenseAllocationId;
    }

    public Integer getLicensePoolId() {
        return licensePoolId;
    }

    public Integer getBrokerId() {
        return brokerId;
    }

    public void setSoftwareResourceId(Integer softwareResourceId) {
        this.softwareResourceId = softwareResourceId;
    }

    public void setEndDateTime(Timestamp endDateTime) {
        this.endDateTime = endDateTime;
    }
}
