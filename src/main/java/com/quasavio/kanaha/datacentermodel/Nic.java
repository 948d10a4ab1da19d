/*
 * Maps a row of dcm_object joined to nic onto a Nic. findById runs SELECT with an id filter
 * through the inherited select, and load, called for each row, fills the base fields before
 * reading the two nic columns.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * A network card of a system (server, switch port, ...); the program configures only managed NICs.
 */
public class Nic extends DcmObject {

    static final String SELECT = "SELECT * FROM dcm_object d JOIN nic n ON n.nic_id = d.dcm_object_id";

    private int systemId;

    private boolean managed;

    public static Nic findById(Connection conn, int id) {
        Collection c = select(conn, false, Nic.class, SELECT + " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        // An id with no matching row gives null rather than an exception.
        return c.isEmpty() ? null : (Nic) c.iterator().next();
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        systemId = rset.getInt("system_id");
        managed = rset.getBoolean("managed");
    }

    public int getSystemId() {
        return systemId;
    }

    public boolean isManaged() {
        return managed;
    }
}
