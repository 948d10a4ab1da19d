/*
 * Raised when a device has no default access point for running commands; the device id is passed
 * to the error as its decimal text.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A device without a default service access point for executing commands.
 */
public class NoDefaultExecuteSAPException extends DeploymentException {

    public NoDefaultExecuteSAPException(int deviceId) {
        super(ErrorCode.COPTDM017EcannotFindDefaultProtocolEndPoint, String.valueOf(deviceId));
    }
}
