/*
 * Wraps single data center model calls, each in its own short-lived connection from
 * ConnectionManager. Every public method opens a connection, does its reads or writes, commits
 * only when it changed data, and closes the connection in a finally block through closeConnection.
 * As a result, no connection outlives a call and no transaction spans two calls. Lookups turn
 * missing records into DeploymentExceptions with specific error codes, while the write methods let
 * SQLException propagate to the caller.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.Nic;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.Route;
import com.quasavio.kanaha.datacentermodel.RouteTemplate;
import com.quasavio.kanaha.datacentermodel.Router;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaIllegalArgumentException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * A class used as a proxy to data center model methods.
 *
 */
public class DCMHelper {
	
	/**
	 * Returns the ID of the only NIC associated with a device, if it has
	 * only one NIC. Throws an exception if it has no NICs or more than one.
	 *  
	 * @param deviceId device ID
	 * @return the ID of the only NIC
	 */
	public int getTheOnlyNicIdForDevice(int deviceId) throws DeploymentException {
		Connection conn = getConnection();
		try {
			// A null or empty collection raises the no-NICs DeploymentException with the device ID
			// as text. Two or more NICs raise KanahaIllegalArgumentException instead, so callers
			// see a different exception type for that case.
			Collection nics = ManagedSystem.getNics(conn, deviceId);
			if (nics == null || nics.size() == 0) {
				throw new DeploymentException(ErrorCode.COPJEE053EejbNoNicsForDevice, ""+deviceId);
			}
			if (nics.size() > 1) {
				throw new KanahaIllegalArgumentException(ErrorCode.COPJEE069EnicIDrequiredForMultipleNICdevice);
			}
			Iterator nicIter = nics.iterator();
			Nic nic = (Nic) nicIter.next();
			return nic.getId();
		} finally {
			closeConnection(conn);
		}
	}

	
	/**
	 * Deletes a service access point.
	 * 
	 * @param sapId service access point ID
	 */
	public void deleteServiceAccessPoint(int sapId) throws SQLException {
		Connection conn = getConnection();
		try {
			// The delete is committed here, so it is permanent once the method returns. An
			// exception from delete skips the commit.
			ProtocolEndPoint.delete(conn, sapId);
			conn.commit();
		} finally {
			closeConnection(conn);
		}
	}
	
	/**
	 * Returns the number of current recommendations for a specific server.
	 * 
	 * @param serverId the server ID
	 * @return the number of current recommendations  
	 */ 
	public int getCurrentRecommendationSizeByServer(int serverId) {
		Connection conn = getConnection();
		try {
			// Only the size is used. The collection is read while the connection is open and then
			// discarded.
			return Server.getCurrentRecommendations(conn, serverId).size();
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * Performs two lookups, each with its own error: one for an unknown device ID and one for a
	 * device without an installed operating system. Both errors carry the device ID as text.
	 */
	public int getOperatingSystemIdForDevice(int deviceId) throws DeploymentException {
		Connection conn = getConnection();
		try {
			ManagedSystem managedSystem = ManagedSystem.findManagedSystemById(conn, deviceId);
			if (managedSystem == null) {
				throw new DeploymentException(ErrorCode.COPJEE085EuiManagedSystemNotFound, ""+deviceId);
			}
			SoftwareModule installedOs = managedSystem.getInstalledOs(conn);
			if (installedOs == null) {
				throw new DeploymentException(ErrorCode.COPJEE054EejbNoOperatingSystem, ""+deviceId);
			}
			return installedOs.getId();
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * When removeExisting is true, deletes every existing route of the device. It then creates one
	 * route on the network interface for each template in the routing table group, copying that
	 * template's subnet and gateway. Removals and additions share the single commit at the end.
	 */
	public void postApplyRoutingTable(int deviceId, int routingTableId, int netItfId, boolean removeExisting) throws SQLException{
		Connection conn = getConnection();
		try{
			if (removeExisting) {
				Collection routes = Router.getRoutes(conn, true, deviceId);
				for (Iterator iterRoute = routes.iterator(); iterRoute.hasNext();) {
					Route route = (Route) iterRoute.next();
					route.delete(conn);
				}
			}
			Collection routeTemplates = RouteTemplate.findByGroupId(conn, routingTableId);
			for (Iterator iterRouteTemplate = routeTemplates.iterator(); iterRouteTemplate.hasNext();) {
				RouteTemplate routeTemplate = (RouteTemplate) iterRouteTemplate.next();
				Route.createRoute(conn, netItfId, new Integer(routeTemplate.getSubnetId()), routeTemplate.getGateway());			
			}
			conn.commit();			
		}finally{
			closeConnection(conn);
		}
	}
	
	/**
	 * Sets the device model of the DCM object with the given ID and commits. A null deviceDriverId
	 * is passed to setDeviceModelId unchanged.
	 */
	public void setDeviceDriverForDCMObject(Integer deviceDriverId, int dcmObjectId) throws SQLException {
		Connection conn = getConnection();
		try{
			DcmObject dcmObject = DcmObject.findDcmObjectById(conn, true, dcmObjectId);
			dcmObject.setDeviceModelId(deviceDriverId);
			dcmObject.update(conn);
			conn.commit();					
		}finally{
			closeConnection(conn);
		}
	}
	
	private Connection getConnection() {
		Connection conn = ConnectionManager.getConnection();
		return conn;
	}

	/**
	 * Accepts a null connection and does nothing, so the finally blocks can call it without
	 * checking.
	 */
	private void closeConnection(Connection connection) {
		if (connection == null) {
			return;
		}
		ConnectionManager.closeConnection(connection);
	}
}
