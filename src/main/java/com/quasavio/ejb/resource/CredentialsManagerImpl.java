package com.quasavio.ejb.resource;

import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.RsaCredentials;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.ejb.EJBException;

/**
 * Credential lookups plus CRUD on password, SNMP and RSA credentials. Every SQLException is
 * rethrown as the unchecked EJBException, so callers see no checked SQL errors.
 */
public class CredentialsManagerImpl
{
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-F75\n(C) Copyright Northwind Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";

  private static TIOLogger log = TIOLogger.getTIOLogger(CredentialsManagerImpl.class);
  private DAOFactory daos;
  
  public CredentialsManagerImpl(DAOFactory daos) {
    this.daos =daos;
  }

	/**
	 * Resolves the credentials the end point marks as its default. It throws
	 * ObjectNotFoundException when the end point is missing or has no default id. If the default
	 * id matches no record, the DAO result is returned as is and the caller's null check handles
	 * it.
	 */
	private UserCredentials findDefaultUserCredentials(Connection conn, int sapId) throws ObjectNotFoundException, SQLException {
		ProtocolEndPoint targetPEP = daos.getProtocolEndPointDAO().findById(conn, sapId);
		if (targetPEP != null) {
			if (targetPEP.getDefaultCredentialsId() != null) {
				return daos.getUserCredentialsDao().findById(conn, targetPEP.getDefaultCredentialsId());
			} else {
				throw new ObjectNotFoundException(ErrorCode.COPJEE051EejbNoDefaultCredentials, targetPEP.getName());
			}
		} else {
			// The message arguments are the object type name and the requested id, e.g. the
			// protocol end point type and "42".
			throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[]{DcmObjectType.PROTOCOL_END_POINT.getName(),String.valueOf(sapId)});	
		}
	}  

	/**
	 * Find the User Credentials object associated to the search key on the
	 * ProtocolEndPoint with the specified identifier.
	 * @param conn database connection
	 * @param sapId the ProtocolEndPoint id
	 * @param key the search key or "default"
	 */
	public UserCredentials findCredentialsBySAPAndKey(Connection conn, int sapId, String key) throws ObjectNotFoundException {
		log.debug("findCredentialsByKeyAndOperation : Begin");
		try {
			UserCredentials userCred = null;
			// key must not be null, since trim() is called on it first. " DEFAULT " also selects
			// the default branch.
			if (key.trim().equalsIgnoreCase("default")) {
				userCred = findDefaultUserCredentials(conn, sapId);
			} else {
				// Other keys are passed untrimmed. The trim only affects the "default" comparison.
				userCred = daos.getUserCredentialsDao().findByProtocolEndPointAndSearchKey(conn, sapId, key);
			}
			// This check covers both branches: no match for the key, and a default id that points
			// at no record.
			if (userCred ==null) {
				throw new ObjectNotFoundException(ErrorCode.COPJEE046EejbCannotResolveCredentials, new String[] {String.valueOf(sapId), key});
			}
			return userCred;
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}
	  
	/**
	 * Find the User Credentials object associated to the search key on the ProtocolEndPoint of
	 * the specified device for the specified protocol.
	 * @param conn database connection
	 * @param deviceId the identifier of the device that possesses the ProtocolEndPoint
	 * @param port the port of the device that possesses the ProtocolEndPoint
	 * @param key the search key 
	 * @param protocolType the protocol type
	 * @param context used to qualify the UserCredentials search operation with additional parameters. 
	 * May be null.
	 * @return the UserCredentials if query is successful
	 */
	public UserCredentials findCredentialsByKeyAndPort(Connection conn, int deviceId, int port, String key, int protocolType, String context) throws ObjectNotFoundException {
		log.debug("findCredentialsByKeyAndOperation : Begin");
		try {
			UserCredentials userCred = null;
			// find the protocol end point
			ProtocolEndPoint pep = daos.getProtocolEndPointDAO().findBySystemProtocolPortContext(conn, new Integer(deviceId), protocolType, port, context);
			if (pep==null) {
				// The error reports device, protocol type and port. The context is not included.
				throw new ObjectNotFoundException(ErrorCode.COPJEE045EejbCannotFindDeviceProtocolPort, new String[] {String.valueOf(deviceId), String.valueOf(protocolType), String.valueOf(port)});
			}
			// Here "default" gets no special treatment. It is searched for as an ordinary key on
			// the resolved end point.
			userCred =daos.getUserCredentialsDao().findByProtocolEndPointAndSearchKey(conn, pep.getId(), key);
			if (userCred==null) {
				throw new ObjectNotFoundException(ErrorCode.COPJEE046EejbCannotResolveCredentials, new String[] {String.valueOf(pep.getId()), key});
			}
			return userCred;
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}
  
	/**
	 * @param conn
	 * @param credentialsId
	 */
	public UserCredentials findUserCredentialsById(Connection conn, int credentialsId) throws ObjectNotFoundException {
		try {
			UserCredentials cred = daos.getUserCredentialsDao().findById(conn, credentialsId);
			// A missing id becomes ObjectNotFoundException carrying the id, not a null return.
			if (cred==null) {
			  throw new ObjectNotFoundException(ErrorCode.COPJEE038EdeCannotFindUserCredentials, String.valueOf(credentialsId));
			}
			return cred;
	  } catch(SQLException e) {
		throw new EJBException(e);
	  }		
	}
	
	/**
	 * The credentials of the protocol end point.
	 * @param conn
	 * @param protocolEndpointId
	 */	
	public Collection findUserCredentialsByProtocolEndPoint(Connection conn, int protocolEndpointId) {
	  try {
		// The result is returned without a null or empty check.
		return daos.getUserCredentialsDao().findByProtocolEndPoint(conn, protocolEndpointId);
	  } catch(SQLException e) {
	  	throw new EJBException(e);
	  }	  
	}  
	//	 CRUD OPs on UserCredentials

	
	/**
	 * Adds a password credentials
	 * @param conn 
	 * @param passwordCred 
	 */
	public int addPasswordCredentials(Connection conn, PasswordCredentials passwordCred) {
		try {
			// The returned int is the id that the DAO insert produced.
			return daos.getPasswordCredentialsDAO().insert(conn, passwordCred);
		} catch(SQLException e) {
			throw new EJBException(e);
		}
	}
	
	/**
	 * Updates a password credentials
	 * @param conn
	 * @param passwordCred 
	 */
	public void updatePasswordCredentials(Connection conn, PasswordCredentials passwordCred) {
		try {
			// There is no existence check before the update. Only an SQLException from the DAO is
			// reported.
			daos.getPasswordCredentialsDAO().update(conn,passwordCred);
		} catch(SQLException e) {
	  		throw new EJBException(e);
		}	  
	}
  
	/**
	 * Deletes a password credentials
	 * @param conn 
	 * @param passwordCredId 
	 */
	public void deletePasswordCredentials(Connection conn, int passwordCredId) {
		try {
			// There is no existence check before the delete. Only an SQLException from the DAO is
			// reported.
			daos.getPasswordCredentialsDAO().delete(conn, passwordCredId);
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  
	}

	/**
	 * Finds by id the password credentials
	 * @param conn
	 * @param passwordCredId
	 */
	public PasswordCredentials findPasswordCredentials(Connection conn, int passwordCredId) throws ObjectNotFoundException {
		try {
			PasswordCredentials cred =daos.getPasswordCredentialsDAO().findById(conn, passwordCredId);
			if (cred ==null) {
			   throw new ObjectNotFoundException(ErrorCode.COPJEE034EdeCannotFindPasswordCredentials, String.valueOf(passwordCredId));
			}
			return cred;
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  	
	}
	
	/**
	 * Adds a SNMP credentials
	 * @param conn
	 * @param snmpCred
	 */  
	public int addSNMPCredentials(Connection conn, SNMPCredentials snmpCred) {
		try {
			return daos.getSNMPCredentialsDAO().insert(conn, snmpCred);
		} catch(SQLException e) {
			throw new EJBException(e);
		}
	}  
  
	/**
	 * Updates a SNMP credentials
	 * @param conn
	 * @param snmpCred 
	 */  
	public void updateSNMPCredentials( Connection conn, SNMPCredentials snmpCred) {
		try {
			daos.getSNMPCredentialsDAO().update(conn,snmpCred);
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  
	}

	/**
	 * Deletes a SNMP credentials
	 * @param conn
	 * @param snmpCredId
	 */  
	public void deleteSNMPCredentials(Connection conn, int snmpCredId) {
	  	try {
	  		daos.getSNMPCredentialsDAO().delete(conn,snmpCredId);
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  
	}
  
  
	/**
	 * Find a SNMP credentials by id
	 * @param conn
	 * @param snmpCredId
	 */
	public SNMPCredentials findSNMPCredentials(Connection conn, int snmpCredId) throws ObjectNotFoundException {
		try {
			SNMPCredentials cred=daos.getSNMPCredentialsDAO().findById(conn, snmpCredId);
			if (cred==null) {
				throw new ObjectNotFoundException(ErrorCode.COPJEE036EdeCannotFindSNMPCredentials, String.valueOf(snmpCredId));
			}
			return cred;
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  	
	}		

	/**
	 * Adds a RSA credentials
	 * @param conn
	 * @param rsaCred
	 */
	public int addRsaCredentials(Connection conn, RsaCredentials rsaCred) {
		try {
			return daos.getRsaCredentialsDAO().insert(conn, rsaCred);
		} catch(SQLException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * Updates a RSA credentials
	 * @param conn
	 * @param rsaCred
	 */	
	public void updateRsaCredentials(Connection conn, RsaCredentials rsaCred) {
		try {
			daos.getRsaCredentialsDAO().update(conn,rsaCred);
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  
	}	

	/**
	 * Deletes a RSA credentials
	 * @param conn
	 * @param rsaCredId
	 */	
	public void deleteRsaCredentials(Connection conn, int rsaCredId) {
		try {
			daos.getRsaCredentialsDAO().delete(conn,rsaCredId);
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  
	}	
	
	/**
	 * Find a RSA credentials by id
	 * @param conn
	 * @param rsaCredId
	 */	
	public RsaCredentials findRsaCredentials(Connection conn, int rsaCredId) throws ObjectNotFoundException {
		try {
			RsaCredentials cred=daos.getRsaCredentialsDAO().findById(conn, rsaCredId);
			if (cred==null) {
				throw new ObjectNotFoundException(ErrorCode.COPJEE035EdeCannotFindRSACredentials,String.valueOf(rsaCredId));
			}
			return cred;
		} catch(SQLException e) {
			throw new EJBException(e);
		}	  	
	}
}
