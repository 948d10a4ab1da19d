/*
 * Loads a switch port as a NIC joined to its switch_port row, keeping the peer NIC id and the
 * enabled flag, and writes the flag back. Callers call setEnabled and then update, and only
 * enabled is persisted.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A port of a switch: a NIC of the switch, cabled to a peer NIC (of a server or another switch),
 * enabled or shut down.
 */
public class SwitchPort extends Nic {

    private Integer nicId;

    private boolean enabled;

    public static SwitchPort findSwitchPortById(Connection conn, int id) {
        // SELECT is the query start inherited from a superclass, and the join keeps only NICs that
        // have a switch_port row.
        Collection c = select(conn, false, SwitchPort.class, SELECT
                + " JOIN switch_port sp ON sp.switch_port_id = d.dcm_object_id WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (SwitchPort) c.iterator().next();
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        // getInteger keeps the nullable peer id as an Integer, so a port with no peer is expected
        // to read as null rather than 0.
        nicId = SqlStatementTemplate.getInteger(rset, "peer_nic_id");
        enabled = rset.getBoolean("enabled");
    }

    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE switch_port SET enabled = ? WHERE switch_port_id = ?",
                new Object[] { Boolean.valueOf(enabled), Integer.valueOf(getId()) }) {
        }.update();
    }

    /** The peer NIC that the port is cabled to, or null. */
    public Integer getNicId() {
        return nicId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
