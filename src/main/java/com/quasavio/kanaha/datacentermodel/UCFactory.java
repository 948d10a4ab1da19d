/*
 * Static factory for the four use-case interfaces, each backed by its in-process implementation.
 */
package com.quasavio.kanaha.datacentermodel;

import com.quasavio.kanaha.datacentermodel.inprocess.CommonUCImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.DeploymentEngineUCImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.FaultManagementUCImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.UserInterfaceUCImpl;

/**
 * Hands out the use-case facades of the data center model (in-process implementations).
 */
public class UCFactory {

    /**
     * Every call builds a new instance; nothing is cached or shared between callers.
     */
    public static CommonUC newCommonUC() {
        return new CommonUCImpl();
    }

    public static DeploymentEngineUC newDeploymentEngineUC() {
        return new DeploymentEngineUCImpl();
    }

    public static FaultManagementUC newFaultManagementUC() {
        return new FaultManagementUCImpl();
    }

    public static UserInterfaceUC newUserInterfaceUC() {
        return new UserInterfaceUCImpl();
    }
}
