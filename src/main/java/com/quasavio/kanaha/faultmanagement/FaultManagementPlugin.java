/*
 * Contract for fault-management plugins, which are created by reflection from configuration,
 * initialised, then cancelled at shutdown.
 */
package com.quasavio.kanaha.faultmanagement;

import com.quasavio.kanaha.datacentermodel.FaultManagementUC;

import org.jdom.Element;

public interface FaultManagementPlugin {
    public void init(FaultManagementUC dcm, Element config) throws FaultManagementException;
    public void cancel() throws FaultManagementException;
}
