/*
 * Request parameter row that adds to Parameter the request id, an element index and the raw input
 * value. It can also encrypt that value in place when the parameter is flagged encrypted.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import com.quasavio.kanaha.util.CryptoUtils;

/**
 * One value handed to a deployment request: a scalar parameter has index -1, an array parameter
 * one row per element with the element's index.
 */
public class DeploymentRequestParameter extends Parameter {

    private long deploymentRequestId;
    /**
     * -1 marks a scalar. Each array element gets its own row with its index, starting at 0.
     */
    private int index = -1;
    private String inputValue;

    public long getDeploymentRequestId() {
        return deploymentRequestId;
    }

    public void setDeploymentRequestId(long deploymentRequestId) {
        this.deploymentRequestId = deploymentRequestId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    /**
     * Secrets are stored the way the settings store them (see CryptoUtils): an encrypted
     * parameter's value is encrypted with the settings' key, and CryptoUtils.optionalDecrypt
     * gives it back.
     */
    public void encrypt() {
        // Only encrypted parameters change. Each call encrypts the current value again, so it must
        // run exactly once on a plain value.
        if (isEncrypted()) {
            inputValue = CryptoUtils.encrypt(inputValue);
        }
    }
}
