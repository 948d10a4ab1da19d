/*
 * Exposes device actions as session-bean methods, each of which packs its arguments into a fresh
 * DERequestParameters under fixed key strings and hands them, with a device id and an operation
 * name such as "Device.Reboot", to the inherited createDeploymentRequest. The Integer that call
 * returns is passed back unchanged. Every method wraps its body in the same try/catch: a
 * RuntimeException is logged through the shared static logger and rethrown, while a
 * DcmInteractionException passes straight through. The methods share no per-call state and need no
 * call order, because each builds its own parameter object.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Declares no instance fields of its own, so any method can be called on its own; all request
 * building goes through the inherited createDeploymentRequest.
 */
public class DeviceComponentBean extends BaseComponent implements SessionBean {
 
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Systems\n"+
        "5724-F75\n" + 
        "(C) Copyright Example Systems Ltd.  2003, 2004, 2005\n" +
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights -Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";

    /**
     * Static, so one logger serves every bean instance; it is used only inside the catch blocks.
     */
    private static TIOLogger log = TIOLogger.getTIOLogger(DeviceComponentBean.class);
    
    /**
     * Key spelled "DeviceID", used by the lifecycle, service access point and discovery methods.
     */
    private final static String DEVICE_ID_PARAM_NAME = "DeviceID";
    /**
     * Differs from DEVICE_ID_PARAM_NAME only in letter case ("DeviceId"). executeCommand,
     * getAttribute, setAttribute and ping use this spelling, so moving a method to the other
     * constant changes the key name it sends.
     */
    private final static String DEVICE_Id_PARAM_NAME = "DeviceId";
    private final static String EXECUTE_COMMAND_PARAM_NAME = "ExecuteCommand";
    private final static String WORKING_DIRECTORY_PARAM_NAME = "WorkingDirectory";
    private final static String CREDENTIALS_KEY_PARAM_NAME = "CredentialsKey";
    private final static String ATTRIBUTE_NAME_PARAM_NAME="AttributeName";
    private final static String ATTRIBUTE_VALUE_PARAM_NAME="AttributeValue";
    private final static String ATTRIBUTE_TYPE_PARAM_NAME="AttributeType";
    private final static String IPADDRESS_PARAM_NAME="IPAddress";
    /**
     * "Timeout" is used only by ping; executeCommand and copyFile send their timeout under
     * TIMEOUT_IN_SECONDS_PARAM_NAME instead.
     */
    private final static String TIMEOUT_PARAM_NAME="Timeout";
    private final static String DISCOVERY_ID_PARAM_NAME = "DiscoveryID";
    private final static String SOURCE_DEVICE_ID = "SourceDeviceID";
    private final static String SOURCE_PATH = "SourcePath";
    private final static String SOURCE_FILE = "SourceFile";
    private final static String DESTINATION_DEVICE_ID = "DestinationDeviceID";
    private final static String DESTINATION_PATH = "DestinationPath";
    private final static String DESTINATION_FILE = "DestinationFile";
    private final static String HOST_CREDENTIALS_KEY = "HostCredentialsKey";
    private final static String CLIENT_CREDENTIALS_KEY = "ClientCredentialsKey";
    private final static String TIMEOUT_IN_SECONDS_PARAM_NAME = "TimeoutInSeconds";
    private final static String TREAT_TIMEOUT_AS = "TreatTimeoutAs";
    private final static String APP_PROTOCOL_ID_PARAM_NAME = "AppProtocolID";
    private final static String IS_HOST_PARAM_NAME = "IsHost";
    private final static String PORT_NUMBER_PARAM_NAME = "PortNumber";
    private final static String NAME_PARAM_NAME = "Name";
    private final static String PROTOCOL_TYPE_ID_PARAM_NAME = "ProtocolTypeID";
    private final static String USES_AUTHENTICATION_PARAM_NAME = "UsesAuthentication";
    private final static String DOMAIN_PARAM_NAME = "Domain";
    private final static String CONTEXT_PARAM_NAME = "Context";
    private final static String OTHER_TYPE_DESCRIPTION_PARAM_NAME = "OtherTypeDescription";
    private final static String DEFAULT_CREDENTIALS_ID_PARAM_NAME = "DefaultCredentialsID";
    /**
     * The key sent is "ServiceAccessPointID", not a string built from the constant's name.
     */
    private final static String SAP_ID_PARAM_NAME = "ServiceAccessPointID";
    private final static String LOCALE_PARAM_NAME = "Locale";


    /**
     * For example, initialize(42) builds params holding "DeviceID" -> 42 and returns
     * createDeploymentRequest(42, "Device.Initialize", params).
     */
    public Integer initialize(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.Initialize", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            // Rethrowing the same object keeps the exception's type and stack trace for the
            // caller.
            throw e;
        }
    }


    /**
     * Same one-key shape as initialize; only the operation string differs, and that literal alone
     * selects the action requested.
     */
    public Integer hardwareReboot(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.HardwareReboot", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    public Integer reboot(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.Reboot", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * The Sync and Async variants send identical parameters; the operation name is the only
     * difference between them.
     */
    public Integer softwareRebootSync(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.SoftwareRebootSync", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    public Integer softwareRebootAsync(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.SoftwareRebootAsync", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    public Integer powerOff(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.PowerOff", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    public Integer powerOn(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.PowerOn", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * No argument is checked in this method: each value goes into params as given, including
     * timeoutInSeconds and treatTimeoutAs.
     */
    public Integer executeCommand(int deviceId, String executeCommand, String workingDir, 
        String credentialsKey, int timeoutInSeconds, String treatTimeoutAs)
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            // Uses the "DeviceId" spelling, unlike the lifecycle methods above.
            params.put(DEVICE_Id_PARAM_NAME, deviceId);
            params.put(EXECUTE_COMMAND_PARAM_NAME, executeCommand);
            params.put(WORKING_DIRECTORY_PARAM_NAME, workingDir);
            params.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            params.put(TIMEOUT_IN_SECONDS_PARAM_NAME, timeoutInSeconds);
            params.put(TREAT_TIMEOUT_AS, treatTimeoutAs);
            return createDeploymentRequest(deviceId, "Device.ExecuteCommand", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * The Integer returned comes from createDeploymentRequest like every other method here, so the
     * attribute value itself is not returned by this call.
     */
    public Integer getAttribute(int deviceId, String attributeName, String credentialsKey)
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_Id_PARAM_NAME, deviceId);
            params.put(ATTRIBUTE_NAME_PARAM_NAME, attributeName);
            params.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            return createDeploymentRequest(deviceId, "Device.GetAttribute", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * attributeValue and attributeType are both plain strings; this method applies no type
     * conversion.
     */
    public Integer setAttribute(int deviceId, String attributeName,String attributeValue, String attributeType, String credentialsKey)
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_Id_PARAM_NAME, deviceId);
            params.put(ATTRIBUTE_NAME_PARAM_NAME, attributeName);
            params.put(ATTRIBUTE_VALUE_PARAM_NAME, attributeValue);
            params.put(ATTRIBUTE_TYPE_PARAM_NAME, attributeType);            
            params.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            return createDeploymentRequest(deviceId, "Device.SetAttribute", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * Sends both the device id and a separate ipAddress, so the address need not be looked up from
     * the device here. The timeout goes under "Timeout", with no unit stated in this code.
     */
    public Integer ping(int deviceId, String ipAddress, int timeout, String credentialsKey )
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_Id_PARAM_NAME, deviceId);
            params.put(IPADDRESS_PARAM_NAME, ipAddress);
            params.put(TIMEOUT_PARAM_NAME, timeout);
            params.put(CREDENTIALS_KEY_PARAM_NAME, credentialsKey);
            return createDeploymentRequest(deviceId, "Device.Ping", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

    
    /**
     * Involves two devices. Each side gets its own id, path, file name and credentials key, with
     * the client and host keys sent under separate names.
     */
    public Integer copyFile(int srcDeviceId, 
				            String srcPath,
				            String srcFile,
					    	int destDeviceId,
					    	String destPath,
					    	String destFile,
					    	String clientCredentialsKey,
					    	String hostCredentialsKey,
                            int timeoutInSeconds)
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();

            params.put(SOURCE_DEVICE_ID, srcDeviceId);
            params.put(SOURCE_PATH, srcPath);
            params.put(SOURCE_FILE, srcFile);
            params.put(DESTINATION_DEVICE_ID, destDeviceId);
            params.put(DESTINATION_PATH, destPath);
            params.put(DESTINATION_FILE, destFile);
            params.put(CLIENT_CREDENTIALS_KEY, clientCredentialsKey);
            params.put(HOST_CREDENTIALS_KEY, hostCredentialsKey);
            params.put(TIMEOUT_IN_SECONDS_PARAM_NAME, timeoutInSeconds);
            // Only the source device id is passed as the first argument; the destination device
            // reaches the request solely through DESTINATION_DEVICE_ID in params.
            return createDeploymentRequest(srcDeviceId, "Device.CopyFile", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }    
    
    /**
     * Each of the twelve arguments is sent under its own key, and the calls to put do not follow
     * the order of the signature.
     */
    public Integer createServiceAccessPoint(int deviceId,
			            String name,
					    	int protocolTypeId,
					    	int appProtocolId,
					    	boolean usesAuthentication,
                            int portNumber,
					    	String domain,
					    	String context,
					    	String otherTypeDescription,
					    	Integer defaultCredentialsId,
					    	boolean isHost,
                            String locale)
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();

            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            params.put(APP_PROTOCOL_ID_PARAM_NAME, appProtocolId);
            params.put(IS_HOST_PARAM_NAME, isHost);
            params.put(PORT_NUMBER_PARAM_NAME, portNumber);
            params.put(NAME_PARAM_NAME, name);
            params.put(PROTOCOL_TYPE_ID_PARAM_NAME, protocolTypeId);
            params.put(USES_AUTHENTICATION_PARAM_NAME, usesAuthentication);
            params.put(DOMAIN_PARAM_NAME, domain);
            params.put(CONTEXT_PARAM_NAME, context);
            params.put(OTHER_TYPE_DESCRIPTION_PARAM_NAME, otherTypeDescription);
            // defaultCredentialsId is an Integer rather than an int, so a caller may pass null; it
            // is handed to put as given.
            params.put(DEFAULT_CREDENTIALS_ID_PARAM_NAME, defaultCredentialsId);
            params.put(LOCALE_PARAM_NAME,locale);
            
            return createDeploymentRequest(deviceId, "Device.CreateServiceAccessPoint", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }        
    
    
    /**
     * Sends the access point id under "ServiceAccessPointID" next to the owning device id; the
     * device id is also the first argument.
     */
    public Integer removeServiceAccessPoint(int deviceId, int serviceAccessPointId)
    throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            params.put(SAP_ID_PARAM_NAME, serviceAccessPointId);
            return createDeploymentRequest(deviceId, "Device.RemoveServiceAccessPoint", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    public Integer discoverDrift(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.DiscoverDrift", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * The device id, not discoveryId, is the first argument to createDeploymentRequest;
     * discoveryId travels only inside params.
     */
    public Integer discover(int deviceId, int discoveryId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            params.put(DISCOVERY_ID_PARAM_NAME, discoveryId);
            return createDeploymentRequest(deviceId, "Device.Discover", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }


    /**
     * Same one-key shape as initialize, with operation "Device.Rebuild".
     */
    public Integer rebuild(int deviceId) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceId);
            return createDeploymentRequest(deviceId, "Device.Rebuild", params);
        } catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }
    }

	
}
