/*
 * Gives its subclasses one way to run database work. Each call opens a new connection from
 * ConnectionManager, runs a Work lambda on it, optionally commits, and always closes it, which
 * rolls back anything not committed. run lets DataCenterException through for callers to report
 * and turns SQLException into DataCenterSystemException. read and change are for work where any
 * failure is unexpected, and they wrap DataCenterException in the unchecked KanahaSystemException.
 */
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
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * CommonUC on a connection of its own for each call; changes are committed before it is closed.
 */
public class CommonUCImpl implements CommonUC {

    /** A look-up or change on a connection of its own. */
    protected interface Work<T> {
        /**
         * The connection belongs to run, which closes it once this returns, so the work must not
         * keep it.
         */
        T run(Connection conn) throws DataCenterException, SQLException;
    }

    /** Runs the work; with commit, commits what it changed. */
    protected static <T> T run(boolean commit, Work<T> work) throws DataCenterException {
        Connection conn = ConnectionManager.getConnection();
        try {
            T result = work.run(conn);
            // The commit comes only after the work returned normally. If the work throws, the
            // finally block closes the connection, and that rolls the changes back.
            if (commit) {
                conn.commit();
            }
            return result;
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        } finally {
            // Runs even after a commit, when the rollback inside closeConnection has nothing left
            // to undo.
            ConnectionManager.closeConnection(conn);
        }
    }

    /** A look-up that cannot fail but for the database. */
    protected static <T> T read(Work<T> work) {
        try {
            return run(false, work);
        } catch (DataCenterException e) {
            throw new KanahaSystemException(e);
        }
    }

    /** A change that cannot fail but for the database, committed. */
    protected static void change(Work<?> work) {
        try {
            run(true, work);
        } catch (DataCenterException e) {
            throw new KanahaSystemException(e);
        }
    }

    public String getProperty(int dcmObjectId, int componentId, String name) {
        return read(c -> DcmObject.getProperty(c, componentId, dcmObjectId, name));
    }

    public String getProperty(DcmObjectId dcmObject, int componentId, String name, String defaultValue) {
        // A null value becomes defaultValue; any other value, an empty string included, is
        // returned unchanged.
        String value = getProperty(dcmObject.getId(), componentId, name);
        return value == null ? defaultValue : value;
    }

    public void setProperty(DcmObjectId dcmObject, int componentId, String name, String value)
            throws DataCenterException {
        run(true, c -> {
            // An existing property is updated in place. Otherwise a property is created only when
            // the object exists, so none is attached to a missing object. When the object is
            // missing, COPJEE031 is thrown with its type and id.
            DcmObjectProperty property = DcmObjectProperty.getProperty(c, name, dcmObject.getId(), componentId);
            if (property != null) {
                property.setValue(value);
                property.update(c);
            } else if (DcmObject.findDcmObjectById(c, false, dcmObject.getId()) != null) {
                DcmObjectProperty.createProperty(c, componentId, dcmObject.getId(), name, value);
            } else {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] {
                        String.valueOf(dcmObject.getType()), Integer.toString(dcmObject.getId()) });
            }
            return null;
        });
    }

    public void deleteDcmObjectWorkflowsByObjectId(int dcmObjectId) {
        change(c -> {
            DCMObjectWorkflowAssoc.deleteByDcmObjectId(c, dcmObjectId);
            return null;
        });
    }
}
