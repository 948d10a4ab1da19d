/*
 * Loads one license_pool row into flags and validity dates for callers that decide whether, and at
 * what point, keys are needed. The object keeps no id and has no setters, so it stays as findById
 * filled it. The dates come through getTimestamp, which yields null for SQL NULL, so an open from
 * or to date reaches the caller as null.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A pool of licence keys, valid between two dates (null: open), whose keys are taken at install
 * time or at start time; an unlimited pool takes no keys.
 */
public class LicensePool {

    private boolean licenseAtInstall;

    private boolean licenseAtStart;

    private boolean unlimited;

    private Timestamp fromDate;

    private Timestamp toDate;

    /**
     * Takes an Integer, matching getLicensePoolId on brokers and allocations, so either can be
     * passed straight in.
     */
    public static LicensePool findById(Connection conn, Integer id) {
        return (LicensePool) new SqlStatementTemplate(conn, "SELECT * FROM license_pool WHERE license_pool_id = ?",
                new Object[] { id }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                LicensePool p = new LicensePool();
                p.licenseAtInstall = rset.getBoolean("license_at_install");
                p.licenseAtStart = rset.getBoolean("license_at_start");
                p.unlimited = rset.getBoolean("unlimited");
                p.fromDate = rset.getTimestamp("from_date");
                p.toDate = rset.getTimestamp("to_date");
                return p;
            }
        }.selectOne(false);
    }

    public boolean isLicenseAtInstall() {
        return licenseAtInstall;
    }

    public boolean isLicenseAtStart() {
        return licenseAtStart;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public Timestamp getFromDate() {
        return fromDate;
    }

    public Timestamp getToDate() {
        return toDate;
    }
}
