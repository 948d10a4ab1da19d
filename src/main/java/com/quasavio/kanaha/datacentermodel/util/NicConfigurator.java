/*
 * Keeps one NIC per template id for lookup. configureNicByNetworkTemplate reads both lists as
 * IdAndVlan rows, then assigns greedily in template id order, so an earlier template wins a NIC
 * that a later one could also use. getNicId reads only what the last configure call stored.
 */
package com.quasavio.kanaha.datacentermodel.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pairs the NIC templates of a server deployment (server template) with the NICs of a server. Each
 * template, in id order, takes the first free NIC of the server whose switch port has the template's
 * native VLAN number; a template without a VLAN number takes the first free NIC.
 */
public class NicConfigurator {

    /** NIC template id (Integer) to NIC id */
    private final Map nicByTemplate = new HashMap();

    public void configureNicByNetworkTemplate(Connection conn, int serverDeploymentId, int serverId) {
        // Results of an earlier call are dropped, so a template left unmatched now reads as null
        // rather than as an old NIC.
        nicByTemplate.clear();
        List templates = (List) new IdAndVlan(conn, "SELECT nic_template_id, vlan_number FROM nic_template "
                + "WHERE server_template_id = ? ORDER BY nic_template_id", serverDeploymentId).select(false);
        // A NIC whose switch port is in several VLANs comes back once per VLAN. A NIC with no port
        // or VLAN comes back once, with a null number, and so matches only templates without a
        // VLAN.
        List freeNics = (List) new IdAndVlan(conn, "SELECT n.nic_id, v.vlan_number FROM nic n "
                + "LEFT JOIN switch_port sp ON sp.peer_nic_id = n.nic_id "
                + "LEFT JOIN switch_endpoint_in_vlan e ON e.endpoint_id = sp.switch_port_id "
                + "LEFT JOIN vlan v ON v.vlan_id = e.vlan_id WHERE n.system_id = ? ORDER BY n.nic_id", serverId).select(false);
        for (Iterator t = templates.iterator(); t.hasNext();) {
            Integer[] template = (Integer[]) t.next();
            for (Iterator n = freeNics.iterator(); n.hasNext();) {
                Integer[] nic = (Integer[]) n.next();
                if (template[1] == null || template[1].equals(nic[1])) {
                    nicByTemplate.put(template[0], nic[0]);
                    // Every row of the chosen NIC is removed, not just the matching one, so a NIC
                    // listed under VLANs 10 and 20 cannot go to a second template.
                    for (Iterator r = freeNics.iterator(); r.hasNext();) {
                        if (((Integer[]) r.next())[0].equals(nic[0])) {
                            r.remove();
                        }
                    }
                    // Leaving the inner loop is required here: n would fail on its next step once
                    // the list was changed through r.
                    break;
                }
            }
        }
    }

    /** The NIC given to the template, or null. */
    public Integer getNicId(int nicTemplateId) {
        return (Integer) nicByTemplate.get(Integer.valueOf(nicTemplateId));
    }

    /** Rows of an id and a nullable VLAN number. */
    private static class IdAndVlan extends SqlStatementTemplate {

        IdAndVlan(Connection conn, String sql, int id) {
            super(conn, sql, new Object[] { Integer.valueOf(id) });
        }

        protected Object getValueObject(ResultSet rset) throws SQLException {
            return new Integer[] { Integer.valueOf(rset.getInt(1)), getInteger(rset, "vlan_number") };
        }
    }
}
