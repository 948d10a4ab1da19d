/*
 * Declares remote read-only look-ups of stored credentials: user credentials by service access
 * point id and key, and SNMP or password credentials by credentials id.
 */
package com.quasavio.ejb.resource;

import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for EJB CredentialsManager: the look-ups its clients make.
 */
public interface CredentialsManager extends EJBObject {
	/**
	 * Besides RemoteException, each look-up declares the checked ObjectNotFoundException, which
	 * callers must handle.
	 */
	UserCredentials findCredentialsBySAPAndKey(int sapId, String key) throws ObjectNotFoundException, RemoteException;

	SNMPCredentials findSNMPCredentials(int credentialsId) throws ObjectNotFoundException, RemoteException;

	PasswordCredentials findPasswordCredentials(int credentialsId) throws ObjectNotFoundException, RemoteException;
}
