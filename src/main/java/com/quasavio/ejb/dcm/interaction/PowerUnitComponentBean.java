/*
 * Turns power unit outlet actions into deployment requests. Each method puts the power unit id and
 * the outlet string, plus a delay when cycling, into a DERequestParameters map. It passes that
 * map, the power unit id as target and an operation name to the inherited createDeploymentRequest
 * and returns its Integer. RuntimeExceptions are logged and rethrown unchanged.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 *  OO interface for PowerUnitComponent (non-Javadoc)
 */
@SuppressWarnings({"unchecked", "serial"})
public class PowerUnitComponentBean extends BaseComponent implements SessionBean {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static TIOLogger log = TIOLogger.getTIOLogger(PowerUnitComponentBean.class);

	private static final String POWER_UNIT_ID_PARAM_NAME = "PowerUnitID";
	private static final String OUTLET_PARAM_NAME = "Outlet";
	private static final String DELAY_PARAM_NAME = "DelayBetweenOffOn";
	
	// The operation name ends in OFF in capitals, as the ON name below does, unlike the mixed-case
	// names used elsewhere.
	public Integer turnOutletOff(final int powerUnitId, final String outlet)
			throws EJBException, DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(POWER_UNIT_ID_PARAM_NAME, powerUnitId);
			params.put(OUTLET_PARAM_NAME, outlet);
			
			return createDeploymentRequest(
					powerUnitId, 
					"PowerUnit.TurnOutletOFF",
					params);
		} catch (RuntimeException ex) {
			// Logged, then the same exception object is rethrown to the caller.
			log.errorMessage(ex);
			throw ex;
		}
	}

	public Integer turnOutletOn(final int powerUnitId, final String outlet)
			throws EJBException, DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(POWER_UNIT_ID_PARAM_NAME, powerUnitId);
			params.put(OUTLET_PARAM_NAME, outlet);
			
			return createDeploymentRequest(
					powerUnitId, 
					"PowerUnit.TurnOutletON",
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	// delay is an int stored under DelayBetweenOffOn and passed on unchanged, with no range check
	// here.
	public Integer cycleOutlet(final int powerUnitId, final String outlet,
			final int delay) throws EJBException, DcmInteractionException {

		try {
			DERequestParameters params = new DERequestParameters();
			params.put(POWER_UNIT_ID_PARAM_NAME, powerUnitId);
			params.put(OUTLET_PARAM_NAME, outlet);
			params.put(DELAY_PARAM_NAME, delay);
			
			return createDeploymentRequest(
					powerUnitId,
					"PowerUnit.CycleOutlet", 
					params);
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
}
