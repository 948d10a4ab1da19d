/*
 * Looks up a storage allocation pool's share_volumes flag and wraps it in a small value object, or
 * returns null when no row has the id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A pool of storage volumes; a sharing pool lends one volume to several servers.
 */
public class StorageAllocationPool {

    private boolean shareVolumes;

    public static StorageAllocationPool findById(Connection conn, int id) {
        // No getValueObject is overridden, so the cast relies on the template's default mapping to
        // give back the single column as a Boolean.
        Boolean share = (Boolean) new SqlStatementTemplate(conn, "SELECT share_volumes FROM storage_allocation_pool "
                + "WHERE storage_allocation_pool_id = ?", new Object[] { Integer.valueOf(id) }) {
        }.selectOne(false);
        if (share == null) {
            return null;
        }
        StorageAllocationPool pool = new StorageAllocationPool();
        pool.shareVolumes = share.booleanValue();
        return pool;
    }

    public boolean isShareVolumes() {
        return shareVolumes;
    }
}
