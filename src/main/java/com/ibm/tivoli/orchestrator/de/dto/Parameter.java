/*
 * Mutable base bean holding a name and four independent flags, which request parameters and
 * declared parameters inherit. All flags start false and the name null, so a fresh instance is a
 * non-input, non-output, unencrypted scalar.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * What a workflow's declared parameters and a request's parameters share: the name and the
 * input, output, encrypted and array flags.
 */
public class Parameter {

    private String name;
    private boolean input;
    private boolean output;
    /**
     * DeploymentRequestParameter.encrypt acts only when this is true.
     */
    private boolean encrypted;
    private boolean array;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean isOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }
}
