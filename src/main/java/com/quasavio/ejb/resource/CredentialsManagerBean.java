package com.quasavio.ejb.resource;

import com.quasavio.ejb.util.KanahaSessionBean;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.RsaCredentials;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean use to perform several operations on User Credentials associated 
 * to ServiceAccessPoint's.
 */
  
public class CredentialsManagerBean extends KanahaSessionBean implements SessionBean  
{
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-F75\n(C) Copyright Northwind Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Northwind Corp."; 
 
  /**
   * Built in ejbCreate. Every method below gets a fresh connection, delegates to this manager and
   * closes the connection in finally.
   */
  private CredentialsManagerImpl manager = null;
  
  /**
   * Find the User Credentials object associated to the search key on the ProtocolEndPoint with the
   * specified identifier.
   * 
   * @param sapId the ProtocolEndPoint id
   * @param key the search key
   * @return the UserCredentials object
   * @throws EJBException
   */
  public UserCredentials findCredentialsBySAPAndKey(int sapId,String key) throws EJBException, ObjectNotFoundException{
		// There is no catch here. CredentialsManagerImpl already turns SQLException into
		// EJBException, so the finally only has to close the connection.
		Connection conn = null;
		try {
		  conn = makeConnection();
		  // A key of "default" (any case, surrounding blanks ignored) returns the end point's
		  // default credentials instead of doing a key search.
		  return manager.findCredentialsBySAPAndKey(conn,sapId,key);
		} finally {closeConnection(conn);}	  	 
  }
  
  /**
   * Find the User Credentials object associated to the search key on the ProtocolEndPoint of
   * the specified device for the specified protocol.
   * @param deviceId the identifier of the device that possesses the ProtocolEndPoint 
   * @param port the port of the device that possesses the ProtocolEndPoint
   * @param key the search key
   * @param protocolType the protocol type 
   * @param context used to qualify the UserCredentials search operation with additional parameters. 
   * May be null.
   * @return the UserCredentials if query is successful
   * @throws EJBException, ObjectNotFoundException
   * 
   */  
  public UserCredentials findCredentialsByKeyAndPort(int deviceId,int port,String key,int protocolType,String context) throws EJBException, ObjectNotFoundException{
  	Connection conn = null;
  	try {
  	  conn = makeConnection();
  	  // context may be null and is passed on unchanged to the end point lookup.
  	  return manager.findCredentialsByKeyAndPort(conn,deviceId,port,key,protocolType,context);
  	} finally {closeConnection(conn);}
  }
  
  /**
   * 
   * @param credentialsId the User Credentials object id
   * @return the User Credentials
   * @throws EJBException
   * @throws ObjectNotFoundException
   */
  public UserCredentials findUserCredentialsById(int credentialsId) throws EJBException, ObjectNotFoundException{
		Connection conn = null;
		try {
		  conn = makeConnection();
		  return manager.findUserCredentialsById(conn,credentialsId);
		} finally {closeConnection(conn);}	  	 
  }
  
	/**
	 * The credentials of the protocol end point.
	 * @param protocolEndpointId
	 */
	public Collection findUserCredentialsByProtocolEndPoint(int protocolEndpointId) throws EJBException, ObjectNotFoundException{
		Connection conn = null;
		try {
		  conn = makeConnection();
		  // The collection comes back as the DAO returns it and may be empty.
		  return manager.findUserCredentialsByProtocolEndPoint(conn,protocolEndpointId);
		} finally {closeConnection(conn);}	  
	}
	/**
	 * Adds a password credentials and returns created id
	 * @param passwordCred
	 */
	public int addPasswordCredentials(PasswordCredentials passwordCred)
	throws EJBException, ObjectNotFoundException {
		  Connection conn = null;
		  try {
		    conn = makeConnection();
		    // Returns the id that the DAO insert produced.
		    return manager.addPasswordCredentials(conn,passwordCred);
		  } finally {
		    closeConnection(conn);
		  }	  
	}
	
	/**
	 * Updates a password credentials
	 * @param passwordCred
	 */
	public void updatePasswordCredentials(PasswordCredentials passwordCred)
	throws EJBException, ObjectNotFoundException {
		  Connection conn = null;
		  try {
		    conn = makeConnection();
		    // Update and delete raise no ObjectNotFoundException of their own. Only DAO SQL errors
		    // surface, as EJBException.
		    manager.updatePasswordCredentials(conn,passwordCred);
		  } finally {
		    closeConnection(conn);
		  }	  
	}
  
	/**
	 * Deletes a password credentials
	 * @param passwordCredentialsId
	 */
	public void deletePasswordCredentials(int passwordCredentialsId)
	throws EJBException, ObjectNotFoundException {
		  Connection conn = null;
		  try {
		    conn = makeConnection();
		    manager.deletePasswordCredentials(conn,passwordCredentialsId);
		  } finally {
		    closeConnection(conn);
		  }	  
	}

	/**
	 * Finds by id the password credentials
	 * @param credentialsId
	 */
	
	public PasswordCredentials findPasswordCredentials(int credentialsId)
	throws EJBException, ObjectNotFoundException {
		  Connection conn = null;
		  try {
		    conn = makeConnection();
		    // Find-by-id methods throw ObjectNotFoundException instead of returning null.
		    return manager.findPasswordCredentials(conn,credentialsId);
		  } finally {
		    closeConnection(conn);
		  }	  
	}
	
	/**
	 * Adds a SNMP credentials and returns created id
	 * @param snmpCred
	 */
	public int addSNMPCredentials(SNMPCredentials snmpCred)
	throws EJBException, ObjectNotFoundException {
	  Connection conn = null;
	  try {
	    conn = makeConnection();
	    // Returns the id that the DAO insert produced.
	    return manager.addSNMPCredentials(conn,snmpCred);
	  } finally {
	    closeConnection(conn);
	  }	  
  }
	
	/**
	 * Updates a SNMP credentials
	 * @param snmpCred
	 */
	public void updateSNMPCredentials(SNMPCredentials snmpCred)
	throws EJBException, ObjectNotFoundException {
	  Connection conn = null;
	  try {
		conn = makeConnection();
		manager.updateSNMPCredentials(conn,snmpCred);
	  } finally {
		closeConnection(conn);
	  }	  
	}
	
	/**
	 * Deletes a SNMP credentials
	 * @param snmpCredentialsId
	 */
	public void deleteSNMPCredentials(int snmpCredentialsId)
	throws EJBException, ObjectNotFoundException {
	  Connection conn = null;
	  try {
		conn = makeConnection();
		manager.deleteSNMPCredentials(conn,snmpCredentialsId);
	  } finally {
		closeConnection(conn);
	  }	  
	}
	
	/**
	 * Find a SNMP credentials by id
	 * @param credentialsId
	 */
	public SNMPCredentials findSNMPCredentials(int credentialsId)
	throws EJBException, ObjectNotFoundException {
	  Connection conn = null;
	  try {
		conn = makeConnection();
		return manager.findSNMPCredentials(conn,credentialsId);
	  } finally {
		closeConnection(conn);
	  }	  
	}

	/**
	 * Adds a RSA credentials and returns created id
	 * @param rsaCred
	 */
	public int addRsaCredentials(RsaCredentials rsaCred)
	throws EJBException, ObjectNotFoundException {
	  Connection conn = null;
	  try {
		conn = makeConnection();
		// Returns the id that the DAO insert produced.
		return manager.addRsaCredentials(conn,rsaCred);
	  } finally {
		closeConnection(conn);
	  }	  
  }

	/**
	 * Updates a RSA credentials
	 * @param rsaCred
	 */
	 public void updateRsaCredentials(RsaCredentials rsaCred)
	 throws EJBException, ObjectNotFoundException {
	 	Connection conn = null;
	 	try {
	 		conn = makeConnection();
	 		manager.updateRsaCredentials(conn,rsaCred);
	 	} finally {
	 		closeConnection(conn);
	 	}	  
	 }	 

	 /**
	 * Deletes a RsaCredentials credentials
	 * @param rsaCredentialsId
	 */
	 public void deleteRsaCredentials(int rsaCredentialsId)
	 throws EJBException, ObjectNotFoundException {
		Connection conn = null;
		try {
			conn = makeConnection();
			manager.deleteRsaCredentials(conn,rsaCredentialsId);
		}
		finally
		{
			closeConnection(conn);
		}	  
	}
   
	 /**
	 * Find a RSA credentials by id
	 * @param credentialsId
	 */
 	public RsaCredentials findRsaCredentials(int credentialsId)
 	throws EJBException, ObjectNotFoundException {
 		Connection conn = null;
 		try {
 			conn = makeConnection();
 			return manager.findRsaCredentials(conn,credentialsId);
 		}
 		finally {
 			closeConnection(conn);
 		}	  
 	}
	 

  public void ejbCreate() throws CreateException {
    super.ejbCreate();
    manager = new CredentialsManagerImpl(daos);    
  }
  
  public void ejbRemove() throws EJBException {
    // Nothing else to release: the credentials manager holds only the DAO factory.
    super.ejbRemove();
  }
}
