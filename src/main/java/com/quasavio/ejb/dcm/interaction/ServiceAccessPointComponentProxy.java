/*
 * Forwards each ServiceAccessPointComponent operation through the inherited call, wrapping the
 * same-named bean method in a lambda with the arguments in their given order. create() supplies
 * the home's JNDI name and a lambda that casts the home and creates the bean. Nothing here checks,
 * defaults or converts an argument, so null or empty Strings reach the bean as given and the
 * Integer result comes back untouched.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the ServiceAccessPointComponent bean (see BaseComponentProxy).
 */
public class ServiceAccessPointComponentProxy extends BaseComponentProxy<ServiceAccessPointComponent> implements IServiceAccessPointComponentProxy {

    /**
     * The lookup hands the home over untyped, so the lambda casts it to
     * ServiceAccessPointComponentHome before calling create(); a home of another type bound under
     * that name would fail the cast.
     */
    public ServiceAccessPointComponent create() {
        return create(ServiceAccessPointComponentHome.JNDI_NAME, home -> ((ServiceAccessPointComponentHome) home).create());
    }

    /**
     * With sourceFileName second and destinationFileName sixth among several String parameters,
     * the order must match the bean's copyFile exactly, since swapping two Strings still compiles.
     */
    public Integer copyFile(int serverId, String sourceFileName, int destinationPort, String destinationPortHost, String sourcePortHost, String destinationFileName, String interactionParameters, String destinationPortLogin, boolean destinationPortCredentials, int timeout)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.copyFile(serverId, sourceFileName, destinationPort, destinationPortHost, sourcePortHost, destinationFileName, interactionParameters, destinationPortLogin, destinationPortCredentials, timeout));
    }

    /**
     * The password goes to the bean as an ordinary String argument, after username and before
     * domain.
     */
    public Integer createPasswordCredentials(int serviceAccessPointId, String username, String password, String domain, String sharedName, String host, boolean isDefaultCredentials)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createPasswordCredentials(serviceAccessPointId, username, password, domain, sharedName, host, isDefaultCredentials));
    }

    /**
     * The order differs from replaceRSACredentials: here host comes before passphrase and there is
     * no subsystemName, so one argument list cannot serve both.
     */
    public Integer createRSACredentials(int serviceAccessPointId, String username, String publicKeyLocation, String host, String passphrase, String domain, boolean enabled)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createRSACredentials(serviceAccessPointId, username, publicKeyLocation, host, passphrase, domain, enabled));
    }

    public Integer createSNMPCredentials(int serviceAccessPointId, String msg, String community, boolean trap)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createSNMPCredentials(serviceAccessPointId, msg, community, trap));
    }

    /**
     * Keyed by networkInterfaceId rather than a service access point; username, password and dir
     * are not checked here before the bean gets them.
     */
    public Integer executeCommand(int networkInterfaceId, String command, String username, String password, int timeout, String dir)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.executeCommand(networkInterfaceId, command, username, password, timeout, dir));
    }

    public Integer getAttribute(int domainId, String id, String representativeValueKey)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.getAttribute(domainId, id, representativeValueKey));
    }

    /**
     * numberOfPings is not validated here, so zero or negative counts are left to the bean.
     */
    public Integer pingIPAddress(int serviceAccessPointId, String destinationAddress, int numberOfPings, String deviceName)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.pingIPAddress(serviceAccessPointId, destinationAddress, numberOfPings, deviceName));
    }

    /**
     * All three remove methods take only the serviceAccessPointId and the credentialId; the method
     * chosen, not an argument, decides which credential kind is removed.
     */
    public Integer removePasswordCredentials(int serviceAccessPointId, int credentialId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removePasswordCredentials(serviceAccessPointId, credentialId));
    }

    public Integer removeRSACredentials(int serviceAccessPointId, int credentialId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeRSACredentials(serviceAccessPointId, credentialId));
    }

    public Integer removeSNMPCredentials(int serviceAccessPointId, int credentialId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeSNMPCredentials(serviceAccessPointId, credentialId));
    }

    /**
     * Takes the arguments of createPasswordCredentials with credentialId inserted second.
     */
    public Integer replacePasswordCredentials(int serviceAccessPointId, int credentialId, String username, String password, String domain, String sharedName, String host, boolean isDefaultCredentials)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.replacePasswordCredentials(serviceAccessPointId, credentialId, username, password, domain, sharedName, host, isDefaultCredentials));
    }

    public Integer replaceRSACredentials(int serviceAccessPointId, int credentialId, String username, String keyLocation, String passphrase, String subsystemName, String domain, boolean isDefaultCredentials)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.replaceRSACredentials(serviceAccessPointId, credentialId, username, keyLocation, passphrase, subsystemName, domain, isDefaultCredentials));
    }

    /**
     * Takes the arguments of createSNMPCredentials with credentialId inserted second.
     */
    public Integer replaceSNMPCredentials(int serviceAccessPointId, int credentialId, String msg, String community, boolean trap)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.replaceSNMPCredentials(serviceAccessPointId, credentialId, msg, community, trap));
    }

    /**
     * Shares the domainId, id and representativeValueKey prefix of getAttribute, then adds type
     * and value.
     */
    public Integer setAttribute(int domainId, String id, String representativeValueKey, String type, String value)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.setAttribute(domainId, id, representativeValueKey, type, value));
    }
}
