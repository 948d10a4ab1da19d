/*
 * Updates cluster data in the DCM database, using one connection per method. One method replaces
 * every attribute of a cluster resource with a new name/value set. The other removes a software
 * resource dependency from the nodes of a resource's cluster domain. It matches copies on other
 * nodes by relationship name, qualifier and the display names of source and target, and drops each
 * dependency row once no node link remains. Both commit only at the end and close the connection
 * in finally.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.ClusterDomain;
import com.quasavio.kanaha.datacentermodel.ClusterNode;
import com.quasavio.kanaha.datacentermodel.ClusterNodeInClusterDomain;
import com.quasavio.kanaha.datacentermodel.ClusterResource;
import com.quasavio.kanaha.datacentermodel.ClusterResourceDependencyInNode;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.SoftwareResource;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceDependency;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Helper class to deal with cluster-related DCM operations.
 */
public class ClusterDomainHelper {

	public ClusterDomainHelper() {}
        
    /**
     * set attributes on a cluster resource component
     */
  public void updateResourceAttributes(int resourceId, String component, String[] names, String[] values)
    {
        // Names and values are paired by index, so unequal lengths are rejected before any
        // connection is taken. DeploymentException is thrown here without a throws clause, so it
        // is unchecked.
        if (names.length != values.length)
        {
            throw new DeploymentException(DEErrorCode.COPDEX153EinconsistentArraySize);
        }
        
        Connection conn = ConnectionManager.getConnection();
        try {
            // remove all attributes of that resources from DB
            DcmObjectProperty.delete(conn, resourceId);

            // create the new attributes for that resources in DB
            int componentId = KanahaComponent.getKanahaComponent(component).getId();
            // The new properties are written in the same transaction as the delete above, so empty
            // arrays leave the resource with no attributes at all.
            for(int i=0; i<names.length; i++)
            {
                DcmObjectProperty.createProperty(conn, componentId, resourceId, names[i], values[i]);
            }
            
            // Nothing is committed until every property is created. An SQLException is rethrown as
            // DeploymentException with its message and cause.
            conn.commit();
        } catch (SQLException ex) {
            throw new DeploymentException(DEErrorCode.COPDEX038EpersistentStateError, ex.getMessage(), ex);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

	/**
	 * Removes, within the domain of resource resId, every dependency that looks like depId, and
	 * deletes a dependency row once no node link to it is left. If resId or depId is not found,
	 * DeploymentException is raised.
	 */
	public void deleteClusterResourceDependency(int resId, int depId)
        throws DataCenterException, SQLException
    {
        SoftwareResourceDependency dep = null;
		Connection connection = ConnectionManager.getConnection();
		try {
            Collection deps = null;
            ClusterResource res = ClusterResource.findById(connection, resId);
            
            if (res == null)
            {
                throw new DeploymentException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject, "" + resId);
            }

            // get the domain of the given dependency
            ClusterDomain domain = ClusterDomain.findById(connection, res.getClusterDomainId());
            // get all the nodes in this domain
            Collection nodesInDomain = ClusterDomain.getClusterNodesInClusterDomain(connection, domain.getId());

            dep = SoftwareResourceDependency.findByPrimaryKey(connection, false, depId);
            
            if (dep == null)
            {
                throw new DeploymentException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject, "" + depId);
            }
            
            // These are compared with equals below, so a null relationship name throws
            // NullPointerException during matching. A null qualifier matches only a null qualifier.
            String relation = dep.getRelationshipName();
            String qualifier = dep.getQualifier();
            
            SoftwareResource tempRes = SoftwareResource.findById(connection, false, dep.getSoftwareResourceId());
            SoftwareResource tempTarget = SoftwareResource.findById(connection, false, dep.getTargetId());
            // Display names, not ids, identify the source and target, so equally named resources
            // on other nodes count as the same pair.
            String tempResName = tempRes.getDisplayName();
            String tempTargetName = tempTarget.getDisplayName();
            
            deps = new ArrayList();
            
            // first get all the dependency in the domain
            Iterator it = nodesInDomain.iterator();
            // Gathers the link rows of every node in the domain, so deps holds node links rather
            // than dependencies.
            while (it.hasNext())
            {
                deps.addAll(ClusterNode.getClusterResourceDependenciesInNode(connection,
                    ((ClusterNodeInClusterDomain) it.next()).getClusterNodeId()));
            }
            
            Collection rs = new ArrayList();
            
            it = deps.iterator();
            while (it.hasNext())
            {
                ClusterResourceDependencyInNode currentDep = (ClusterResourceDependencyInNode) it.next();
                SoftwareResourceDependency currentRes = SoftwareResourceDependency.findByPrimaryKey(connection,
                    false, currentDep.getSoftwareResourceDependencyId());
                SoftwareResource dummyTempRes = SoftwareResource.findById(connection, false,
                    currentRes.getSoftwareResourceId());
                SoftwareResource dummyTempTarget = SoftwareResource.findById(connection, false,
                    currentRes.getTargetId());
                String dummyTempResName = dummyTempRes.getDisplayName();
                String dummyTempTargetName = dummyTempTarget.getDisplayName();
                // Example: a dependency from "web" to "db" with relation X and a null qualifier
                // matches a row on another node with relation X, names "web" and "db" and a null
                // qualifier. It does not match one whose qualifier is set.
                if (relation.equals(currentRes.getRelationshipName()) && tempResName.equals(dummyTempResName)
                    && tempTargetName.equals(dummyTempTargetName)
                    && (qualifier == null ? currentRes.getQualifier() == null : qualifier.equals(currentRes.getQualifier())))
                {
                    rs.add(currentRes);
                }
            }
            
            // see the link between dependency and node
            it = rs.iterator();
            while (it.hasNext())
            {
                // dep is reused here, so after this loop it no longer refers to the dependency
                // looked up from depId.
                dep = (SoftwareResourceDependency) it.next();
                
                // getting the links to resources
                deps = ClusterResourceDependencyInNode.findBySoftwareResourceDependencyId(connection,
                    dep.getResourceDependencyId());
                Iterator nit = deps.iterator();
                
                while (nit.hasNext())
                {
                    ClusterResourceDependencyInNode tempDd = (ClusterResourceDependencyInNode) nit.next();
                    int nodeId = tempDd.getClusterNodeId();
                    boolean shouldDel = false;
                    // Only links whose node belongs to this domain are deleted; links to nodes
                    // elsewhere are kept.
                    Iterator tempDep = nodesInDomain.iterator();
                    while (tempDep.hasNext())
                    {
                        ClusterNodeInClusterDomain tempDDepIn = (ClusterNodeInClusterDomain) tempDep.next();
                        if (nodeId == tempDDepIn.getClusterNodeId())
                        {
                            shouldDel = true;
                            break;
                        }
                    }
                    if (shouldDel)
                    {
                        tempDd.delete(connection);
                    }
                }
                // Links are read again after the deletions. A dependency still linked to a node
                // outside the domain survives; otherwise its row is removed as well.
                deps = ClusterResourceDependencyInNode.findBySoftwareResourceDependencyId(connection,
                    dep.getResourceDependencyId());
                if (deps.isEmpty())
                {
                    dep.delete(connection);
                }
            }
            
            // One commit covers all deletions. If anything throws before it, no commit is issued
            // here and the connection is only closed.
            connection.commit();
		} finally {
			ConnectionManager.closeConnection(connection);
		}
	}

}
