/*
 * Reports whether a resource is locked by a given deployment request. It looks up the lock key row
 * for that resource and request pair, on a connection opened and closed through BaseHelper.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.ibm.tivoli.orchestrator.de.dto.ResourceRequestLockKey;
import com.ibm.tivoli.orchestrator.de.dto.oracle.ResourceRequestLockKeyDAO;

import java.sql.Connection;
import java.sql.SQLException;

public class DcmLockHelper extends BaseHelper{

	public boolean isLockedByDeploymentRequest(int resourceId, int requestId) throws SQLException {
		Connection conn = getConnection(); 
		
		try {
			ResourceRequestLockKeyDAO daoImpl = new ResourceRequestLockKeyDAO();
			ResourceRequestLockKey r = daoImpl.findByPrimaryKey(conn, resourceId, requestId);
			return (r != null);
		} finally {
			closeConnection(conn);
		}
	}

}
