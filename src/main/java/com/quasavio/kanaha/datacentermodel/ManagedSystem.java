package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * A system that the program manages (servers and other devices); it can be failed or in
 * maintenance.
 */
public class ManagedSystem extends DcmObject {

    private boolean failed;

    private boolean inMaintenance;

    public static ManagedSystem findManagedSystemById(Connection conn, int id) {
        Collection c = select(conn, false, ManagedSystem.class, "SELECT * FROM dcm_object d JOIN managed_system ms "
                + "ON ms.managed_system_id = d.dcm_object_id WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (ManagedSystem) c.iterator().next();
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        failed = rset.getBoolean("failed");
        inMaintenance = rset.getBoolean("in_maintenance");
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isInMaintenance() {
        return inMaintenance;
    }
}
