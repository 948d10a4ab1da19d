package com.quasavio.kanaha.datacentermodel.inprocess;

import com.quasavio.kanaha.datacentermodel.FaultManagementUC;

/**
 * FaultManagementUC on a connection of its own for each call.
 */
public class FaultManagementUCImpl extends CommonUCImpl implements FaultManagementUC {
}
