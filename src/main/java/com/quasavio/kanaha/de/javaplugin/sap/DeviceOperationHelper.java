package com.quasavio.kanaha.de.javaplugin.sap;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Device operations of the Java plug-ins. The deployment engine's own server and the file
 * repository's server are named by properties of the system object (DCM object 0).
 */
public class DeviceOperationHelper {

    public static final String LOCAL_SERVER_ID = "LocalServerId";

    public static final String REPOSITORY_SERVER_ID = "RepositoryServerId";

    public static int getLocalServerId(DeploymentEngineUC deUC) throws DeploymentException {
        return getSystemProperty(deUC, LOCAL_SERVER_ID);
    }

    public static int getRepositoryServerId(DeploymentEngineUC deUC) throws DeploymentException {
        return getSystemProperty(deUC, REPOSITORY_SERVER_ID);
    }

    private static int getSystemProperty(DeploymentEngineUC deUC, String name) throws DeploymentException {
        String value = deUC.getProperty(0, 0, name);
        if (value == null) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, name);
        }
        return Integer.parseInt(value.trim());
    }
}
