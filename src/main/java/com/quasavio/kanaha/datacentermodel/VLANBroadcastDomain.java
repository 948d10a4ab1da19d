/*
 * Builds an in-memory graph of the switches one VLAN reaches, using a breadth-first search over
 * vlan_broadcast_link rows, then keeps that graph and the database in step as links are added or
 * cut. Nodes are switch ids, and each switch maps to one VLAN, so graph and vlanBySwitch hold the
 * same keys. mergeWithDomain, splitDomain and removeNode change both link rows of a pair and the
 * edges in both directions together.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The switches that one VLAN's broadcasts reach: the VLAN and the VLANs of other switches linked to
 * it through trunks (vlan_broadcast_link, one row each way), as a graph of switch ids.
 */
public class VLANBroadcastDomain {

    /** switch id (Integer) to the set of linked switch ids */
    private final Map graph = new HashMap();

    /** switch id (Integer) to the id of its VLAN in this domain */
    private final Map vlanBySwitch = new HashMap();

    /** The domain of the VLAN: every VLAN reachable from it over links. */
    public static VLANBroadcastDomain loadDomain(Connection conn, int vlanId) {
        // An unknown VLAN gives an empty domain rather than null.
        VLANBroadcastDomain domain = new VLANBroadcastDomain();
        Vlan vlan = Vlan.findById(conn, false, vlanId);
        if (vlan == null) {
            return domain;
        }
        // Queue of [switchId, vlanId] pairs still to be expanded; a switch is queued only once,
        // when it is first added.
        LinkedList todo = new LinkedList();
        todo.add(domain.addNode(Integer.valueOf(vlan.getSwitchId()), Integer.valueOf(vlanId)));
        // E.g. VLAN 10 on switch 1 is linked to VLAN 20 on switch 2. Expanding switch 1 adds
        // switch 2 and the edge 1 to 2. Expanding switch 2 finds its own row back to VLAN 10, sees
        // that switch 1 is known, and adds the edge 2 to 1.
        while (!todo.isEmpty()) {
            Integer[] node = (Integer[]) todo.removeFirst();
            // Each row maps to [switch_id, neighbour_vlan_id], the same order addNode returns, so
            // neighbour[0] is a switch id and neighbour[1] a VLAN id.
            Collection links = new SqlStatementTemplate(conn, "SELECT l.neighbour_vlan_id, v.switch_id FROM "
                    + "vlan_broadcast_link l JOIN vlan v ON v.vlan_id = l.neighbour_vlan_id WHERE l.vlan_id = ?",
                    new Object[] { node[1] }) {
                protected Object getValueObject(ResultSet rset) throws SQLException {
                    return new Integer[] { Integer.valueOf(rset.getInt(2)), Integer.valueOf(rset.getInt(1)) };
                }
            }.select(false);
            for (Iterator it = links.iterator(); it.hasNext();) {
                Integer[] neighbour = (Integer[]) it.next();
                // Nodes are keyed by switch, so a second VLAN on an already seen switch is neither
                // added nor queued; this also stops the search on cycles. Only the edge from the
                // current switch is added here; the reverse edge comes from the neighbour's own
                // link row.
                if (!domain.graph.containsKey(neighbour[0])) {
                    todo.add(domain.addNode(neighbour[0], neighbour[1]));
                }
                ((Set) domain.graph.get(node[0])).add(neighbour[0]);
            }
        }
        return domain;
    }

    /**
     * Registers the switch with no edges and records its VLAN. An existing entry would be
     * replaced, which is why loadDomain checks containsKey first.
     */
    private Integer[] addNode(Integer switchId, Integer vlanId) {
        graph.put(switchId, new HashSet());
        vlanBySwitch.put(switchId, vlanId);
        return new Integer[] { switchId, vlanId };
    }

    /** Links the local switch of this domain with the neighbour switch of the other: one domain. */
    public void mergeWithDomain(Connection conn, VLANBroadcastDomain other, Integer localSwitchId,
            Integer neighbourSwitchId) {
        Object localVlan = vlanBySwitch.get(localSwitchId);
        Object neighbourVlan = other.vlanBySwitch.get(neighbourSwitchId);
        // Nothing is written when either switch is unknown to its domain or the two are already
        // linked, so repeated calls add no duplicate rows.
        if (localVlan == null || neighbourVlan == null || ((Set) graph.get(localSwitchId)).contains(neighbourSwitchId)) {
            return;
        }
        // Writes one row in each direction, matching how loadDomain reads links.
        link(conn, "INSERT INTO vlan_broadcast_link (vlan_id, neighbour_vlan_id) VALUES (?, ?)", localVlan, neighbourVlan);
        link(conn, "INSERT INTO vlan_broadcast_link (vlan_id, neighbour_vlan_id) VALUES (?, ?)", neighbourVlan, localVlan);
        // Copies the other domain's switches and edges into this one, uniting the edge sets of
        // switches both domains hold; other itself is not changed.
        for (Iterator it = other.graph.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!graph.containsKey(e.getKey())) {
                graph.put(e.getKey(), new HashSet());
                vlanBySwitch.put(e.getKey(), other.vlanBySwitch.get(e.getKey()));
            }
            ((Set) graph.get(e.getKey())).addAll((Set) e.getValue());
        }
        ((Set) graph.get(localSwitchId)).add(neighbourSwitchId);
        ((Set) graph.get(neighbourSwitchId)).add(localSwitchId);
    }

    /** Cuts the link between the two switches; without another path they fall in two domains. */
    public void splitDomain(Connection conn, Integer switchId, Integer neighbourSwitchId) {
        // Both switches must be nodes of this domain, because the edge sets of both are
        // dereferenced. Both link rows are deleted and the edge is removed both ways; the switches
        // stay as nodes even when no path remains between them.
        Object vlan = vlanBySwitch.get(switchId);
        Object neighbourVlan = vlanBySwitch.get(neighbourSwitchId);
        link(conn, "DELETE FROM vlan_broadcast_link WHERE vlan_id = ? AND neighbour_vlan_id = ?", vlan, neighbourVlan);
        link(conn, "DELETE FROM vlan_broadcast_link WHERE vlan_id = ? AND neighbour_vlan_id = ?", neighbourVlan, vlan);
        ((Set) graph.get(switchId)).remove(neighbourSwitchId);
        ((Set) graph.get(neighbourSwitchId)).remove(switchId);
    }

    /** Takes the switch out of the domain, cutting all its links. */
    public void removeNode(Connection conn, Integer switchId) {
        Set neighbours = (Set) graph.get(switchId);
        if (neighbours == null) {
            return;
        }
        // Iterates over a copy because splitDomain removes from this same neighbour set, which
        // would break the iterator.
        for (Iterator it = new HashSet(neighbours).iterator(); it.hasNext();) {
            splitDomain(conn, switchId, (Integer) it.next());
        }
        // Dropped only after its links are cut, because splitDomain looks up its VLAN.
        graph.remove(switchId);
        vlanBySwitch.remove(switchId);
    }

    private static void link(Connection conn, String sql, Object vlanId, Object neighbourVlanId) {
        new SqlStatementTemplate(conn, sql, new Object[] { vlanId, neighbourVlanId }) {
        }.update();
    }

    /**
     * The live map, not a copy; changes made by the caller alter this domain.
     */
    public Map getGraph() {
        return graph;
    }
}
