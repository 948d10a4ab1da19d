package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * This component is responsible for providing access to the ServiceAccessPoints to enable certain managing
 * operations, such as executing commands
 */
public class ServiceAccessPointComponentBean extends BaseComponent implements
        SessionBean {
    
	/**
	 * Shared by all instances of the bean. Every method logs unchecked failures through it before
	 * rethrowing them.
	 */
	private static TIOLogger log = TIOLogger
    .getTIOLogger(ServiceAccessPointComponentBean.class);
    
    /**
     * Parameter names for ServiceAccessPoint requests
     */
    private static final String SAP_ID_PARAM_NAME = "ServiceAccessPointID";
	/**
	 * The string values, not the constant names, are what each request carries. Changing a value
	 * changes the parameter name the created request receives.
	 */
	private static final String EXECUTE_COMMAND_PARAM_NAME = "ExecuteCommand";
    private static final String WORKING_DIRECTORY_PARAM_NAME = "WorkingDirectory";
    private static final String CREDENTIALS_KEY_PARAM_NAME = "CredentialsKey";
    private static final String ATTRIBUTE_NAME_PARAM_NAME = "AttributeName";
    private static final String ATTRIBUTE_VALUE_PARAM_NAME = "AttributeValue";
    private static final String ATTRIBUTE_TYPE_PARAM_NAME = "AttributeType";

    private static final String IPADDRESS_PARAM_NAME="IPAddress";
    /**
     * Two different timeout keys are in use: pingIPAddress sends Timeout, while executeCommand and
     * copyFile send TimeoutInSeconds. Swapping them changes which key the request gets.
     */
    private static final String TIMEOUT_PARAM_NAME="Timeout";
    private static final String TIMEOUT_IN_SECONDS_PARAM_NAME = "TimeoutInSeconds";
    /**
     * Parameter keys like the others despite lacking the _PARAM_NAME suffix. The four below are
     * used only by copyFile.
     */
    private static final String TREAT_TIMEOUT_AS = "TreatTimeoutAs";
    /**
     * copyFile gives each host its own credentials key and SAP id key, instead of the single
     * CredentialsKey and ServiceAccessPointID the other methods use.
     */
    private static final String EXECUTE_CREDENTIALS_KEY = "ExecuteCredentialsKey";
    private static final String COPY_CREDENTIALS_KEY = "CopyCredentialsKey";
    private static final String EXECUTE_HOST_SAP_ID = "ExecuteHostSAPID";
    private static final String COPY_HOST_SAP_ID = "CopyHostSAPID";
    private static final String SOURCE_PATH_PARAM_NAME ="SourcePath";
    private static final String SOURCE_NAME_PARAM_NAME ="SourceName";
    private static final String DEST_PATH_PARAM_NAME ="DestinationPath";
    private static final String DEST_NAME_PARAM_NAME ="DestinationName";
    private static final String CLIENT_IS_SOURCE_PARAM_NAME ="ClientIsSource";
    
    private static final String USER_NAME_PARAM_NAME="UserName";
    private static final String SEARCH_KEY_PARAM_NAME="SearchKey";
    private static final String PASS_PHRASE_PARAM_NAME="PassPhrase";
    private static final String PUBLIC_KEY_PARAM_NAME="PublicKey";
    private static final String PRIVATE_KEY_PARAM_NAME="PrivateKey";
    private static final String CREDENTIALS_ID_PARAM_NAME="CredentialsID";
    private static final String ARE_DEFAULT_CREDENTIALS_PARAM_NAME="AreDefaultCredentials";
    private static final String PASSWORD_PARAM_NAME="Password";
    private static final String ENABLE_PASSWORD_PARAM_NAME="EnablePassword";
    /**
     * The constant name lacks the PARAM suffix, but the key sent is KeyFingerPrint.
     */
    private static final String KEY_FINGERPRINT_NAME="KeyFingerPrint";
    private static final String COMMUNITY_PARAM_NAME="Community";
    	    
    /**
     * Creates a new ServiceAccessPoint Component.
     */
    public ServiceAccessPointComponentBean() {
        super();
    }

    /**
     * Executes a command on a ServiceAccessPoint
     * 
     * @param serviceAccessPointID the service access point to use
     * @param executeCommand The command to be executed
     * @param workingDirectory The directory to change to in order to execute the command
     * @param credentialsKey A factory key to identify the credentials that should be used 
     *                       for execution.
     * @param timeoutInSeconds The timeout period in seconds
     * @param treatTimeoutAs how a timeout is to be treated
     * 
     * @return The id of the request which was created. This request id can be used to check on its status.
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer executeCommand(int serviceAccessPointID, String executeCommand, String workingDirectory, String credentialsKey,
    		int timeoutInSeconds, String treatTimeoutAs) throws EJBException, DcmInteractionException {
        // All six values are put as given. Null strings and zero or negative timeouts are not
        // checked here.
        try {
        	DERequestParameters parameters = new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            parameters.put(EXECUTE_COMMAND_PARAM_NAME, executeCommand);
            parameters.put(WORKING_DIRECTORY_PARAM_NAME, workingDirectory);
            parameters.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            parameters.put(TIMEOUT_IN_SECONDS_PARAM_NAME, timeoutInSeconds);
            parameters.put(TREAT_TIMEOUT_AS,treatTimeoutAs);
            // The request targets the same access point id that is sent as ServiceAccessPointID.
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.ExecuteCommand",parameters);
        }
        catch (RuntimeException e) {
            // Only unchecked exceptions are logged. They are rethrown unchanged, and
            // DcmInteractionException passes up unlogged; every method in this class follows the
            // same rule.
            log.errorMessage(e);
            throw e;
        }        
    }

    /**
     * Requests a service protocol attribute value from the given ServiceAccessPointID. 
     * 
     * @param serviceAccessPointID the service access point on which to read the attribute 
     * @param attributeName Name of the managed resource attribute 
     * @param credentialsKey A factory key to identify the credentials that should be used 
     *                       for execution.
     * 
     * @return The id of the request which was created. This request id can be used to check on its status.
     * @throws EJBException
     * @throws DcmInteractionException
     */
    public Integer getAttribute(int serviceAccessPointID, String attributeName,String credentialsKey)
    		throws EJBException, DcmInteractionException {
        // The return value is the id of the queued request, not the attribute value.
        try {
        	DERequestParameters parameters=new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            parameters.put(ATTRIBUTE_NAME_PARAM_NAME, attributeName);
            parameters.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.GetAttribute",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

    /**
     * Sets a service protocol attribute on the given ServiceAccessPointID. 
     * 
     * @param serviceAccessPointID the service access point on which to set the attribute 
     * @param attributeName  Name of the managed resource attribute 
     * @param attributeValue Value of the managed resource attribute
     * @param attributeType Type of the managed resource attribute
     * @param credentialsKey A factory key to identify the credentials that should be used 
     * for execution.
     * @return The request id corresponding to this set request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer setAttribute(int serviceAccessPointID, String attributeName, String attributeValue,String attributeType,String credentialsKey)
    throws EJBException, DcmInteractionException {
        try {
        	DERequestParameters parameters = new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            parameters.put(ATTRIBUTE_NAME_PARAM_NAME, attributeName);
            parameters.put(ATTRIBUTE_VALUE_PARAM_NAME, attributeValue);
            // The type travels as a free string alongside the value. Nothing here checks that the
            // value fits the type.
            parameters.put(ATTRIBUTE_TYPE_PARAM_NAME, attributeType);
            parameters.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.SetAttribute",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
	}
    /**
     * Requests that the Service Access Point should ping the given IPAddress
     * @param serviceAccessPointID the service access point 
     * @param ipAddress the address to ping
     * @param timeout the timeout period for the ping request
     * @param credentialsKey A factory key to identify the credentials that should be used
     * @return The request id corresponding to this ping request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer pingIPAddress(int serviceAccessPointID, String ipAddress,int timeout, String credentialsKey)
    	throws EJBException, DcmInteractionException {
        try {
        	DERequestParameters parameters = new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            parameters.put(IPADDRESS_PARAM_NAME, ipAddress);
            // Sent under Timeout, not TimeoutInSeconds, and no unit is applied to it here.
            parameters.put(TIMEOUT_PARAM_NAME, timeout);
            parameters.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.PingIP",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    /**
     * Requests that a file be copied between the copy host and the execute host.
     * @param copyHostSapId the service access point id of the copy client
     * @param copyCredentialsKey the credentials key for the copy host
     * @param executeHostSapId the service access point id on the execute host
     * @param executeCredentialsKey the credentials key for the execute host
     * @param sourcePath a path on the source host
     * @param sourceName a file name on the source host
     * @param destinationPath a path on the host to which the file is copied
     * @param destinationName name of the file on the destination
     * @param clientIsSource whether the copy client is the source host
     * @param timeoutInSeconds  The timeout period in seconds
     * @return The request id corresponding to this copy request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer copyFile(int copyHostSapId,String copyCredentialsKey,int executeHostSapId,String executeCredentialsKey,String sourcePath,String sourceName,String destinationPath,String destinationName,boolean clientIsSource,int timeoutInSeconds)
    	throws EJBException, DcmInteractionException {
    	// No ServiceAccessPointID key is sent. Each host is identified only by its own SAP id and
    	// credentials key pair.
    	try {
        	DERequestParameters parameters = new DERequestParameters();
        	parameters.put(COPY_CREDENTIALS_KEY, copyCredentialsKey);
        	parameters.put(COPY_HOST_SAP_ID, copyHostSapId);
        	parameters.put(EXECUTE_CREDENTIALS_KEY, executeCredentialsKey);
        	parameters.put(EXECUTE_HOST_SAP_ID, executeHostSapId);
        	parameters.put(SOURCE_PATH_PARAM_NAME, sourcePath);
        	parameters.put(SOURCE_NAME_PARAM_NAME, sourceName);
        	parameters.put(DEST_PATH_PARAM_NAME, destinationPath);
        	parameters.put(DEST_NAME_PARAM_NAME, destinationName);
        	// The copy direction is carried only by this flag. Source and destination paths and
        	// names are put the same way whichever value it has.
        	parameters.put(CLIENT_IS_SOURCE_PARAM_NAME, clientIsSource);
        	parameters.put(TIMEOUT_IN_SECONDS_PARAM_NAME, timeoutInSeconds);

            // The request is created against the copy host id, not the execute host id.
            return createDeploymentRequest(copyHostSapId,"ServiceAccessPoint.CopyFile",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Create credentials for a managed resource
     * @param serviceAccessPointID - the service access point
     * @param userName the user name
     * @param searchKey a search key to be associated with the credentials
     * @param passPhrase the passPhrase for the private key
     * @param publicKey the public key
     * @param privateKey the private key
     * @param areDefaultCredentials to be set on the new credentials
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer createRSACredentials(int serviceAccessPointID,String userName,String searchKey,String passPhrase,String publicKey,String privateKey,boolean areDefaultCredentials)
		throws EJBException, DcmInteractionException{
		// Key material and the pass phrase are put into the parameters as plain strings, with no
		// transformation here.
		try {
		    DERequestParameters parameters = new DERequestParameters();
			parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
			parameters.put(USER_NAME_PARAM_NAME, userName);
			parameters.put(SEARCH_KEY_PARAM_NAME, searchKey);
			parameters.put(PASS_PHRASE_PARAM_NAME, passPhrase);
			parameters.put(PUBLIC_KEY_PARAM_NAME, publicKey);
			parameters.put(PRIVATE_KEY_PARAM_NAME, privateKey);
			parameters.put(ARE_DEFAULT_CREDENTIALS_PARAM_NAME, areDefaultCredentials);
	
			// Operation names use the singular Credential, while the method names say Credentials.
			return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.CreateRSACredential",parameters);
		}
		catch (RuntimeException e) {
		    log.errorMessage(e);
		    throw e;
		}		
    }
    /**
     * Replace existing credentials for a managed resource
     * @param serviceAccessPointID - the service access point
     * @param credentialsId the id of the credentials which are to be replaced
     * @param userName the user name
     * @param searchKey a search key to be associated with the credentials
     * @param passPhrase the passPhrase for the private key
     * @param publicKey the public key
     * @param privateKey the private key
     * @param areDefaultCredentials to be set on the new credentials
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer replaceRSACredentials(int serviceAccessPointID,int credentialsId,String userName,String searchKey,String passPhrase,String publicKey,String privateKey,boolean areDefaultCredentials)
    	throws EJBException, DcmInteractionException{
        try {
        	DERequestParameters parameters = new DERequestParameters();
        	parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
        	// A replace sends the credentials id plus every field that create sends, so fields
        	// left null are sent as null rather than kept.
        	parameters.put(CREDENTIALS_ID_PARAM_NAME, credentialsId);
        	parameters.put(USER_NAME_PARAM_NAME, userName);
        	parameters.put(SEARCH_KEY_PARAM_NAME, searchKey);
        	parameters.put(PASS_PHRASE_PARAM_NAME, passPhrase);
        	parameters.put(PUBLIC_KEY_PARAM_NAME, publicKey);
        	parameters.put(PRIVATE_KEY_PARAM_NAME, privateKey);
        	parameters.put(ARE_DEFAULT_CREDENTIALS_PARAM_NAME, areDefaultCredentials);

            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.ReplaceRSACredential",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Remove credentials from an service access point
     * @param serviceAccessPointID - the service access point
     * @param credentialsId the id of the credentials to be removed
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer removeRSACredentials(int serviceAccessPointID,int credentialsId)
    	throws EJBException, DcmInteractionException{
        try {
        	DERequestParameters parameters = new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            // Removal needs only the access point and credentials ids; no credential fields are
            // sent.
            parameters.put(CREDENTIALS_ID_PARAM_NAME, credentialsId);
            
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.RemoveRSACredential",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Create credentials for a managed resource
     * @param serviceAccessPointID - the service access point
     * @param userName the user name
     * @param searchKey the search key to be associated with the credentials
     * @param password the password
     * @param enablePassword the enable password
     * @param keyFingerPrint the key fingerprint
     * @param areDefaultCredentials to be set on the new credentials
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer createPasswordCredentials(int serviceAccessPointID,String userName,String searchKey,String password,
    		String enablePassword,String keyFingerPrint,boolean areDefaultCredentials)
		throws EJBException, DcmInteractionException{
		try {
		    DERequestParameters parameters=new DERequestParameters();
		    parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
		    parameters.put(USER_NAME_PARAM_NAME, userName);
		    parameters.put(SEARCH_KEY_PARAM_NAME, searchKey);
		    parameters.put(PASSWORD_PARAM_NAME, password);
		    parameters.put(ENABLE_PASSWORD_PARAM_NAME, enablePassword);
		    // The fingerprint goes under KeyFingerPrint; see the constant, whose name lacks the
		    // PARAM suffix.
		    parameters.put(KEY_FINGERPRINT_NAME, keyFingerPrint);
		    parameters.put(ARE_DEFAULT_CREDENTIALS_PARAM_NAME, areDefaultCredentials);
	
            // Operation name uses the short form Pwd, which differs from the method name.
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.CreatePwdCredential",parameters);
		}
		catch (RuntimeException e) {
		    log.errorMessage(e);
		    throw e;
		}		
    }
    
    /**
     * Replace existing credentials for a managed resource
     * @param serviceAccessPointID - the service access point
     * @param credentialsId the id of the credentials which are to be replaced
     * @param userName the user name
     * @param searchKey the search key to be associated with the credentials
     * @param password the password
     * @param enablePassword the enable password
     * @param keyFingerPrint the key fingerprint
     * @param areDefaultCredentials to be set on the new credentials
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer replacePasswordCredentials(int serviceAccessPointID,int credentialsId,String userName,String searchKey,
    		String password,String enablePassword,String keyFingerPrint,boolean areDefaultCredentials)
		throws EJBException, DcmInteractionException{
		try {
			DERequestParameters parameters = new DERequestParameters();
			parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
			parameters.put(CREDENTIALS_ID_PARAM_NAME, credentialsId);
			parameters.put(USER_NAME_PARAM_NAME, userName);
			parameters.put(SEARCH_KEY_PARAM_NAME, searchKey);
			parameters.put(PASSWORD_PARAM_NAME, password);
		    parameters.put(ENABLE_PASSWORD_PARAM_NAME, enablePassword);
		    parameters.put(KEY_FINGERPRINT_NAME, keyFingerPrint);
			parameters.put(ARE_DEFAULT_CREDENTIALS_PARAM_NAME, areDefaultCredentials);
	
			return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.ReplacePwdCredential",parameters);
		}
		catch (RuntimeException e) {
			log.errorMessage(e);
			throw e;
		}        
    }
    
    /**
     * Remove credentials from an service access point
     * @param serviceAccessPointID - the service access point
     * @param credentialsId the id of the credentials to be removed
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer removePasswordCredentials(int serviceAccessPointID,int credentialsId)
    	throws EJBException, DcmInteractionException{
        try {
        	DERequestParameters parameters = new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            parameters.put(CREDENTIALS_ID_PARAM_NAME, credentialsId);
            
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.RemovePwdCredential",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
    
    /**
     * Create credentials for a managed resource
     * @param serviceAccessPointID - the service access point
     * @param community the community string to be used
     * @param searchKey the search key to be associated with the credentials
     * @param areDefaultCredentials to be set on the new credentials
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer createSNMPCredentials(int serviceAccessPointID,String community,String searchKey,boolean areDefaultCredentials)
		throws EJBException, DcmInteractionException{
		try {
			DERequestParameters parameters = new DERequestParameters();
			parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
			// SNMP credentials carry a community string and no user name, so only the community,
			// search key and default flag are sent.
			parameters.put(COMMUNITY_PARAM_NAME, community);
			parameters.put(SEARCH_KEY_PARAM_NAME, searchKey);
			parameters.put(ARE_DEFAULT_CREDENTIALS_PARAM_NAME, areDefaultCredentials);
	
	        return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.CreateSNMPCredential",parameters);
		}
		catch (RuntimeException e) {
			log.errorMessage(e);
			throw e;
		}		
    }
    
    /**
     * Replace existing credentials for a managed resource
     * @param serviceAccessPointID - the service access point
     * @param credentialsId the id of the credentials which are to be replaced
     * @param community the community string to be used
     * @param searchKey the search key to be associated with the credentials
     * @param areDefaultCredentials to be set on the new credentials
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer replaceSNMPCredentials(int serviceAccessPointID,int credentialsId,String community,String searchKey,boolean areDefaultCredentials)
		throws EJBException, DcmInteractionException{
		try {
			DERequestParameters parameters = new DERequestParameters();
			parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
			// As with the other replace calls, the credentials id selects which credentials the
			// request replaces, and every field is sent again.
			parameters.put(CREDENTIALS_ID_PARAM_NAME, credentialsId);
			parameters.put(SEARCH_KEY_PARAM_NAME, searchKey);
			parameters.put(COMMUNITY_PARAM_NAME, community);
			parameters.put(ARE_DEFAULT_CREDENTIALS_PARAM_NAME, areDefaultCredentials);
	
			return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.ReplaceSNMPCredential",parameters);
		}
		catch (RuntimeException e) {
			log.errorMessage(e);
			throw e;
		}        
    }
    
    /**
     * Remove credentials from an service access point
     * @param serviceAccessPointID - the service access point
     * @param credentialsId the id of the credentials to be removed
     * @return The request id corresponding to this request
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer removeSNMPCredentials(int serviceAccessPointID,int credentialsId)
    	throws EJBException, DcmInteractionException{
        try {
        	DERequestParameters parameters = new DERequestParameters();
            parameters.put(SAP_ID_PARAM_NAME, serviceAccessPointID);
            parameters.put(CREDENTIALS_ID_PARAM_NAME, credentialsId);
            
            return createDeploymentRequest(serviceAccessPointID,"ServiceAccessPoint.RemoveSNMPCredential",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }
 }
