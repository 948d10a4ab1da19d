/*
 * Remote home of the MessageTranslator bean, with the two JNDI names it can be found under.
 */
package com.quasavio.kanaha.de.messagetranslator;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for EJB MessageTranslator.
 */
public interface MessageTranslatorHome extends EJBHome {
	/**
	 * Gives a new remote MessageTranslator, or CreateException if the container cannot make the
	 * bean.
	 */
	MessageTranslator create() throws CreateException, RemoteException;
	/**
	 * Resolves only through an EJB reference declared by the calling component.
	 */
	String COMP_NAME = "java:comp/env/ejb/thinkcontrol/MessageTranslator";
	/**
	 * Global binding.
	 */
	String JNDI_NAME = "ejb/thinkcontrol/MessageTranslator";
}
