package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a ServiceAccessPoint component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent
 */
public interface IServiceAccessPointComponentProxy {
    public ServiceAccessPointComponent create();

    /**
     * Takes no argument and declares no exception, so a failure here surfaces only unchecked.
     */
    public void remove();

    /**
     * Copy a file to or from one server.
     * If you need feedback, open a ProcessListener on this server as it should get a response.
     *
     * @param sourceFileName
     * @param destinationFileName
     * @param timeout In milliseconds.
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#copyFile
     */
    public Integer copyFile(int serverId,
                            String sourceFileName,
                            int destinationPort,
                            String destinationPortHost,
                            String sourcePortHost,
                            String destinationFileName,
                            String interactionParameters,
                            String destinationPortLogin,
                            boolean destinationPortCredentials,
                            int timeout)
            throws EJBException, DcmInteractionException;

    /**
     * Create a PasswordCredentials object and add to the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId
     * @param username
     * @param password
     * @param domain
     * @param sharedName
     * @param host
     * @param isDefaultCredentials
     * @return The ID of the new PasswordCredentials object.
     * Returns null or empty string perhaps indicate that the command failed.
     * Whether the command actually succeeded is done by an asynchronous message back to the server.
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#createPasswordCredentials
     */
    public Integer createPasswordCredentials(int serviceAccessPointId,
                                             String username, String password,
                                             String domain, String sharedName,
                                             String host, boolean isDefaultCredentials)
            throws EJBException, DcmInteractionException;

    /**
     * Create an RSACredentials object and add to the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId
     * @param username
     * @param publicKeyLocation
     * @param host
     * @param passphrase
     * @param domain
     * @param enabled
     * @return The ID of the new RSACredentials object.
     * Returns null or empty string perhaps indicate that the command failed.
     * Whether the command actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#createRSACredentials
     */
    public Integer createRSACredentials(int serviceAccessPointId,
                                        String username, String publicKeyLocation,
                                        String host, String passphrase,
                                        String domain,
                                        boolean enabled)
            throws EJBException, DcmInteractionException;

    /**
     * Create an SNMPCredentials object and add to the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId
     * @param msg
     * @param community
     * @param trap
     * @return The ID of the new SNMPCredentials object.
     * Returns null or empty string perhaps indicate that the command failed.
     * Whether the command actually succeeded is done by an asynchronous message back to the server.
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#createSNMPCredentials
     */
    public Integer createSNMPCredentials(int serviceAccessPointId, String msg,
                                         String community, boolean trap)
            throws EJBException, DcmInteractionException;

    /**
     * Execute commands to the server using this service access point.
     *
     * @param networkInterfaceId The NetworkInterface to use.
     * The management address defines the command line interface.
     * @param command The command to execute. This is a JSON object.  The name of the command and the parameters to use.
     * @param username The username to use.
     * @param password The password to use.
     * @param timeout In milliseconds.
     * @param dir The directory to execute under.
     * @return The exit code of the command if successful, or -1 if the command failed.
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#executeCommand
     */
    public Integer executeCommand(int networkInterfaceId, String command,
                                  String username, String password,
                                  int timeout, String dir)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#getAttribute
     * @return 1 is good, 0 bad, -1 TBD
     */
    public Integer getAttribute(int domainId, String id,
                                String representativeValueKey)
            throws EJBException, DcmInteractionException;

    /**
     * Ping the destination from the default management address on the its service
     * access point.
     * The ping command shall be executed on the server containing the management address.
     * One server in the cluster based on the network interface and method
     * configured in the DeviceConfiguration.
     *
     * @param deviceName
     * @return The exit code of the command. The exit code str 1 if the command failed.
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#pingIPAddress
     */
    public Integer pingIPAddress(int serviceAccessPointId,
                                 String destinationAddress,
                                 int numberOfPings,
                                 String deviceName)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the PasswordCredential object from the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId The access point to remove the credential from.
     * @param credentialId The credential to remove.
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#removePasswordCredentials
     */
    public Integer removePasswordCredentials(int serviceAccessPointId,
                                             int credentialId)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the RSACredential object from the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId
     * @param credentialId
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#removeRSACredentials
     */
    public Integer removeRSACredentials(int serviceAccessPointId,
                                        int credentialId)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the SNMP credential object from the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId
     * @param credentialId
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#removeSNMPCredentials
     */
    public Integer removeSNMPCredentials(int serviceAccessPointId,
                                         int credentialId)
            throws EJBException, DcmInteractionException;

    /**
     * Replace the PasswordCredential object of the resource used for creating the
     * ServiceAccessPoint.
     *
     * @param serviceAccessPointId The access point to replace the credential on.
     * @param credentialId The credential to replace.
     * @param password The new credential to replace the old with.
     * @param sharedName
     * @param host
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#replacePasswordCredentials
     */
    public Integer replacePasswordCredentials(int serviceAccessPointId,
                                              int credentialId,
                                              String username,
                                              String password,
                                              String domain, String sharedName,
                                              String host,
                                              boolean isDefaultCredentials)
            throws EJBException, DcmInteractionException;

    /**
     * Replace an RSACredential object.
     *
     * @param serviceAccessPointId
     * @param credentialId
     * @param username The credentials for logging in
     * @param keyLocation
     * @param passphrase
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#replaceRSACredentials
     */
    public Integer replaceRSACredentials(int serviceAccessPointId,
                                         int credentialId,
                                         String username,
                                         String keyLocation,
                                         String passphrase,
                                         String subsystemName,
                                         String domain,
                                         boolean isDefaultCredentials)
            throws EJBException, DcmInteractionException;

    /**
     * Replace an SNMP credential object that will be used for this ServiceAccessPoint.
     *
     * @param msg Description of the credential.
     * @param community The community to replace with.
     * @param trap Set to true if all of the messaging is to be treated as traps.
     * @return boolean if the notification of execution failed.  Whether the command
     * actually succeeded is done by an asynchronous message back to the server.
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see com.quasavio.ejb.dcm.interaction.ServiceAccessPointComponent#replaceSNMPCredentials
     */
    public Integer replaceSNMPCredentials(int serviceAccessPointId,
                                          int credentialId,
                                          String msg,
                                          String community,
                                          boolean trap)
            throws EJBException, DcmInteractionException;

    /**
     * Set the attribute to a given value
     * @see ServiceAccessPointComponent#setAttribute
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     */
    public Integer setAttribute(int domainId, String id,
                                String representativeValueKey, String type,
                                String value)
            throws EJBException, DcmInteractionException;
}
