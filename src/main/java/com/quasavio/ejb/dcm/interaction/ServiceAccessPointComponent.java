/*
 * Remote EJB interface for reaching managed hosts. It copies files, runs commands, pings
 * addresses, and reads and writes attributes by service URL and mbean name. Password, RSA and SNMP
 * credentials each get a create, replace and remove call. The create calls take no requestId,
 * while replace and remove take one. Each call returns a boxed Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ServiceAccessPointComponent extends EJBObject {

    /**
     * sudo is an int here and in executeCommand, while append and the persist flags on credential
     * calls are booleans.
     */
    public Integer copyFile(int requestId, String targetHostName, int providerCredentialsId, String target, String filename, String fileContent, String localFN, String remoteFN, boolean append, int sudo) throws DcmInteractionException, RemoteException;
    
    /**
     * The password form also carries platformType and sshPassphrase; the RSA form carries rsaId
     * and src in their place.
     */
    public Integer createPasswordCredentials(int providerCredentialsId, String user, String pw, String ipAddress, String platformType, String sshPassphrase, boolean persist) throws DcmInteractionException, RemoteException;
    
    public Integer createRSACredentials(int providerCredentialsId, String user, String pw, String ipAddress, String rsaId, String src, boolean persist) throws DcmInteractionException, RemoteException;
    
    public Integer createSNMPCredentials(int providerCredentialsId, String ipAddress, String communityString, boolean persist) throws DcmInteractionException, RemoteException;
    
    /**
     * providerCredentialsId is a String here, but an int in every other method of this interface
     * that takes one.
     */
    public Integer executeCommand(int requestId, String targetHostName, String providerCredentialsId, String command, int sudo, String operatorFlag) throws DcmInteractionException, RemoteException;
    
    /**
     * getAttribute takes no requestId, while setAttribute takes a requestId but no credentials id.
     */
    public Integer getAttribute(int providerCredentialsId, String serviceURL, String mbeanName) throws DcmInteractionException, RemoteException;
    
    /**
     * timeout is passed as a String, while packetSize is an int.
     */
    public Integer pingIPAddress(int providerCredentialsId, String ipAddress, int packetSize, String timeout) throws DcmInteractionException, RemoteException;
    
    public Integer removePasswordCredentials(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer removeRSACredentials(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer removeSNMPCredentials(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer replacePasswordCredentials(int requestId, int provideCredentialsId, String user, String pw, String ipAddress, String platformType, String sshPassPhrase, boolean persist) throws DcmInteractionException, RemoteException;
    
    public Integer replaceRSACredentials(int requestId, int provideCredentialsId, String user, String pw, String ipAddress, String rsaId, String src, boolean persist) throws DcmInteractionException, RemoteException;
    
    public Integer replaceSNMPCredentials(int requestId, int provideCredentialsId, String ipAddress, String communityString, boolean persist) throws DcmInteractionException, RemoteException;
    
    public Integer setAttribute(int requestId, String serviceURL, String mbeanName, String attribute, String attributeValue) throws DcmInteractionException, RemoteException;
       
}
