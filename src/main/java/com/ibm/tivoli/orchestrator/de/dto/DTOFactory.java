/*
 * Declares one getter per kind of persisted deployment-engine data, each returning the matching
 * data access class. Callers get every DAO through this interface rather than constructing them.
 * DTOFactoryImpl, the shown implementation, builds a new object on each call, so callers need not
 * share or cache what they receive.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import com.ibm.tivoli.orchestrator.de.dto.oracle.CallStackFrameDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DeploymentRequestDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DeploymentRequestParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.FormalParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.InvocationParameterOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.JavaPluginInfoDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.JavaPluginParameterInfoDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.ReferenceOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.ResourceRequestLockKeyDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.ScriptOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.StringOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.TcDriverFileDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.WorkflowDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.WorkflowExecutionThreadDAO;

/**
 * Hands out the deployment engine's data access objects.
 */
public interface DTOFactory {

    DeploymentRequestDAO getDeploymentRequestDto();

    DeploymentRequestParameterDAO getDeploymentRequestParameterDto();

    WorkflowDAO getWorkflowDto();

    FormalParameterDAO getFormalParameterDto();

    WorkflowExecutionThreadDAO getWorkflowExecutionThreadDto();

    ResourceRequestLockKeyDAO getResourceRequestLockKeyDto();

    ScriptOperandDAO getScriptOperandDto();

    StringOperandDAO getStringOperandDto();

    InvocationParameterOperandDAO getInvocationParameterOperandDto();

    CallStackFrameDAO getCallStackFrameDto();

    JavaPluginInfoDAO getJavaPluginInfoDto();

    JavaPluginParameterInfoDAO getJavaPluginParameterInfoDto();

    TcDriverFileDAO getTcDriverFileDto();

    /**
     * Both reference operand getters return the same ReferenceOperandDAO type. The caller's choice
     * of getter says whether workflow references or Java references are meant.
     */
    ReferenceOperandDAO getWorkflowReferenceOperandDto();

    ReferenceOperandDAO getJavaReferenceOperandDto();
}
