/*
 * Each getter is a bare constructor call, so two calls never return the same object. Keeping hold
 * of a DAO is up to the caller, and comparing returned DAOs by identity always fails.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;

/**
 * The data access objects on the program's database. They hold no state, so each call hands out
 * a new one.
 */
public class DTOFactoryImpl implements DTOFactory {

    public DeploymentRequestDAO getDeploymentRequestDto() {
        return new DeploymentRequestDAO();
    }

    public DeploymentRequestParameterDAO getDeploymentRequestParameterDto() {
        return new DeploymentRequestParameterDAO();
    }

    public WorkflowDAO getWorkflowDto() {
        return new WorkflowDAO();
    }

    public FormalParameterDAO getFormalParameterDto() {
        return new FormalParameterDAO();
    }

    public WorkflowExecutionThreadDAO getWorkflowExecutionThreadDto() {
        return new WorkflowExecutionThreadDAO();
    }

    public ResourceRequestLockKeyDAO getResourceRequestLockKeyDto() {
        return new ResourceRequestLockKeyDAO();
    }

    public ScriptOperandDAO getScriptOperandDto() {
        return new ScriptOperandDAO();
    }

    public StringOperandDAO getStringOperandDto() {
        return new StringOperandDAO();
    }

    public InvocationParameterOperandDAO getInvocationParameterOperandDto() {
        return new InvocationParameterOperandDAO();
    }

    public CallStackFrameDAO getCallStackFrameDto() {
        return new CallStackFrameDAO();
    }

    public JavaPluginInfoDAO getJavaPluginInfoDto() {
        return new JavaPluginInfoDAO();
    }

    public JavaPluginParameterInfoDAO getJavaPluginParameterInfoDto() {
        return new JavaPluginParameterInfoDAO();
    }

    public TcDriverFileDAO getTcDriverFileDto() {
        return new TcDriverFileDAO();
    }

    /**
     * The workflow and Java reference getters both build a plain ReferenceOperandDAO with no
     * arguments, so the objects they return do not differ in kind or setup.
     */
    public ReferenceOperandDAO getWorkflowReferenceOperandDto() {
        return new ReferenceOperandDAO();
    }

    public ReferenceOperandDAO getJavaReferenceOperandDto() {
        return new ReferenceOperandDAO();
    }
}
