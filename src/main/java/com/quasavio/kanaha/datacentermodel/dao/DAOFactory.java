package com.quasavio.kanaha.datacentermodel.dao;

/**
 * Hands out the data access objects of the data center model; the DAOs take the caller's
 * connection on each call.
 */
public class DAOFactory {
}
