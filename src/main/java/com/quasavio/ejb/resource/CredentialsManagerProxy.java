package com.quasavio.ejb.resource;

import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Client side of the CredentialsManager bean: each call looks the home up by its JNDI name,
 * creates a bean, makes the call and removes the bean.
 */
public class CredentialsManagerProxy {

	private CredentialsManager create() {
		try {
			Context ctx = new InitialContext();
			try {
				return ((CredentialsManagerHome) ctx.lookup(CredentialsManagerHome.JNDI_NAME)).create();
			} finally {
				ctx.close();
			}
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	private static void remove(CredentialsManager bean) {
		try {
			bean.remove();
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public UserCredentials findCredentialsBySAPAndKey(int sapId, String key) throws ObjectNotFoundException {
		CredentialsManager bean = create();
		try {
			return bean.findCredentialsBySAPAndKey(sapId, key);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove(bean);
		}
	}

	public SNMPCredentials findSNMPCredentials(int credentialsId) throws ObjectNotFoundException {
		CredentialsManager bean = create();
		try {
			return bean.findSNMPCredentials(credentialsId);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove(bean);
		}
	}

	public PasswordCredentials findPasswordCredentials(int credentialsId) throws ObjectNotFoundException {
		CredentialsManager bean = create();
		try {
			return bean.findPasswordCredentials(credentialsId);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove(bean);
		}
	}
}
