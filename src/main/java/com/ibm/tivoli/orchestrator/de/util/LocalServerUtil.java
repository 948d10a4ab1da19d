package com.ibm.tivoli.orchestrator.de.util;

import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;

/**
 * The server the deployment engine runs on: the DCM id that the system object's (DCM object 0)
 * property LocalServerId names.
 */
public class LocalServerUtil {

    public static final String LOCAL_SERVER_ID = "LocalServerId";

    public static int getLocalServerId(Connection conn) throws DeploymentException {
        String value = DcmObject.getProperty(conn, KanahaComponent.KANAHA.getId(), DcmObjectId.KANAHA.getId(), LOCAL_SERVER_ID);
        if (value == null) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, LOCAL_SERVER_ID);
        }
        return Integer.parseInt(value.trim());
    }
}
