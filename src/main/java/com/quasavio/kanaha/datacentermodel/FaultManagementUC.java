package com.quasavio.kanaha.datacentermodel;

/**
 * Use cases of the data center model for the fault management plug-ins.
 */
public interface FaultManagementUC extends CommonUC {
}
