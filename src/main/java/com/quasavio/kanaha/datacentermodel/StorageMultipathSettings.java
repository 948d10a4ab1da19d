/*
 * Confirms that a multipath settings row exists and keeps its id, then reads the data paths tied
 * to that id as pairs of HBA and FA names. findById must come first, because getDataPathSettings
 * queries by the id it stored.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The data paths (server HBA port to subsystem FA port) by which a server reaches a volume.
 */
public class StorageMultipathSettings {

    private int id;

    public static StorageMultipathSettings findById(Connection conn, int id) {
        // Only existence is checked. The selected value is discarded, and the argument id is
        // stored instead.
        if (new SqlStatementTemplate(conn, "SELECT storage_multipath_settings_id FROM storage_multipath_settings "
                + "WHERE storage_multipath_settings_id = ?", new Object[] { Integer.valueOf(id) }) {
        }.selectOne(false) == null) {
            return null;
        }
        StorageMultipathSettings s = new StorageMultipathSettings();
        s.id = id;
        return s;
    }

    /** The DataPathSettings of these settings. */
    public Collection getDataPathSettings(Connection conn, boolean lock) {
        // Paths come back in data_path_settings_id order, and lock is passed straight to select.
        return new SqlStatementTemplate(conn, "SELECT hba_name, fa_name FROM data_path_settings "
                + "WHERE storage_multipath_settings_id = ? ORDER BY data_path_settings_id", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return new DataPathSettings(rset.getString(1), rset.getString(2));
            }
        }.select(lock);
    }
}
