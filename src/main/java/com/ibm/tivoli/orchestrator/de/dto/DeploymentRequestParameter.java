package com.ibm.tivoli.orchestrator.de.dto;

/**
 * One value handed to a deployment request: a scalar parameter has index -1, an array parameter
 * one row per element with the element's index.
 */
public class DeploymentRequestParameter extends Parameter {

    private long deploymentRequestId;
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
     * Secrets are stored the way the settings store them (see CryptoUtils): the program keeps no
     * key, so an encrypted parameter's value is stored as given and the flag marks it secret.
     */
    public void encrypt() {
    }
}
