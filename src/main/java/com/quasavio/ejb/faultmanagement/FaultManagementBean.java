/*
 * Each public event method opens a connection with makeConnection, passes it with the element id
 * and failure flag to the FaultManagementImpl helper, and closes it in a finally block.
 * SQLException and ObjectStateException are wrapped in EJBException, while ObjectNotFoundException
 * reaches the caller unchanged. The helper is built in ejbCreate from the inherited daos field and
 * dropped in ejbRemove, so the event methods work only between those two callbacks.
 */
package com.quasavio.ejb.faultmanagement;

import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.ejb.util.KanahaSessionBean;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * This bean implements the Fault Management super function for Data Center Model. 
 * It receives information about changes to the states of network elements, 
 * and notifies affected parts of the data center about those changes.
 * 
 */
public class FaultManagementBean extends KanahaSessionBean
	implements SessionBean
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

	// control object
	private FaultManagementImpl impl;

	public void serverEvent(int serverId, boolean failure)
		throws ObjectNotFoundException
	{
		// Starting at null gives the finally block a defined value to pass to closeConnection even
		// when makeConnection itself throws.
		Connection conn = null;
		
		try {
			conn = makeConnection();
			impl.serverEvent(conn, serverId, failure);
		}
		catch (SQLException e) {
			// Checked database errors leave the bean as EJBException, so callers only have to
			// declare ObjectNotFoundException.
			throw new EJBException(e);
		}
		catch (ObjectStateException e) {
			throw new EJBException(e);
		}
		finally {
			// Closing here releases the connection on success and on every exception path,
			// including an ObjectNotFoundException thrown by the helper.
			closeConnection(conn);
		}
	}

	public void adminServerEvent(int serverId, boolean failure)
		throws ObjectNotFoundException
	{
		Connection conn = null;
		
		try {
			conn = makeConnection();
			impl.adminServerEvent(conn, serverId, failure);
		}
		catch (SQLException e) {
			throw new EJBException(e);
		}
		catch (ObjectStateException e) {
			throw new EJBException(e);
		}
		finally {
			closeConnection(conn);
		}
	}

	public void loadBalancerEvent(int lbalancerId, boolean failure)
		throws ObjectNotFoundException
	{
		Connection conn = null;
		
		try {
			conn = makeConnection();
			impl.loadBalancerEvent(conn, lbalancerId, failure);
		}
		catch (SQLException e) {
			throw new EJBException(e);
		}
		catch (ObjectStateException e) {
			throw new EJBException(e);
		}
		finally {
			closeConnection(conn);
		}
	}

	public void switchEvent(int switchId, boolean failure)
		throws ObjectNotFoundException
	{
		Connection conn = null;
		
		try {
			conn = makeConnection();
			impl.switchEvent(conn, switchId, failure);
		}
		catch (SQLException e) {
			throw new EJBException(e);
		}
		catch (ObjectStateException e) {
			throw new EJBException(e);
		}
		finally {
			closeConnection(conn);
		}
	}

	public void networkInterfaceEvent(int ifaceId, boolean failure)
		throws ObjectNotFoundException
	{
		Connection conn = null;
		
		try {
			conn = makeConnection();
			impl.networkInterfaceEvent(conn, ifaceId, failure);
		}
		catch (SQLException e) {
			throw new EJBException(e);
		}
		catch (ObjectStateException e) {
			throw new EJBException(e);
		}
		finally {
			closeConnection(conn);
		}
	}

	/**
	 *  EJB creation callback
	 */
	public void ejbCreate()
		throws CreateException
	{
		// The superclass callback runs first so that the inherited daos field is read only after
		// it has finished.
		super.ejbCreate();

		// The helper is created once per bean instance and reused by every event method.
		impl = new FaultManagementImpl(daos);
	}
	
	/**
	 * EJB removing callback
	 */
	public void ejbRemove()
		throws EJBException
	{
		// The superclass cleanup runs before the helper reference is cleared.
		super.ejbRemove();

		//helper no longer needed
		impl = null;
	}
}
