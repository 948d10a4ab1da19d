package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.ResourceRequestLockKey;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.ejb.DEAdaptorLocalProxy;
import com.quasavio.ejb.resource.ObjectLock;
import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Contains core functionality for acquiring and releasing locks on DCM
 *  objects.
 */
abstract class LockDCMObjectBase extends CommandDriver {
    static Class lockDCMObjectBaseClass;

    private static Logger log = Logger.getLogger(lockDCMObjectBaseClass == null ? (lockDCMObjectBaseClass = class$("com.quasavio.kanaha.de.javaplugin.datacentermodel.LockDCMObjectBase")).getName(): lockDCMObjectBaseClass.getName());

    public static final String DCM_OBJECT_ID_PROPNAME = "DCM Object ID";
    public static final String TIMEOUT_PROPNAME = "Timeout";
    public static final String EXPIRY_PROPNAME = "Expiry";

    /** Time delay when trying to acquire a lock (milliseconds). */
    private static final long LOCK_DELAY = 2000;

    // DTO factory for the lock key records
    private DTOFactory dtos = new DTOFactoryImpl();

    /**
     * Acquire a lock on a DCM object by recording a resource request
     *  lock key for it.
     * 
     * @param runtimeParameters used to locate other parameters
     * @throws DeploymentException if the lock is already held by this request
     *       or cannot be stored
     */
    protected void lock(ParameterStack runtimeParameters)
            throws DeploymentException {

        // Get all three parameter values
        Long requestId_INT = runtimeParameters.getCurrentDeploymentRequestId();
        // The request ID in decimal text, e.g. 1234 gives "1234", as the lock service expects
        // strings.
        String requestId   = "" + requestId_INT;
		
        String dcmObjectId = runtimeParameters.getVariableNewValue(DCM_OBJECT_ID_PROPNAME);
        // A missing or non-numeric DCM Object ID throws NumberFormatException here, not a
        // DeploymentException.
        Integer dcmObjectId_INT = new Integer(dcmObjectId);

        // Passed to obtainLock as the raw string, unparsed.
        String expiry      = runtimeParameters.getVariableNewValue(EXPIRY_PROPNAME);

        // This parameter is no longer used, but a message is logged if specified
        if (null != runtimeParameters.getVariableNewValue(TIMEOUT_PROPNAME))
            log.info("LockDCMObjectBase does not support \""+TIMEOUT_PROPNAME+"\" parameter. Please, update your workflow.");

        

        // Loop that attempts to create the lock.
        while (true) {
            // get the Connection object
        	Connection conn = getConnection();

            // Each attempt uses its own connection. The finally block closes it on every exit,
            // including the successful return and the nested-lock error.
            try {
                // The record is keyed by object and request, so finding one means this same
                // request already holds the lock. Locks are not re-entrant.
                ResourceRequestLockKey requestLockKey = dtos.getResourceRequestLockKeyDto().findByPrimaryKey(conn, dcmObjectId_INT, requestId_INT.intValue());

                // Lock does not exist yet, try to obtain it
                if (null == requestLockKey) {
                    // Throws ObjectStateException while another holder has the object. That is
                    // swallowed below and the loop retries every LOCK_DELAY ms with no upper
                    // bound, because Timeout is ignored.
                    ObjectLock lock = DEAdaptorLocalProxy.obtainLock(requestId, dcmObjectId, expiry);

                    // Store the lock key
                    requestLockKey  = new ResourceRequestLockKey();
                    requestLockKey.setDcmObjectId(dcmObjectId_INT);
                    requestLockKey.setRequestId(requestId_INT.intValue());
                    requestLockKey.setAcquireDatetime(new Date());
                    requestLockKey.setLockKey(new Long(lock.getKey()));
                    // The lock key is stored so unlock can release exactly this lock later.
                    try {
                        dtos.getResourceRequestLockKeyDto().insert(conn, requestLockKey);

                        // commit changes
                        conn.commit();
                    } catch (SQLException ex) {
                        // the key was not stored, so give the lock back before failing
                        try {
                            DEAdaptorLocalProxy.releaseLock(requestId, dcmObjectId, requestLockKey.getLockKey().toString());
                        } catch (Exception releaseEx) {
                            log.warn("Unable to release lock on DCM object " + dcmObjectId, releaseEx);
                        }
                        throw ex;
                    }
                    return;
                }
                // We already own the lock
                else {
                    throw new DeploymentException(ErrorCode.COPTDM114EdeNestedLock,
                            new String[] { "" + dcmObjectId, "" + requestId });
                }
            } // catch lock violation exceptions
            catch (ObjectStateException ex) {
                // lock is held elsewhere; retry after a delay
            } catch (ObjectNotFoundException ex) {
                // obtainLock should not generate "Object Not Found" exceptions
                throw new DeploymentException(
                        DEErrorCode.COPDEX041EunexpectedDeploymentError,
                        ex.getMessage(), ex);
            } catch (SQLException ex) {
                // failed to read or store the lock key
                throw new DeploymentException(
                        DEErrorCode.COPDEX038EpersistentStateError,
                        ex.getMessage(), ex);
            } finally {
                closeConnection(conn);
            }

            // Wait before trying to acquire the lock again.
            try {
                // An interrupt ends the wait with a DeploymentException rather than another
                // attempt.
                Thread.sleep(LOCK_DELAY);
            } catch (InterruptedException ex) {
                throw new DeploymentException(
                        DEErrorCode.COPDEX041EunexpectedDeploymentError,
                        ex.getMessage(), ex);
            }
        } // while(true) for acquiring lock
    }

    /**
     * Release the desired lock.
     * 
     * @param runtimeParameters used to locate other parameters
     * @throws DeploymentException if the object is not locked by this request
     *       or the lock cannot be released
     */
    protected void unlock(ParameterStack runtimeParameters)
            throws DeploymentException {
        // get the Connection object
    	Connection conn = getConnection();
    	
        // Any failure here leaves nothing committed, so the lock key record stays in place.
        try {
            // Get both parameter values
            Long requestId_INT = runtimeParameters
                    .getCurrentDeploymentRequestId();
            String requestId = "" + requestId_INT;

            String dcmObjectId = runtimeParameters
                    .getVariableNewValue(DCM_OBJECT_ID_PROPNAME);
            Integer dcmObjectId_INT = new Integer(dcmObjectId);

            ResourceRequestLockKey requestLockKey = dtos
                    .getResourceRequestLockKeyDto().findByPrimaryKey(conn, dcmObjectId_INT, requestId_INT.intValue());

            // Lock doesn't exist
            if (null == requestLockKey)
                throw new DeploymentException(
                        ErrorCode.COPTDM117EdeObjectNotLocked,
                        "" + dcmObjectId);

            // release the lock if a lock key was recorded
            if (null != requestLockKey.getLockKey()) {
                // A record without a lock key is only deleted; no lock is released for it.
                String lockKey = requestLockKey.getLockKey().toString();
                // Released before the record is deleted, so if release fails the record remains
                // for a later unlock to find.
                DEAdaptorLocalProxy.releaseLock(requestId, dcmObjectId, lockKey);
            }

            // delete lock entry.
            dtos.getResourceRequestLockKeyDto().delete(conn, dcmObjectId_INT, requestId_INT.intValue());
            
            // commit the changes
            conn.commit();
        } catch (ObjectStateException ex) {
            // - unable to release lock.
            throw new DeploymentException(
                    DEErrorCode.COPDEX041EunexpectedDeploymentError,
                    ex.getMessage(), ex);
        } catch (ObjectNotFoundException ex) {
            // - unable to find requested DCM object ID.
            throw new DeploymentException(
                    DEErrorCode.COPDEX041EunexpectedDeploymentError,
                    ex.getMessage(), ex);
        } catch (SQLException ex) {
            // failed to read or delete the lock key
            throw new DeploymentException(
                    DEErrorCode.COPDEX038EpersistentStateError,
                    ex.getMessage(), ex);
        } finally {
            closeConnection(conn);
        }
    }


    /**
     * Returns a connection from the connection manager.
     * 
     * @return database connection
     */
    private Connection getConnection() {
        return ConnectionManager.getConnection();
    }

    /**
     * Closes this connection through the connection manager.
     */
    private void closeConnection(Connection connection) {
        // Guards against a null connection from the connection manager.
        if (connection == null)
            return;
        
        ConnectionManager.closeConnection(connection);
    }


		/**
		 * Loads a class by name for the logger, rethrowing ClassNotFoundException as
		 * NoClassDefFoundError.
		 */
		static Class class$(String string) {
			try {
				return Class.forName(string);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

	    public static final String IBM_COPYRIGHT = 
	        "Licensed Materials - Property of Example Systems" + "\n" +

	        "5724-F75" + "\n" +

	        "(C) Copyright Example Systems  2003, 2004, 2005" + "\n" +

	        "All Rights Reserved" + "\n" +

	        "US Government Users Restricted Rights -" +

	        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +

	        "Contract with Example Systems.";
}
