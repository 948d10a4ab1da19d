package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * The ClusterResource methods supported by DCM Server.
 * 
 */ 
public class ClusterResourceComponentBean extends BaseComponent implements SessionBean {
    /**
     * Each method wraps one "ClusterResource.<Operation>" request. The ID given to
     * createDeploymentRequest is always the method's first argument. That is the resource ID for
     * resource operations and the group ID for group operations. Runtime exceptions are logged and
     * rethrown; DcmInteractionException passes through unlogged.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
	"5724-F75\n" +
	"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /** Instance of {@link TIOLogger} */
    private static TIOLogger log = TIOLogger.getTIOLogger(ClusterResourceComponentBean.class);

    /**
     * The parameter name for the passing the ClusterResourceID parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_ID_PARAM_NAME = "ClusterResourceID";    

    /**
     * The parameter name for the passing the ClusterResourceGroupID parameter to the deployment request.
     */
    private static final String CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME = "ClusterResourceGroupID";      
    
    /**
     * The parameter name for the passing the NewResourceAttributeNames parameter to the deployment request.
     */
    private static final String NEW_RESOURCE_ATTRIBUTE_NAMES_PARAM_NAME = "NewResourceAttributeNames";
    
    /**
     * The parameter name for the passing the NewResourceAttributeValues parameter to the deployment request.
     */
    private static final String NEW_RESOURCE_ATTRIBUTE_VALUES_PARAM_NAME = "NewResourceAttributeValues";
        
    /**
     * The parameter name for the passing the TargetClusterResourceID parameter to the deployment request.
     */
    private static final String TARGET_CLUSTER_RESOURCE_ID_PARAM_NAME = "TargetClusterResourceID";
   
    /**
     * The parameter name for the passing the DependencyName parameter to the deployment request.
     */
    private static final String DEPENDENCY_NAME_PARAM_NAME = "DependencyName";

    /**
     * The parameter name for the passing the Dependency parameter to the deployment request.
     */
    private static final String DEPENDENCY_PARAM_NAME = "Dependency";

    /**
     * The parameter name for the passing the ResourceGroupID parameter to the deployment request.
     */
    private static final String RESOURCE_GROUP_ID_PARAM_NAME = "ResourceGroupID";
    
    /**
     * The parameter name for the passing the AggregateMemberID parameter to the deployment request.
     */
    private static final String AGGREGATE_MEMBER_ID_PARAM_NAME = "AggregateMemberID";

    /**
     * The parameter name for the passing the DependencyID parameter to the deployment request.
     */
    private static final String DEPENDENCY_ID_PARAM_NAME = "DependencyID";

    /**
     * The parameter name for the passing the ClusterNodeIDs parameter to the deployment request.
     */
    private static final String CLUSTER_NODES_IDS_PARAM_NAME = "ClusterNodeIDs";
    
	/**
	 * Creates a Start deployment request for this resource.
	 * 
	 * @param clusterResourceId the ClusterResource ID
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer start(int clusterResourceId)
			throws EJBException, DcmInteractionException {
        // Start, Stop and RemoveResource carry only the resource ID, under "ClusterResourceID".
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_ID_PARAM_NAME, clusterResourceId);
    		return createDeploymentRequest(clusterResourceId, "ClusterResource.Start", params);
        } catch (RuntimeException ex) {
            // EJBException is a RuntimeException, so it is logged here as well. The same object is
            // then rethrown.
            log.errorMessage(ex);
            throw ex;
        }
	}
	
	/**
	 * Creates a Stop deployment request for this resource.
     * 
     * @param clusterResourceId the ClusterResource ID
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer stop(int clusterResourceId)
			throws EJBException, DcmInteractionException  {
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_ID_PARAM_NAME, clusterResourceId);
    		return createDeploymentRequest(clusterResourceId, "ClusterResource.Stop", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}

	/**
	 * Creates a StartResourceGroup deployment request for this resource.
     * 
     * @param clusterResourceGroupId the ClusterResourceGroup ID
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer startResourceGroup(int clusterResourceGroupId)
			throws EJBException, DcmInteractionException  {
        // Group operations put the group ID under "ClusterResourceGroupID" and create the request
        // against the group ID.
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME, clusterResourceGroupId);
    		return createDeploymentRequest(clusterResourceGroupId, "ClusterResource.StartResourceGroup", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}
	
	/**
	 * Creates a StopResourceGroup deployment request for this resource.
     *  
     * @param clusterResourceGroupId the ClusterResourceGroup ID
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer stopResourceGroup(int clusterResourceGroupId)
			throws EJBException, DcmInteractionException  {
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME, clusterResourceGroupId);
    		return createDeploymentRequest(clusterResourceGroupId, "ClusterResource.StopResourceGroup", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}
	
	/**
	 * Creates an AddGroupMember deployment request for this resource.
     * 
     * 
     * @param resourceGroupId the resource group ID
     * @param aggregateMemberId the ID of the member to add
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer addGroupMember(int resourceGroupId, int aggregateMemberId)
			throws EJBException, DcmInteractionException  {
        // The group goes under "ResourceGroupID", not "ClusterResourceGroupID". So the same group
        // ID appears under a different key than in startResourceGroup. The request is created
        // against the group, not the member being added.
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(RESOURCE_GROUP_ID_PARAM_NAME, resourceGroupId);
     		params.put(AGGREGATE_MEMBER_ID_PARAM_NAME, aggregateMemberId);
    		return createDeploymentRequest(resourceGroupId, "ClusterResource.AddGroupMember", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}
	
	/**
	 * Creates an RemoveResource deployment request for this resource.
     * 
     * @param clusterResourceId the ClusterResource ID
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer removeResource(int clusterResourceId)
			throws EJBException, DcmInteractionException  {
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_ID_PARAM_NAME, clusterResourceId);
    		return createDeploymentRequest(clusterResourceId, "ClusterResource.RemoveResource", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}

	/**
	 * Creates an RemoveResourceGroup deployment request for this resource.
     * 
     * @param clusterResourceGroupId the ClusterResourceGroup ID
	 * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
	 */	
	public Integer removeResourceGroup(int clusterResourceGroupId)
    throws EJBException, DcmInteractionException  {
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME, clusterResourceGroupId);
    		return createDeploymentRequest(clusterResourceGroupId, "ClusterResource.RemoveResourceGroup", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}
	
    /**
	 * Creates an Update deployment request for this resource.
     * 
     * @param clusterResourceId the ClusterResource ID
     * @param clusterResourceGroupId the ClusterResourceGroup ID
	 * @param newResourceAttributeNames names of new resource attributes
	 * @param newResourceAttributeValues values of new resource attributes
	 * @return Integer id of the created request.
	 */	
	public Integer update(int clusterResourceId, Integer clusterResourceGroupId,
			String[] newResourceAttributeNames, String[] newResourceAttributeValues)
			throws EJBException, DcmInteractionException  {
        // The group ID is an Integer here, unlike the int in the group operations, so it can be
        // null. The names and values arrays are put separately, and their lengths are not
        // compared.
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_ID_PARAM_NAME, clusterResourceId);
    		params.put(CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME, clusterResourceGroupId);
    		params.put(NEW_RESOURCE_ATTRIBUTE_NAMES_PARAM_NAME, newResourceAttributeNames);
            params.put(NEW_RESOURCE_ATTRIBUTE_VALUES_PARAM_NAME, newResourceAttributeValues);
    		// The request is created against the resource ID, not the group ID.
    		return createDeploymentRequest(clusterResourceId, "ClusterResource.Update", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}

    /**
	 * Creates an UpdateResourceGroup deployment request for this resource.
     * 
     * @param clusterResourceGroupId the ClusterResourceGroup ID
     * @param clusterNodeIDs the IDs of the cluster nodes
	 * @param newResourceAttributeNames names of new resource attributes
	 * @param newResourceAttributeValues values of new resource attributes
	 * @return Integer id of the created request.
	 */	
	public Integer updateResourceGroup(int clusterResourceGroupId, String[] clusterNodeIDs,
			String[] newResourceAttributeNames, String[] newResourceAttributeValues)
			throws EJBException, DcmInteractionException  {
        // Node IDs travel as strings under "ClusterNodeIDs". The three arrays are put as given,
        // null or unequal lengths included.
        try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(CLUSTER_RESOURCE_GROUP_ID_PARAM_NAME, clusterResourceGroupId);
    		params.put(CLUSTER_NODES_IDS_PARAM_NAME, clusterNodeIDs);
    		params.put(NEW_RESOURCE_ATTRIBUTE_NAMES_PARAM_NAME, newResourceAttributeNames);
            params.put(NEW_RESOURCE_ATTRIBUTE_VALUES_PARAM_NAME, newResourceAttributeValues);
    		return createDeploymentRequest(clusterResourceGroupId, "ClusterResource.UpdateResourceGroup", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}
	
    /**
     * Creates a CreateDependency deployment request for this resource.
     * 
     * @param clusterResourceId the id of the dependent resource
     * @param targetClusterResourceId the id of the source resource
     * @param dependencyName The name of the new dependency.
     * @param dependency The type of the dependency.
     * @return id of the created request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     */ 
    public Integer createDependency(int clusterResourceId, int targetClusterResourceId,
            String dependencyName, String dependency)
            throws EJBException, DcmInteractionException  {
        // The dependent resource is the request's target. The resource it depends on travels only
        // as the "TargetClusterResourceID" parameter. The dependency name and type are put as
        // given, null included.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_RESOURCE_ID_PARAM_NAME, clusterResourceId);
            params.put(TARGET_CLUSTER_RESOURCE_ID_PARAM_NAME, targetClusterResourceId);
            params.put(DEPENDENCY_NAME_PARAM_NAME, dependencyName);
            params.put(DEPENDENCY_PARAM_NAME, dependency);
            return createDeploymentRequest(clusterResourceId, "ClusterResource.CreateDependency", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Creates an RemoveDependency deployment request for this resource.
     * 
     * @param clusterResourceId The id of the ClusterResource to remove dependency from 
     * @param dependencyId ID of the dependency to be removed
     * @return id of the deployment request.
     * @throws EJBException if an EJB exception occurs.
     * @throws DcmInteractionException if an error occurs creating the deployment
     *             request.
     */ 
    public Integer removeDependency(int clusterResourceId, int dependencyId)
            throws EJBException, DcmInteractionException  {
        // The dependency is named by ID only, and the resource ID is both a parameter and the
        // request's target.
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(CLUSTER_RESOURCE_ID_PARAM_NAME, clusterResourceId);
            params.put(DEPENDENCY_ID_PARAM_NAME, dependencyId);
            return createDeploymentRequest(clusterResourceId, "ClusterResource.RemoveDependency", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

}
