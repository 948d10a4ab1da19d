/*
 * Workflow plug-in that locks a DCM object for the current deployment request by handing the
 * parameter stack to the lock routine in LockDCMObjectBase.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * This java plug-in locks a DCM object, preventing all other workflows from
 *  accessing (instead of locking) it.
 *  
 */
public class LockDCMObject extends LockDCMObjectBase {
    /**
     * These names match the base class constants; the base lock method reads the object ID and
     * expiry, and only logs a notice when a timeout is given.
     */
    public static final String DCM_OBJECT_ID_PROPNAME = "DCM Object ID";
    public static final String TIMEOUT_PROPNAME = "Timeout";
    public static final String EXPIRY_PROPNAME = "Expiry";

    public LockDCMObject() throws DeploymentException {
    }
  
	/**
	 * Retries every two seconds while the lock is held elsewhere, and fails if this request
	 * already holds it.
	 */
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
	    lock(runtimeParameters);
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
