/*
 * Loads a licence key row and tracks its in_use flag, which update writes back. Giving a key to an
 * allocation inserts the link row in license_key_allocation, sets the flag and writes it, in that
 * order. Releasing a key is left to callers, who set the flag with setInUse and then call update.
 * findById passes its lock argument on to selectOne.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A licence key of a pool; in use while an allocation holds it.
 */
public class LicenseKey {

    private int id;

    private boolean inUse;

    public static LicenseKey findById(Connection conn, boolean lock, int id) {
        return (LicenseKey) new SqlStatementTemplate(conn, "SELECT * FROM license_key WHERE license_key_id = ?",
                new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                LicenseKey k = new LicenseKey();
                k.id = rset.getInt("license_key_id");
                k.inUse = rset.getBoolean("in_use");
                return k;
            }
        }.selectOne(lock);
    }

    /** Gives the key to the allocation and marks it in use. */
    public void createLicenseKeyAllocation(Connection conn, int licenseAllocationId) {
        new SqlStatementTemplate(conn, "INSERT INTO license_key_allocation (license_key_id, license_allocation_id) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(id), Integer.valueOf(licenseAllocationId) }) {
        }.update();
        // Set only after the link insert returns, so a failed insert leaves the object's flag
        // unchanged. It is set before update so that update writes true.
        inUse = true;
        update(conn);
    }

    /**
     * Writes only the in_use column, keyed by this key's id.
     */
    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE license_key SET in_use = ? WHERE license_key_id = ?",
                new Object[] { Boolean.valueOf(inUse), Integer.valueOf(id) }) {
        }.update();
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
