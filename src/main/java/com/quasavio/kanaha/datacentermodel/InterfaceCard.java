/*
 * Lists the interface cards of a system and finds a fibre channel port on a card by port name,
 * both through SqlStatementTemplate queries on the caller's connection. A card object holds only
 * its id, which findBySystemId fills and getFcPortByPortName uses to limit the port lookup to that
 * card.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An interface card (such as a fibre channel HBA) of a server or storage subsystem.
 */
public class InterfaceCard {

    private int id;

    /**
     * Cards come back in id order, each built with only its id set. The select is passed false,
     * the same value other lookups here pass as their lock argument.
     */
    public static Collection findBySystemId(Connection conn, int systemId) {
        return new SqlStatementTemplate(conn, "SELECT interface_card_id FROM interface_card WHERE system_id = ? "
                + "ORDER BY interface_card_id", new Object[] { Integer.valueOf(systemId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                InterfaceCard card = new InterfaceCard();
                card.id = rset.getInt(1);
                return card;
            }
        }.select(false);
    }

    /** The card's fibre channel port of this name, or null. */
    public FcPort getFcPortByPortName(Connection conn, String portName) {
        // This template defines no row mapper of its own, and its result is cast to Integer as the
        // fc_port_id. A null result gives a null port.
        Integer portId = (Integer) new SqlStatementTemplate(conn, "SELECT fc_port_id FROM fc_port "
                + "WHERE interface_card_id = ? AND port_name = ?", new Object[] { Integer.valueOf(id), portName }) {
        }.selectOne(false);
        return portId == null ? null : new FcPort(portId);
    }
}
