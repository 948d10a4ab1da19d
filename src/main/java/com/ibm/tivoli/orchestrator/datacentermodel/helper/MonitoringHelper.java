/*
 * Maintains the association between a monitoring application, a device, and that device's monitor
 * configuration and state. Each static method parses its string ids with Integer.parseInt before
 * touching the database. It then opens a connection, looks up the association for the application
 * and device, changes or deletes it, commits, and closes the connection with the private
 * closeConnection. SQL errors surface as DeploymentException, which the delete method throws
 * without declaring, so it is unchecked.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.quasavio.kanaha.datacentermodel.MonAppConfigResourceAssociation;
import com.quasavio.kanaha.datacentermodel.MonitorState;
import com.quasavio.kanaha.datacentermodel.MonitoringApplication;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class provides helper methods that insert, update or delete
 * monitoring data in the database.
 */
public class MonitoringHelper {

	/**
	 * Shared by all methods for their ENTRY and EXIT debug traces.
	 */
	private static Logger log = Logger.getLogger(MonitoringHelper.class.getName());

	/**
	 * Constructor
	 */	
	public MonitoringHelper() {
	}
		
	 /**
     * Update the Current State of Monitor of Resource Association
     */
    public static void updateMonitoringResourceAssociationState(String monAppId, String devId, String mState)
            throws DeploymentException
     {
    	 
    	final String methodName = "updateMonitoringResourceAssociationState(String, String, String)";
    	log.debug(methodName + ": ENTRY");
    	
       	// A non-numeric argument throws NumberFormatException here, before any connection is
       	// opened.
       	int monAppIdInt = Integer.parseInt(monAppId);
       	int devIdInt = Integer.parseInt(devId);
       	int mStateInt = Integer.parseInt(mState);
                
        Connection conn = null;
        
        try {
            
            conn = ConnectionManager.getConnection();
                    
        	MonAppConfigResourceAssociation assoc = 
        		MonitoringApplication.getMonAppConfigResourceAssociationByResource(conn, true, monAppIdInt, devIdInt);
        	
        	if ( assoc == null ) 
    		{
    			// The error message receives the monitoring application id and the requested
    			// state.
    			String args[] = { monAppId, mState };
    			throw new DeploymentException(ErrorCode.COPJEE033EdeCannotFindMonitoringAppResourceAssoc, args );
    		}
        	
        	// update runs whether or not the state changed, so an unchanged association is still
        	// written and committed.
        	if ( assoc.getMonitorStateId() != mStateInt )
    		{						
        		assoc.setMonitorStateId(mStateInt);
    		}
    				
    		assoc.update(conn);
            
    		conn.commit();
        }
        catch (SQLException x) {
        	throw new DeploymentException(ErrorCode.COPCOM093EdcmSqlException, x);
        }
        finally {
            // A close failure becomes DeploymentException. Thrown from finally, it would replace
            // any exception already on its way out.
            closeConnection(conn);
    	}
        
        // Reached only on a normal return, so a failed call logs ENTRY without EXIT.
        log.debug(methodName + ": EXIT");
        
    }	

    /**
     * Create a new assoc or update existing assoc.
     */
    public static void createMonitoringResourceAssociation(String monAppId, String devId, String
                    monAppConfigId) throws DeploymentException
     {
    	
    	final String methodName = "createMonitoringResourceAssociation(String, String, String)";
    	log.debug(methodName + ": ENTRY");
    	
       	int monAppIdInt = Integer.parseInt(monAppId);
       	int devIdInt = Integer.parseInt(devId);
    	// The config id stays boxed as an Integer for the create and set calls below.
    	Integer monAppConfigIdInt = Integer.valueOf(monAppConfigId);
        
        Connection conn = null;
        
        try {
            
            conn = ConnectionManager.getConnection();
                    
        	MonAppConfigResourceAssociation assoc = 
        		MonitoringApplication.getMonAppConfigResourceAssociationByResource(conn, true, monAppIdInt, devIdInt);
        	
        	// A missing association is created; an existing one keeps its monitor state and only
        	// gets the new config id.
        	if ( assoc == null ) 
    		{
        		log.debug("association does not exist, need to create new 1");
					// a new association starts in the STARTED monitor state
            		assoc = MonitoringApplication.createMonAppConfigResourceAssociation(conn, devIdInt, monAppIdInt, monAppConfigIdInt, MonitorState.STARTED.getId());
    		} else {
				// point the existing association at the newly deployed config
				assoc.setDeployedMonitorConfigId(monAppConfigIdInt);
			}
    				
    		// update is also called on an association that was just created.
    		assoc.update(conn);
            
    		conn.commit();
        }
        catch (SQLException x) {
        	throw new DeploymentException(ErrorCode.COPCOM093EdcmSqlException, x);
        }
        finally {
            closeConnection(conn);
    	}
        
        log.debug(methodName + ": EXIT");
        
    }
        
    /**
     * Delete assoc 
     */
    public static void deleteMonitoringResourceAssociation(String monAppId, String devId)
     {
    	 
    	final String methodName = "deleteMonitoringResourceAssociation(String, String)";
    	log.debug(methodName + ": ENTRY");
    	
       	int monAppIdInt = Integer.parseInt(monAppId);
       	int devIdInt = Integer.parseInt(devId);
        
        Connection conn = null;
        try {
            
            conn = ConnectionManager.getConnection();
                    
        	MonAppConfigResourceAssociation assoc = 
        		MonitoringApplication.getMonAppConfigResourceAssociationByResource(conn, true, monAppIdInt, devIdInt);
        	
        	// A missing association is not an error, and the commit runs either way.
        	if ( assoc != null ) 
    		{
    			assoc.delete(conn);
    		}
            
    		conn.commit();
        }
        catch (SQLException x) {
        	throw new DeploymentException(ErrorCode.COPCOM093EdcmSqlException, x);
        }
        finally {
            closeConnection(conn);
    	}
        
        log.debug(methodName + ": EXIT");
        
    }    
    

	/**
	 * Closes with conn.close directly rather than through ConnectionManager. The
	 * DeploymentException thrown here carries no cause from the SQLException.
	 */
	private static void closeConnection(Connection conn) throws DeploymentException {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			throw new DeploymentException(ErrorCode.COPCOM093EdcmSqlException);
		}
	}	


	/*
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class class$(String className) {
		// NoClassDefFoundError is unchecked, so callers need no throws clause; only the message of
		// the ClassNotFoundException is kept.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
