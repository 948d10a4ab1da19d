/*
 * Tracks the files a driver copied, one tc_driver_file row per source and destination, and finds
 * them by destination or by driver. Both finders go through find, which binds one key to a fixed
 * condition and sorts by tc_driver_file_id. insert returns the generated id without storing it on
 * the object, and delete takes that id.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.TcDriverFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rows of tc_driver_file: which driver owns a copied file's destination.
 */
public class TcDriverFileDAO {

    /** Null when no driver copied a file there. */
    public TcDriverFile findByDestination(Connection conn, String destination) throws SQLException {
        Collection c = find(conn, "destination = ?", destination);
        // If several rows share the destination, the one with the lowest tc_driver_file_id is
        // returned.
        return c.isEmpty() ? null : (TcDriverFile) c.iterator().next();
    }

    public Collection findByTCDriverId(Connection conn, int tcDriverId) throws SQLException {
        // The id is boxed because find binds every key with setObject.
        return find(conn, "tc_driver_id = ?", new Integer(tcDriverId));
    }

    public long insert(Connection conn, TcDriverFile file) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO tc_driver_file (source, destination, tc_driver_id)"
                + " VALUES (?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
        try {
            ps.setString(1, file.getSource());
            ps.setString(2, file.getDestination());
            // The driver id is a primitive here, so every stored file row gets a driver id.
            ps.setInt(3, file.getTcDriverId());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            // The caller must keep this id to delete the row later, because the file object is not
            // updated.
            return rs.getLong(1);
        } finally {
            ps.close();
        }
    }

    public void delete(Connection conn, long id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM tc_driver_file WHERE tc_driver_file_id = ?");
        try {
            ps.setLong(1, id);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private static Collection find(Connection conn, String condition, Object key) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT tc_driver_file_id, source, destination, tc_driver_id"
                + " FROM tc_driver_file WHERE " + condition + " ORDER BY tc_driver_file_id");
        try {
            ps.setObject(1, key);
            ResultSet rs = ps.executeQuery();
            Collection files = new ArrayList();
            while (rs.next()) {
                TcDriverFile file = new TcDriverFile();
                file.setId(rs.getLong(1));
                file.setSource(rs.getString(2));
                file.setDestination(rs.getString(3));
                // Read with getInt, so a SQL NULL would arrive as 0.
                file.setTcDriverId(rs.getInt(4));
                files.add(file);
            }
            return files;
        } finally {
            ps.close();
        }
    }
}
