package com.quasavio.kanaha.datacentermodel.inprocess;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.CommonUC;
import com.quasavio.kanaha.datacentermodel.DCMObjectWorkflowAssoc;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * CommonUC on a connection of its own for each call; changes are committed before it is closed.
 */
public class CommonUCImpl implements CommonUC {

    public String getProperty(int dcmObjectId, int componentId, String name) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return DcmObject.getProperty(conn, componentId, dcmObjectId, name);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public String getProperty(DcmObjectId dcmObject, int componentId, String name, String defaultValue) {
        String value = getProperty(dcmObject.getId(), componentId, name);
        return value == null ? defaultValue : value;
    }

    public void setProperty(DcmObjectId dcmObject, int componentId, String name, String value)
            throws DataCenterException {
        Connection conn = ConnectionManager.getConnection();
        try {
            DcmObjectProperty property = DcmObjectProperty.getProperty(conn, name, dcmObject.getId(), componentId);
            if (property != null) {
                property.setValue(value);
                property.update(conn);
            } else if (DcmObject.findDcmObjectById(conn, false, dcmObject.getId()) != null) {
                DcmObjectProperty.createProperty(conn, componentId, dcmObject.getId(), name, value);
            } else {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] {
                        String.valueOf(dcmObject.getType()), Integer.toString(dcmObject.getId()) });
            }
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public void deleteDcmObjectWorkflowsByObjectId(int dcmObjectId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            DCMObjectWorkflowAssoc.deleteByDcmObjectId(conn, dcmObjectId);
            commit(conn);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    protected static void commit(Connection conn) {
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        }
    }
}
