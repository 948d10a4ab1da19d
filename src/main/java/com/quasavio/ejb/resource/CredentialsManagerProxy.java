/*
 * Gives clients plain methods for the CredentialsManager look-ups. Each method hands one bean call
 * to KanahaEJBProxy.call, which runs create below, makes the call and then removes the bean, so no
 * bean outlives a look-up.
 */
package com.quasavio.ejb.resource;

import com.quasavio.ejb.util.KanahaEJBProxy;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * Client side of the CredentialsManager bean (see KanahaEJBProxy).
 */
public class CredentialsManagerProxy extends KanahaEJBProxy<CredentialsManager> {

	public CredentialsManager create() {
		// The home comes back from the look-up as a plain Object and is cast here before create;
		// call invokes this method afresh for every look-up.
		return create(CredentialsManagerHome.JNDI_NAME, home -> ((CredentialsManagerHome) home).create());
	}

	/**
	 * call turns a RemoteException into EJBException, while ObjectNotFoundException reaches the
	 * caller unchanged.
	 */
	public UserCredentials findCredentialsBySAPAndKey(int sapId, String key) throws ObjectNotFoundException {
		return call(bean -> bean.findCredentialsBySAPAndKey(sapId, key));
	}

	public SNMPCredentials findSNMPCredentials(int credentialsId) throws ObjectNotFoundException {
		return call(bean -> bean.findSNMPCredentials(credentialsId));
	}

	public PasswordCredentials findPasswordCredentials(int credentialsId) throws ObjectNotFoundException {
		return call(bean -> bean.findPasswordCredentials(credentialsId));
	}
}
