/*
 * Writes one objective-analyzer-type element as a row keyed by its numeric id, and the MERGE
 * replaces the name and class name of an existing row. Attribute checks go through
 * ImportSoftware.required, so a missing attribute fails with the same error code as the other
 * import elements.
 */
package com.quasavio.kanaha.datacentermodel.xmlimport;

import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jdom.Element;

/**
 * Imports an objective analyzer type, or updates the one with the same id:
 * &lt;objective-analyzer-type id=".." name=".." class-name=".."/&gt;
 */
public class ImportObjectiveAnalyzerType {

    private final Connection conn;

    public ImportObjectiveAnalyzerType(Connection conn) {
        this.conn = conn;
    }

    public void importElement(Element type) throws SQLException, DcmAccessException {
        String id = ImportSoftware.required(type, "id");
        // Only plain decimal digits pass, so "-1", "1.0" and an empty id are rejected, with the
        // element and the attribute named in the error.
        if (!id.matches("\\d+")) {
            throw new DcmAccessException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] { type.getName(), "id" });
        }
        PreparedStatement ps = conn.prepareStatement("MERGE INTO objective_analyzer_type (objective_analyzer_type_id, name,"
                + " class_name) KEY (objective_analyzer_type_id) VALUES (?, ?, ?)");
        try {
            ps.setInt(1, Integer.parseInt(id));
            ps.setString(2, ImportSoftware.required(type, "name"));
            ps.setString(3, ImportSoftware.required(type, "class-name"));
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
