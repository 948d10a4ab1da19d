package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.HostPlatform;
import com.quasavio.kanaha.datacentermodel.ResourceAllocation;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Static helper methods for host platform and virtual resource operations.
 * Each method runs in its own connection and commits its work.
 */
public class HostPlatformHelper {
	
	/** Don't allow instances of this class to be created. */
	protected HostPlatformHelper() {
	}

	/**
	 * getHostPlatFormSoftware
	 * @param hostPlatformId
	 * @throws SQLException
	 */
	public static Integer getHostPlatformSoftware(int hostPlatformId) throws SQLException {
		// The commit runs only if the call returns normally. The connection is closed in either
		// case.
		Connection conn = ConnectionManager.getConnection();
		try {
			Integer id = HostPlatform.getHostPlatformSoftware(conn, hostPlatformId);
			// The commit runs even though only a read appears here, which ends the transaction
			// before the connection is closed.
			conn.commit();
			return id;
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}

	/**
	 * allocateVirtualServer
	 * @param hostPlatformId
	 * @param serverTemplateId
	 * @param virtualServerName
	 * @throws DataCenterException
	 * @throws SQLException
	 */
	public static int allocateVirtualServer(int hostPlatformId, int serverTemplateId, String virtualServerName)
			throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			int id = HostPlatform.allocateVirtualServer(conn, hostPlatformId, serverTemplateId, virtualServerName);
			conn.commit();
			return id;
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}

	/**
	 * destroyVirtualServer
	 * @param virtualServerId
	 * @throws DataCenterException
	 * @throws SQLException
	 */
	public static void destroyVirtualServer(int virtualServerId) throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			// Destroying takes only the virtual server id and goes through Server, not
			// HostPlatform.
			Server.deallocateVirtualServer(conn, virtualServerId);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}

	/**
	 * allocateVirtualResource
	 * @param hostPlatformId
	 * @param serverId
	 * @param resourceRequirementId
	 * @throws DataCenterException
	 * @throws SQLException
	 */
	public static void allocateVirtualResource(int hostPlatformId, int serverId, int resourceRequirementId)
			throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			HostPlatform.allocateVirtualResource(conn, hostPlatformId, serverId, resourceRequirementId);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}

	/**
	 * deallocateVirtualResource
	 * @param resourceAllocationId
	 * @throws DataCenterException
	 * @throws SQLException
	 */
	public static void deallocateVirtualResource(int resourceAllocationId) throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			// Deallocation needs only the allocation id. No host platform id is passed.
			ResourceAllocation.deallocateResourceAllocation(conn, resourceAllocationId);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}

	/**
	 * expandResourceAllocation
	 * @param hostPlatformId
	 * @param resourceAllocationId
	 * @param accumulationCount
	 * @param accumulationSize
	 * @throws DataCenterException
	 * @throws SQLException
	 */
	public static void expandResourceAllocation(int hostPlatformId, int resourceAllocationId, int accumulationCount,
			double accumulationSize) throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			// Expand and reduce share modifyResourceAllocation. Here the amounts are passed
			// unchanged.
			HostPlatform.modifyResourceAllocation(conn, hostPlatformId, resourceAllocationId, accumulationCount,
					accumulationSize);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}


	/**
	 * reduceResourceAllocation
	 * @param hostPlatformId
	 * @param resourceAllocationId
	 * @param accumulationCount
	 * @param accumulationSize
	 * @throws DataCenterException
	 * @throws SQLException
	 */
	public static void reduceResourceAllocation(int hostPlatformId, int resourceAllocationId, int accumulationCount,
			double accumulationSize) throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			// Both amounts are negated, so reducing by count 2 and size 1.5 equals expanding by -2
			// and -1.5. Negative arguments therefore grow the allocation.
			HostPlatform.modifyResourceAllocation(conn, hostPlatformId, resourceAllocationId, -accumulationCount,
					-accumulationSize);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}
}
