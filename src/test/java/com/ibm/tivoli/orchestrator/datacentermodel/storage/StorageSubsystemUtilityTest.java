/*
 * Tests StorageSubsystemUtility by calling it through DcmRows.call against rows that setUp
 * inserts: a frame system, a non-sharing pool and a sharing pool, three volumes and four
 * capability settings. The tests build their inputs as arrays of string ids and read volume states
 * back with SQL so they can check reservations. tearDown deletes what each test added and closes
 * the connection, so every test starts from the same rows. The port-mapping test also adds a
 * server, fc ports on cards of both systems and a multipath setting with data paths.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.DcmRows;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;

public class StorageSubsystemUtilityTest {

    /**
     * Values of storage_volume.state; volumes are inserted with them, and states are compared
     * against them after getStorageVolumes.
     */
    private static final int AVAILABLE = 1, RESERVED = 2;

    /**
     * JUnit makes a new instance for each test, so each test gets its own connection, and tearDown
     * closes it.
     */
    private final Connection conn = ConnectionManager.getConnection();

    private int subsystem, pool, sharingPool, v1, v2, v3, raid5Big, raid5Small, raid1, raid10;

    /**
     * The helpers below treat the int result of an INSERT as the id of the new row.
     */
    private int sql(String sql, Object... params) throws Exception {
        return DcmRows.sql(conn, sql, params);
    }

    private int state(int volume) throws Exception {
        return ((Number) DcmRows.value(conn, "SELECT state FROM storage_volume WHERE storage_volume_id = ?", volume)).intValue();
    }

    private int system(String name) throws Exception {
        return DcmRows.object(conn, 3, name, "managed_system");
    }

    /**
     * The dcm_object row comes first, and its id is reused as storage_volume_id. A null poolId
     * leaves the volume outside every pool, as with v3.
     */
    private int volume(Integer poolId, int state, int raid, double size) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (0, 'volume')");
        sql("INSERT INTO storage_volume (storage_volume_id, san_frame_id, storage_pool_id, state, raid_redundancy_id, "
                + "consumable_size) VALUES (?, ?, ?, ?, ?, ?)", id, subsystem, poolId, state, raid, size);
        return id;
    }

    /**
     * Each row asks for one volume of the given RAID id with at least sizeMin consumable size.
     */
    private int capSettings(int raid, double sizeMin) throws Exception {
        return sql("INSERT INTO system_storage_cap_settings (raid_redundancy_id, consumable_size_min) VALUES (?, ?)",
                raid, sizeMin);
    }

    /** The port names of a card of the system, as their ids in the order given. */
    private String[] ports(int systemId, String... names) throws Exception {
        // All ports of one call share a single new card, and ids come back in the order of names.
        int card = sql("INSERT INTO interface_card (system_id) VALUES (?)", systemId);
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // The id is kept as a string because the utility's mappings use string ids.
            ids[i] = "" + sql("INSERT INTO fc_port (interface_card_id, port_name) VALUES (?, ?)", card, names[i]);
        }
        return ids;
    }

    private Object call(String method, Object... args) throws Throwable {
        return DcmRows.call(StorageSubsystemUtility.class, method, args);
    }

    /**
     * Turns int ids into the string arrays that the utility methods take and return.
     */
    private static String[] ids(int... ids) {
        String[] s = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            s[i] = "" + ids[i];
        }
        return s;
    }

    /** A mapping "key/vol vol;..." with its entries and volumes in order. */
    private static TreeSet sorted(String mapping) {
        // Mapping text has no fixed order, so volumes are sorted inside each entry and entries are
        // collected in a set. For example, "5/9/3 1;5/8/2" becomes {"5/8/2", "5/9/1 3"}. The key
        // is everything up to the last slash, so multi-part keys stay whole.
        TreeSet entries = new TreeSet();
        for (String entry : mapping.split(";")) {
            String[] vols = entry.substring(entry.lastIndexOf('/') + 1).split(" ");
            Arrays.sort(vols);
            entries.add(entry.substring(0, entry.lastIndexOf('/') + 1) + String.join(" ", vols));
        }
        return entries;
    }

    @Before
    public void setUp() throws Exception {
        subsystem = system("frame");
        pool = sql("INSERT INTO storage_allocation_pool (share_volumes) VALUES (FALSE)");
        sharingPool = sql("INSERT INTO storage_allocation_pool (share_volumes) VALUES (TRUE)");
        // v1 and v2 are RAID 5 volumes of 100 and 50 in the non-sharing pool. v3 is a RAID 1
        // volume of 100 in no pool.
        v1 = volume(pool, AVAILABLE, 5, 100);
        v2 = volume(pool, AVAILABLE, 5, 50);
        v3 = volume(null, AVAILABLE, 1, 100);
        // raid5Big needs at least 80, which only v1 meets. raid5Small needs 10. No volume has RAID
        // 10.
        raid5Big = capSettings(5, 80);
        raid5Small = capSettings(5, 10);
        raid1 = capSettings(1, 10);
        raid10 = capSettings(10, 10);
    }

    @After
    public void tearDown() throws Exception {
        // Removes dcm_object rows from id 1000 up, and empties the setting and pool tables.
        sql("DELETE FROM dcm_object WHERE dcm_object_id >= 1000");
        sql("DELETE FROM system_storage_cap_settings");
        sql("DELETE FROM storage_allocation_pool");
        sql("DELETE FROM storage_multipath_settings");
        ConnectionManager.closeConnection(conn);
    }

    @Test
    public void volumesAreReservedForAllSettingsOrNone() throws Throwable {
        // raid5Big can only take v1 (100 ≥ 80), which leaves v2 (50 ≥ 10) for raid5Small. Ids come
        // back in settings order, and both volumes become RESERVED.
        assertArrayEquals(ids(v1, v2), (String[]) call("getStorageVolumes", subsystem, ids(raid5Big, raid5Small)));
        assertEquals(RESERVED, state(v2));
        // raid1 could take v3, but raid10 matches nothing, so the call returns null and v3 stays
        // AVAILABLE.
        assertNull(call("getStorageVolumes", subsystem, ids(raid1, raid10)));
        assertEquals(AVAILABLE, state(v3));
        // v1 and v2 are already reserved, so nothing in the pool is left for raid5Small.
        assertNull(call("getStorageVolumes", subsystem, pool, ids(raid5Small)));
        try {
            // An unknown settings id raises DeploymentException instead of returning null.
            call("getStorageVolumes", subsystem, ids(-5));
            fail();
        } catch (DeploymentException expected) {
        }

        // In a pool that shares volumes, an already RESERVED volume can still be handed out (100 ≥
        // 80).
        int shared = volume(sharingPool, RESERVED, 5, 100);
        assertArrayEquals(ids(shared), (String[]) call("getStorageVolumes", subsystem, sharingPool, ids(raid5Big)));
        // Two settings need two volumes, but the sharing pool has one. The result is null and the
        // state is unchanged.
        assertNull(call("getStorageVolumes", subsystem, sharingPool, ids(raid5Big, raid5Big)));
        assertEquals(RESERVED, state(shared));
    }

    @Test
    public void portMappingsFollowTheDataPaths() throws Throwable {
        int server = system("server");
        sql("INSERT INTO server (server_id) VALUES (?)", server);
        String[] hba = ports(server, "hba0", "hba1");
        String[] fa = ports(subsystem, "fa0", "fa1");
        int multipath = sql("INSERT INTO storage_multipath_settings VALUES (DEFAULT)");
        // The paths are hba0→fa0, hba1→fa1 and hba1→none. 'none' matches no FA port, so it adds no
        // entry below.
        sql("INSERT INTO data_path_settings (storage_multipath_settings_id, hba_name, fa_name) VALUES (?, 'hba0', 'fa0'), "
                + "(?, 'hba1', 'fa1'), (?, 'hba1', 'none')", multipath, multipath, multipath);
        String[] volumes = ids(v1, v2);
        String[] settings = ids(multipath, multipath);
        String s = subsystem + "/";
        // Each FA port gets one entry listing both volumes, since both volumes use the same
        // multipath setting.
        assertEquals(new TreeSet(Arrays.asList(s + fa[0] + "/" + v1 + " " + v2, s + fa[1] + "/" + v1 + " " + v2)),
                sorted((String) call("getFAMapping", volumes, settings)));
        // Each HBA of the server is listed with v1.
        assertEquals(new TreeSet(Arrays.asList(s + hba[0] + "/" + v1, s + hba[1] + "/" + v1)),
                sorted((String) call("getHBAMapping", server, ids(v1), ids(multipath))));
        // Each entry pairs an HBA with its FA port, as in the data paths.
        assertEquals(new TreeSet(Arrays.asList(s + hba[0] + "/" + fa[0] + "/" + v1, s + hba[1] + "/" + fa[1] + "/" + v1)),
                sorted((String) call("getDataPathMapping", server, ids(v1), ids(multipath))));
        try {
            // A system id with no server row raises DeploymentException.
            call("getHBAMapping", subsystem + 999, volumes, settings);
            fail();
        } catch (DeploymentException expected) {
        }
        try {
            // Two volumes with only one settings id fails.
            call("getFAMapping", volumes, ids(multipath));
            fail();
        } catch (DeploymentException expected) {
        }
    }
}
