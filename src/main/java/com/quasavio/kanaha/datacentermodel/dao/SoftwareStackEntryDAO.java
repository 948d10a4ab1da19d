/*
 * Lists the entries of one software stack. The look-up is done by
 * SoftwareStack.getSoftwareStackEntrys on the caller's connection, not by an entry class.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.SoftwareStack;

/**
 * Entries of software stacks.
 */
public class SoftwareStackEntryDAO {

    public Collection findByStackId(Connection conn, int stackId) throws SQLException {
        return SoftwareStack.getSoftwareStackEntrys(conn, stackId);
    }
}
