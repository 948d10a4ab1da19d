package com.quasavio.kanaha.datacentermodel;

/**
 * Use cases of the data center model for the user interface.
 */
public interface UserInterfaceUC extends CommonUC {
}
