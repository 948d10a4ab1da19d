/*
 * Exposes cluster membership and managed-flag changes as session-bean operations. Each operation
 * opens a connection, hands it to a ClusterManagerImpl, and closes the connection in a finally
 * block whether the call succeeds or fails. SQLException from the delegate is rethrown wrapped in
 * EJBException, while ObjectNotFoundException and ObjectStateException pass through unchanged. The
 * manager exists only between ejbCreate and ejbRemove, so business calls depend on the container
 * having run ejbCreate first.
 */
package com.quasavio.ejb.resource;

import com.quasavio.ejb.util.KanahaSessionBean;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class ClusterManagerBean extends KanahaSessionBean implements SessionBean  
{
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-F75\n(C) Copyright Northwind Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Northwind Corp."; 
 
  private ClusterManagerImpl manager = null;
  
  public void addServer(int clusterId, int serverId)
    throws EJBException, ObjectNotFoundException, ObjectStateException {
    // Starts as null so the finally block can still run if makeConnection throws before a
    // connection is assigned.
    Connection conn = null;    
    try {
      conn = makeConnection();
      manager.addServer(conn, clusterId, serverId);
      
    } catch(SQLException e) {
      throw new EJBException(e);   
    } finally {
      closeConnection(conn);
    }
  }
  
  
  public void removeServer(int serverId)
    throws EJBException, ObjectNotFoundException {
    Connection conn = null;    
    try {
      conn = makeConnection();
      manager.removeServer(conn, serverId);
      
    } catch(SQLException e) {
      throw new EJBException(e);   
    } finally {
      closeConnection(conn);
    }
  }
  
  
  public void setManaged(int clusterId, boolean managed)
    throws EJBException, ObjectNotFoundException {
    Connection conn = null;    
    try {
      conn = makeConnection();
      manager.setManaged(conn, clusterId, managed);
      
    } catch(SQLException e) {
      throw new EJBException(e);   
    } finally {
      closeConnection(conn);
    }
  }
   

  public void ejbCreate() throws CreateException {
    super.ejbCreate();
    // Built after super.ejbCreate, so the inherited daos are read only once the base-class setup
    // has run.
    manager = new ClusterManagerImpl(daos);    
  }
  
  public void ejbRemove() throws EJBException {
    super.ejbRemove();
    // Closes the manager's listener when the bean is discarded; the manager must not be used
    // afterwards.
    manager.close();
  }
  
}
