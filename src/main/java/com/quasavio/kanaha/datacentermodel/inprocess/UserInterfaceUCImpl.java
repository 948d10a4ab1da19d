package com.quasavio.kanaha.datacentermodel.inprocess;

import com.quasavio.kanaha.datacentermodel.UserInterfaceUC;

/**
 * UserInterfaceUC on a connection of its own for each call.
 */
public class UserInterfaceUCImpl extends CommonUCImpl implements UserInterfaceUC {
}
