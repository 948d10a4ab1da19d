package com.ibm.tivoli.orchestrator.de.dto;

import com.ibm.tivoli.orchestrator.de.dto.oracle.DeploymentRequestDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DeploymentRequestParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.FormalParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.ResourceRequestLockKeyDAO;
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
}
