/*
 * Reads one row of storage capability settings into nullable fields, one per bound, and lists the
 * settings of a volume container in id order. Every field but id is a wrapper type, so an unset
 * bound stays null. This fits StorageVolume.findByCapData, where a null value adds no condition.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The storage capabilities wanted of a volume: RAID level, least size, redundancy ranges and
 * function type. A null value asks nothing.
 */
public class SystemStorageCapSettings {

    private int id;

    private Integer raidRedundancyId;

    private Double consumableSizeMin;

    private Integer dataRedundancyMax;

    private Integer dataRedundancyMin;

    private Integer packageRedundancyMax;

    private Integer packageRedundancyMin;

    private Integer functionTypeId;

    public static SystemStorageCapSettings findById(Connection conn, boolean lock, int id) {
        return (SystemStorageCapSettings) new SqlStatementTemplate(conn, "SELECT * FROM system_storage_cap_settings "
                + "WHERE system_storage_cap_settings_id = ?", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SystemStorageCapSettings s = new SystemStorageCapSettings();
                s.id = rset.getInt("system_storage_cap_settings_id");
                // getInteger is called unqualified because this anonymous class extends
                // SqlStatementTemplate and can reach its static method.
                s.raidRedundancyId = getInteger(rset, "raid_redundancy_id");
                // getDouble returns 0 for SQL NULL, so only wasNull, checked right after this read
                // with no other read between, tells an unset minimum from a real 0.0.
                double size = rset.getDouble("consumable_size_min");
                s.consumableSizeMin = rset.wasNull() ? null : Double.valueOf(size);
                s.dataRedundancyMax = getInteger(rset, "data_redundancy_max");
                s.dataRedundancyMin = getInteger(rset, "data_redundancy_min");
                s.packageRedundancyMax = getInteger(rset, "package_redundancy_max");
                s.packageRedundancyMin = getInteger(rset, "package_redundancy_min");
                s.functionTypeId = getInteger(rset, "function_type_id");
                return s;
            }
        }.selectOne(lock);
    }

    /** The settings of a volume container's settings, by id. */
    public static java.util.Collection findByVolumeContainerSettingsId(Connection conn, int vcsId) {
        java.util.Collection result = new java.util.ArrayList();
        // The template has no getValueObject here, so the Integer cast below relies on its default
        // mapping of the single id column.
        for (java.util.Iterator it = new SqlStatementTemplate(conn, "SELECT system_storage_cap_settings_id FROM "
                + "system_storage_cap_settings WHERE volume_container_settings_id = ? ORDER BY system_storage_cap_settings_id",
                new Object[] { Integer.valueOf(vcsId) }) {
        }.select(false).iterator(); it.hasNext();) {
            // Costs one more query per id, each run without a lock. A row deleted between the two
            // queries makes findById return null, and that null is added to the result.
            result.add(findById(conn, false, ((Integer) it.next()).intValue()));
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public Integer getRaidRedundancyId() {
        return raidRedundancyId;
    }

    public Double getConsumableSizeMin() {
        return consumableSizeMin;
    }

    public Integer getDataRedundancyMax() {
        return dataRedundancyMax;
    }

    public Integer getDataRedundancyMin() {
        return dataRedundancyMin;
    }

    public Integer getPackageRedundancyMax() {
        return packageRedundancyMax;
    }

    public Integer getPackageRedundancyMin() {
        return packageRedundancyMin;
    }

    public Integer getFunctionTypeId() {
        return functionTypeId;
    }
}
