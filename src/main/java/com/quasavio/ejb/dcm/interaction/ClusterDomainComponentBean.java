package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * The ClusterDomain methods supported by DCM Server.
 * 
 */ 
public class ClusterDomainComponentBean extends BaseComponent implements SessionBean {

    /**
     * Every public method here builds a fresh DERequestParameters, fills it under the key
     * constants above and passes it to createDeploymentRequest with the ClusterDomain ID and a
     * "ClusterDomain.<Operation>" name. The key strings and operation names are string literals,
     * so changing one changes what the request carries while the class still compiles. Runtime
     * failures are logged and rethrown; DcmInteractionException is not caught, so it reaches the
     * caller without being logged by this class.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
	"5724-F75\n" +
	"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    /** Instance of {@link TIOLogger} */
    private static TIOLogger log = TIOLogger.getTIOLogger(ClusterDomainComponentBean.class);

    /**
     * The parameter name for the passing the ClusterDomainID parameter to the deployment request.
     */
    private static final String CLUSTER_DOMAIN_ID_PARAM_NAME = "ClusterDomainID";

    /**
     * The parameter name for the passing the FirstClusterNodeID parameter to the deployment request.
     */
    private static final String FIRST_CLUSTER_NODE_ID_PARAM_NAME = "FirstClusterNodeID";

    /**
     * The parameter name for the passing the IsFirstNodeAdmin parameter to the deployment request.
     */
    private static final String FIRST_CLUSTER_NODE_IS_MANAGEMENT_PARAM_NAME = "IsFirstNodeAdmin";

    /**
     * The parameter name for the passing the SecondClusterNodeID parameter to the deployment request.
     */
    private static final String SECOND_CLUSTER_NODE_ID_PARAM_NAME = "SecondClusterNodeID";

    /**
     * The parameter name for the passing the IsSecondNodeAdmin parameter to the deployment request.
     */
    private static final String SECOND_CLUSTER_NODE_IS_MANAGEMENT_PARAM_NAME = "IsSecondNodeAdmin";

    /**
     * The parameter name for the passing the ClusterNodeID parameter to the deployment request.
     */
    private static final String CLUSTER_NODE_ID_PARAM_NAME = "ClusterNodeID";

    /**
     * The parameter name for the passing the FirstClusterNodeName parameter to the deployment request.
     */
    private static final String FIRST_CLUSTER_NODE_NAME_PARAM_NAME = "FirstClusterNodeName";

    /**
     * The parameter name for the passing the SecondClusterNodeName parameter to the deployment request.
     */
    private static final String SECOND_CLUSTER_NODE_NAME_PARAM_NAME = "SecondClusterNodeName";

    /**
     * The parameter name for the passing the ClusterResourceGroupId parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME = "ClusterResourceGroupId";

    /**
     * The parameter name for the passing the ClusterResourceName parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_NAME_PARAM_NAME = "ClusterResourceName";

    /**
     * The parameter name for the passing the ClusterResourceType parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_TYPE_PARAM_NAME = "ClusterResourceType";

    /**
     * The parameter name for the passing the ClusterResourceAttributeNames parameter to the
     * deployment request.
     */
    private static final String CLUSTER_RESOURCE_ATTRIBUTE_NAMES_PARAM_NAME = "ClusterResourceAttributeNames";

    /**
     * The parameter name for the passing the ClusterResourceAttributeValues parameter to the
     * deployment request.
     */
    private static final String CLUSTER_RESOURCE_ATTRIBUTE_VALUES_PARAM_NAME = "ClusterResourceAttributeValues";

    /**
     * The parameter name for the passing the ClusterNodeIDs parameter to the deployment request.
     */
    private static final String CLUSTER_NODE_IDS_PARAM_NAME = "ClusterNodeIDs";

    /**
     * The parameter name for the passing the ClusterNodeName parameter to the deployment request.
     */
    private static final String CLUSTER_NODE_NAME_PARAM_NAME = "ClusterNodeName";

    /**
     * The parameter name for the passing the DcmObjectResourceID parameter to the deployment request.
     */
    private static final String DCM_OBJECT_RESOURCE_ID_PARAM_NAME = "DcmObjectResourceID";

    /**
     * The parameter name for the passing the GroupName parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_GROUP_NAME_PARAM_NAME = "GroupName";
    
    /**
     * The parameter name for the passing the ParentGroupID parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_GROUP_PARENT_ID_PARAM_NAME = "ParentGroupID";
    
    /**
     * The parameter name for the passing the ChildGroupID parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_GROUP_CHILD_ID_PARAM_NAME = "ChildGroupID";

    /**
     * The parameter name for the passing the ObservedState parameter to the deployment request.
     */
    private static final String CLUSTER_DOMAIN_OBSERVED_STATE_PARAM_NAME = "ObservedState";

    /**
     * The parameter name for the passing the DesiredState parameter to the deployment request.
     */
    private static final String CLUSTER_DOMAIN_DESIRED_STATE_PARAM_NAME = "DesiredState";

    /**
     * The parameter name for the passing the FirstNodeObservedState parameter to the deployment request.
     */
    private static final String FIRST_NODE_OBSERVED_STATE_PARAM_NAME = "FirstNodeObservedState";

    /**
     * The parameter name for the passing the FirstNodeDesiredState parameter to the deployment request.
     */
    private static final String FIRST_NODE_DESIRED_STATE_PARAM_NAME = "FirstNodeDesiredState";

    /**
     * The parameter name for the passing the SecondNodeObservedState parameter to the deployment request.
     */
    private static final String SECOND_NODE_OBSERVED_STATE_PARAM_NAME = "SecondNodeObservedState";

    /**
     * The parameter name for the passing the SecondNodeDesiredState parameter to the deployment request.
     */
    private static final String SECOND_NODE_DESIRED_STATE_PARAM_NAME = "SecondNodeDesiredState";

    
    /**
     * The parameter name for the passing the ObservedState parameter to the deployment request.
     */
    private static final String OBSERVED_STATE_PARAM_NAME = "ObservedState";

    /**
     * The parameter name for the passing the DesiredState parameter to the deployment request.
     */
    private static final String DESIRED_STATE_PARAM_NAME = "DesiredState";

    
    /**
     * Creates a Config deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @param firstClusterNodeId the ID of the first cluster node
     * @param firstClusterNodeName The name of the first cluster node.
     * @param firstClusterNodeIsManagement Indicates whether the first cluster
     *            node is the administrative node
     * @param secondClusterNodeId the ID of the second cluster node
     * @param secondClusterNodeName The name of the second cluster node.
     * @param secondClusterNodeIsManagement Indicates whether the second cluster
     *            node is the administrative node
     * @param observedState The actual state of this ClusterDomain.
     * @param desiredState The desired state of this ClusterDomain.
     * @param firstNodeObservedState The actual state of the first cluster node.
     * @param firstNodeDesiredState The desired state of the first cluster node.
     * @param secondNodeObservedState The actual state of the second cluster
     *            node.
     * @param secondNodeDesiredState The desired state of the second cluster
     *            node.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer config(int clusterDomainId, int firstClusterNodeId, String firstClusterNodeName,
            boolean firstClusterNodeIsManagement, Integer secondClusterNodeId, String secondClusterNodeName,
            boolean secondClusterNodeIsManagement, String observedState, String desiredState,
            String firstNodeObservedState, String firstNodeDesiredState, String secondNodeObservedState,
            String secondNodeDesiredState) throws EJBException, DcmInteractionException {
        // Puts one entry per argument, thirteen in all. The domain-level states go under
        // "ObservedState" and "DesiredState". These are the same strings as
        // OBSERVED_STATE_PARAM_NAME and DESIRED_STATE_PARAM_NAME, which addNode uses for the
        // node's states. Within this request all thirteen keys are distinct.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(FIRST_CLUSTER_NODE_ID_PARAM_NAME, firstClusterNodeId);
            params.put(FIRST_CLUSTER_NODE_NAME_PARAM_NAME, firstClusterNodeName);
            params.put(FIRST_CLUSTER_NODE_IS_MANAGEMENT_PARAM_NAME, firstClusterNodeIsManagement);
            // Only the second node ID is an Integer; the first is an int. So only the second ID
            // can arrive as null, and it is put as given, with no check.
            params.put(SECOND_CLUSTER_NODE_ID_PARAM_NAME, secondClusterNodeId);
            params.put(SECOND_CLUSTER_NODE_NAME_PARAM_NAME, secondClusterNodeName);
            params.put(SECOND_CLUSTER_NODE_IS_MANAGEMENT_PARAM_NAME, secondClusterNodeIsManagement);
            params.put(CLUSTER_DOMAIN_OBSERVED_STATE_PARAM_NAME, observedState);
            params.put(CLUSTER_DOMAIN_DESIRED_STATE_PARAM_NAME, desiredState);
            params.put(FIRST_NODE_OBSERVED_STATE_PARAM_NAME, firstNodeObservedState);
            params.put(FIRST_NODE_DESIRED_STATE_PARAM_NAME, firstNodeDesiredState);
            params.put(SECOND_NODE_OBSERVED_STATE_PARAM_NAME, secondNodeObservedState);
            params.put(SECOND_NODE_DESIRED_STATE_PARAM_NAME, secondNodeDesiredState);
            // The request is created against the domain ID, even though node IDs and names also
            // travel in the parameters.
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.Config", params);
        } catch (RuntimeException ex) {
            // EJBException extends RuntimeException, so it is logged here too. The same exception
            // object is rethrown, not wrapped, so callers see the original type.
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates a Start deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer start(int clusterDomainId) throws EJBException, DcmInteractionException {
        // Only the domain ID is passed. Start, Stop, Remove and UpdateDomainStatus carry the same
        // single parameter and differ only in the operation name.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.Start", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates a Stop deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer stop(int clusterDomainId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.Stop", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates a StartNode deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @param clusterNodeId ClusterNodeId
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer startNode(int clusterDomainId, int clusterNodeId) throws EJBException, DcmInteractionException {
        // The node travels only by its ID under "ClusterNodeID". The request itself is still
        // created against the domain ID, not the node ID.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(CLUSTER_NODE_ID_PARAM_NAME, clusterNodeId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.StartNode", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates a StopNode deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @param clusterNodeId ClusterNodeId
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer stopNode(int clusterDomainId, int clusterNodeId) throws EJBException, DcmInteractionException {
        // Same parameters as startNode; only the operation name differs.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(CLUSTER_NODE_ID_PARAM_NAME, clusterNodeId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.StopNode", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates a AddNode deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @param clusterNodeId ClusterNodeId
     * @param clusterNodeName ClusterNodeName
     * @param observedState ObservedState
     * @param desiredState DesiredState
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer addNode(int clusterDomainId, int clusterNodeId, String clusterNodeName, String observedState,
            String desiredState) throws EJBException, DcmInteractionException {
        // Unlike startNode and removeNode, AddNode also carries the node name and the node's
        // observed and desired states. The states use the unprefixed "ObservedState" and
        // "DesiredState" keys.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(CLUSTER_NODE_ID_PARAM_NAME, clusterNodeId);
            params.put(CLUSTER_NODE_NAME_PARAM_NAME, clusterNodeName);
            params.put(OBSERVED_STATE_PARAM_NAME, observedState);
            params.put(DESIRED_STATE_PARAM_NAME, desiredState);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.AddNode", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
    /**
       * Creates a RemoveNode deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @param clusterNodeId ClusterNodeId
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer removeNode(int clusterDomainId, int clusterNodeId) throws EJBException, DcmInteractionException {
        // The node travels only by ID; its name is not sent, unlike in addNode.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(CLUSTER_NODE_ID_PARAM_NAME, clusterNodeId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.RemoveNode", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
    /**
     * Creates a Remove deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer remove(int clusterDomainId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.Remove", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates a CreateResource deployment request for this resource.
     * 
     * @param clusterDomainId the ClusterDomain ID
     * @param clusterResourceGroupId the ID of the cluster resource group
     * @param dcmObjectResourceId the ID of the DCM object resource
     * @param clusterNodeIds The id of the cluster nodes that host the resource.
     * @param clusterResourceName The name of the new cluster resource.
     * @param clusterResourceType The type of the new cluster resource.
     * @param clusterResourceAttributeNames names of the resource attributes
     * @param clusterResourceAttributeValues values of the resource attributes
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     * @return id of the created request.
     */
    public Integer createResource(int clusterDomainId, Integer clusterResourceGroupId, Integer dcmObjectResourceId,
            String[] clusterNodeIds, String clusterResourceName, String clusterResourceType,
            String[] clusterResourceAttributeNames, String[] clusterResourceAttributeValues) throws EJBException,
            DcmInteractionException {
        // The group ID and DCM object resource ID are Integers and may be null. The three arrays
        // are put as given, with no null or length check. A names array and a values array of
        // different lengths reach the request unchanged.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            // This key is "ClusterResourceGroupId" with a lowercase final "d".
            // ClusterResourceComponentBean uses "ClusterResourceGroupID", and the two are
            // different strings.
            params.put(CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME, clusterResourceGroupId);
            params.put(DCM_OBJECT_RESOURCE_ID_PARAM_NAME, dcmObjectResourceId);
            // Node IDs travel as strings here, not ints. They use the same "ClusterNodeIDs" key as
            // createResourceGroup and ClusterResourceComponentBean.updateResourceGroup.
            params.put(CLUSTER_NODE_IDS_PARAM_NAME, clusterNodeIds);
            params.put(CLUSTER_RESOURCE_NAME_PARAM_NAME, clusterResourceName);
            params.put(CLUSTER_RESOURCE_TYPE_PARAM_NAME, clusterResourceType);
            params.put(CLUSTER_RESOURCE_ATTRIBUTE_NAMES_PARAM_NAME, clusterResourceAttributeNames);
            params.put(CLUSTER_RESOURCE_ATTRIBUTE_VALUES_PARAM_NAME, clusterResourceAttributeValues);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.CreateResource", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * This method encapsulates creating a deployment request for the
     * ClusterDomain.CreateResourceGroup driver.
     * @param clusterDomainId the ClusterDomain id
     * @param groupName the name of the group
     * @param parentGroupId the ID of the parent group
     * @param childGroupId the ID of the child group
     * @param clusterNodeIds the IDs of the nodes hosting the group
     * @return the id of the request object
     * @throws EJBException on an EJB failure
     * @throws DcmInteractionException on dcmInteraction failure
     */
    public Integer createResourceGroup(int clusterDomainId, String groupName, Integer parentGroupId,
            Integer childGroupId, String[] clusterNodeIds) throws EJBException, DcmInteractionException {

    	// Parent and child group IDs are Integers, so either may be null and is put as given. The
    	// group name goes under the plain "GroupName" key.
    	try {
    	    DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(CLUSTER_RESOURCE_GROUP_NAME_PARAM_NAME, groupName);
            params.put(CLUSTER_RESOURCE_GROUP_PARENT_ID_PARAM_NAME, parentGroupId);
            params.put(CLUSTER_RESOURCE_GROUP_CHILD_ID_PARAM_NAME, childGroupId);
            params.put(CLUSTER_NODE_IDS_PARAM_NAME, clusterNodeIds);
    	    
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.CreateResourceGroup", params);
    	} catch (RuntimeException ex)  {
    	    log.errorMessage(ex);
            throw ex;
    	}
    }

    /**
     * This method encapsulates creating a deployment request to update the status of the ClusterDomain
     * @param clusterDomainId the ClusterDomain ID
     * @return the request id
     * @throws EJBException if an EJB exception occurs
     * @throws DcmInteractionException if an error occurs creating the deployment request
     */
    public Integer updateDomainStatus(int clusterDomainId) throws EJBException, DcmInteractionException {
        // Carries only the domain ID, like start and stop.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.UpdateDomainStatus", params);
            
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
    
    /**
     * This method encapsulates creating a deployment request to update the status of a ClusterNode
     * @param clusterDomainId the ClusterDomain ID
     * @param clusterNodeId the ClusterNode ID
     * @return the request id
     * @throws EJBException if an EJB exception occurs
     * @throws DcmInteractionException if an error occurs creating the deployment request
     */
    public Integer updateNodeStatus(int clusterDomainId, int clusterNodeId) throws EJBException, DcmInteractionException {
        // Carries the node ID under "ClusterNodeID", but the request is created against the domain
        // ID.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_DOMAIN_ID_PARAM_NAME, clusterDomainId);
            params.put(CLUSTER_NODE_ID_PARAM_NAME, clusterNodeId);
            return createDeploymentRequest(clusterDomainId, "ClusterDomain.UpdateNodeStatus", params);
            
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

}
