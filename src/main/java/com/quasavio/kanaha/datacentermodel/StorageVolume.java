/*
 * Finds storage volumes as DCM objects joined to storage_volume rows, filtered by SAN frame,
 * storage pool, state and capability bounds. It can also write back a changed state. The four
 * public finders are fixed-shape entry points that all funnel into findByCapData, which adds one
 * condition per non-null argument and hands the clause to find. To change a state, a caller loads
 * a volume, calls setState, then calls update; only the state column is written.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A volume of a storage subsystem (SAN frame), maybe in a storage pool, with its capabilities and
 * state.
 */
public class StorageVolume extends DcmObject {

    private int sanFrameId;

    private int state;

    /**
     * Filters on the object id alone. The join in find drops objects that are not volumes, so the
     * id of another object type gives null.
     */
    public static StorageVolume findById(Connection conn, boolean lock, int id) {
        Collection c = find(conn, lock, " WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (StorageVolume) c.iterator().next();
    }

    public static Collection findBySanFrameAndStateAndCapData(Connection conn, boolean lock, int sanFrameId, int state,
            Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin,
            Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        // The state filter is on and the pool filter is off, since a null poolId adds no
        // condition.
        return findByCapData(conn, lock, sanFrameId, null, Integer.valueOf(state), raidRedundancyId, sizeMin,
                dataRedundancyMax, dataRedundancyMin, packageRedundancyMax, packageRedundancyMin, functionTypeId);
    }

    public static Collection findBySanFrameAndStoragePoolAndCapData(Connection conn, boolean lock, int sanFrameId,
            Integer poolId, Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin,
            Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        return findByCapData(conn, lock, sanFrameId, poolId, null, raidRedundancyId, sizeMin, dataRedundancyMax,
                dataRedundancyMin, packageRedundancyMax, packageRedundancyMin, functionTypeId);
    }

    public static Collection findBySanFrameAndStoragePoolAndStateAndCapData(Connection conn, boolean lock,
            int sanFrameId, Integer poolId, int state, Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax,
            Integer dataRedundancyMin, Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        return findByCapData(conn, lock, sanFrameId, poolId, Integer.valueOf(state), raidRedundancyId, sizeMin,
                dataRedundancyMax, dataRedundancyMin, packageRedundancyMax, packageRedundancyMin, functionTypeId);
    }

    public static Collection findByStoragePoolAndStateAndCapData(Connection conn, boolean lock, Integer poolId, int state,
            Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin,
            Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        // The frame filter is off: a null frame id makes findByCapData start from WHERE 1 = 1, so
        // volumes of every frame qualify.
        return findByCapData(conn, lock, null, poolId, Integer.valueOf(state), raidRedundancyId, sizeMin,
                dataRedundancyMax, dataRedundancyMin, packageRedundancyMax, packageRedundancyMin, functionTypeId);
    }

    /** Volumes of the frame (any, when null; and pool, and state, when given) that meet every capability given. */
    private static Collection findByCapData(Connection conn, boolean lock, Integer sanFrameId, Integer poolId, Integer state,
            Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin,
            Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        // WHERE 1 = 1 lets every later condition take the same " AND " prefix, so the loop never
        // has to track whether a condition is the first.
        StringBuffer where = new StringBuffer(sanFrameId == null ? " WHERE 1 = 1" : " WHERE sv.san_frame_id = ?");
        List params = new ArrayList();
        if (sanFrameId != null) {
            params.add(sanFrameId);
        }
        // values and conditions are parallel arrays: entry i of one pairs with entry i of the
        // other. Adding or reordering a filter means changing both in the same way.
        Object[] values = { poolId, state, raidRedundancyId, sizeMin, dataRedundancyMax, dataRedundancyMin,
                packageRedundancyMax, packageRedundancyMin, functionTypeId };
        // Each max bounds its column from above and each min from below, so a max smaller than its
        // min matches no volume.
        String[] conditions = { "sv.storage_pool_id = ?", "sv.state = ?", "sv.raid_redundancy_id = ?",
                "sv.consumable_size >= ?", "sv.data_redundancy <= ?", "sv.data_redundancy >= ?",
                "sv.package_redundancy <= ?", "sv.package_redundancy >= ?", "sv.function_type_id = ?" };
        // Skipping nulls keeps placeholders and params in step. For example, frame 7, state 1 and
        // sizeMin 50.0, with all else null, give WHERE sv.san_frame_id = ? AND sv.state = ? AND
        // sv.consumable_size >= ? with params [7, 1, 50.0].
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                where.append(" AND ").append(conditions[i]);
                params.add(values[i]);
            }
        }
        return find(conn, lock, where.toString(), params.toArray());
    }

    /**
     * ORDER BY d.dcm_object_id returns matches in id order, which also fixes which row findById
     * takes first.
     */
    private static Collection find(Connection conn, boolean lock, String where, Object[] params) {
        return select(conn, lock, StorageVolume.class, "SELECT * FROM dcm_object d JOIN storage_volume sv "
                + "ON sv.storage_volume_id = d.dcm_object_id" + where + " ORDER BY d.dcm_object_id", params);
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        sanFrameId = rset.getInt("san_frame_id");
        state = rset.getInt("state");
    }

    /**
     * Writes only the state column; other loaded fields are not saved.
     */
    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE storage_volume SET state = ? WHERE storage_volume_id = ?",
                new Object[] { Integer.valueOf(state), Integer.valueOf(getId()) }) {
        }.update();
    }

    public int getSanFrameId() {
        return sanFrameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
