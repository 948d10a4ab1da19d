/*
 * Finds the software stack linked to a DCM object, returning an object that holds only the stack
 * id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The software stack of a DCM object (a device).
 */
public class DcmObjectSoftwareStack {

    private Integer stackId;

    /** The association of the object, or null. */
    public static DcmObjectSoftwareStack findByDcmObjectId(Connection conn, int dcmObjectId) {
        return (DcmObjectSoftwareStack) new SqlStatementTemplate(conn, "SELECT software_stack_id FROM "
                + "dcm_object_software_stack WHERE dcm_object_id = ?", new Object[] { Integer.valueOf(dcmObjectId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DcmObjectSoftwareStack a = new DcmObjectSoftwareStack();
                // getInt gives 0 for SQL NULL, so stackId is never null here even though it is an
                // Integer; a NULL column reads as 0.
                a.stackId = Integer.valueOf(rset.getInt(1));
                return a;
            }
        }.selectOne(false);
    }

    public Integer getStackId() {
        return stackId;
    }
}
