package com.quasavio.kanaha.de.javaplugin.software.Windows;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.RouteTemplate;
import com.quasavio.kanaha.datacentermodel.ServerTemplate;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.de.javaplugin.sap.DeviceOperationHelper;
import com.quasavio.kanaha.util.FileNameException;
import com.quasavio.kanaha.util.PathHelper;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.io.File;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

/**
 * <b>Plugin Description:</b><br>
 * Applies the routes of a routing table to a device by running a generated batch script on it.
 *
 * <b>Parameters:</b><br>
 * <ul>
 * <li>{@link #DEVICE_ID_PROPNAME}</li>
 * <li>{@link #ROUTING_TABLE_ID_PROPNAME}</li>
 * <li>{@link #REMOVE_EXISTING_PROPNAME}</li>
 * <li>{@link #CLIENT_CREDENTIALS_KEY_PROPNAME}</li>
 * <li>{@link #HOST_CREDENTIALS_KEY_PROPNAME}</li>
 * <li>{@link #DEST_CREDENTIALS_KEY_PROPNAME}</li>
 * </ul>
 *
 * <b>Segment:</b><br>
 * <ul>
 * <li>OS: MS Windows</li>
 * </ul>
 *
 */
public class ApplyRoutingTableWithCredentials extends CommandDriver {


    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n" +
        "5724-F75\n" +
        "(C) Copyright Example Corp.  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \ndisclosure restricted by GSA ADP " +
        "Schedule Contract with Example Corp.";
        
    // New line in Windows is \r\n.
    private static final String NEWLINE = "\r\n";
    
    /** Identifier of the Device. */    
    public static final String DEVICE_ID_PROPNAME = "DeviceID";
    
    /** Identifier of the routing table. */    
    public static final String ROUTING_TABLE_ID_PROPNAME = "RoutingTableId";
    
    /** Whether to remove existing routes. */    
    public static final String REMOVE_EXISTING_PROPNAME = "RemoveExistingRoutes";
    
    /** 
     * Key to find the credentials to connect to the client. 
     */
    public static final String CLIENT_CREDENTIALS_KEY_PROPNAME = "ClientCredentialsKey";

    /** 
     * Key to find the credentials to check and create the temporary script location.
     */
    public static final String HOST_CREDENTIALS_KEY_PROPNAME = "HostCredentialsKey";

    /** 
     * Key to find the credentials to connect to the server to modify.
     */
    public static final String DEST_CREDENTIALS_KEY_PROPNAME = "DestinationCredentialsKey";

    /**
     * Create a new com.quasavio.kanaha.de.javaplugin.software.Windows.ApplyRoutingTableWithCredentials.
     * @throws DeploymentException
     */
    public ApplyRoutingTableWithCredentials() throws DeploymentException {
        // nothing to do.
    }

    /**
     * Reads the device, routing table and credential keys, then builds a batch script from the
     * route templates of the server template owned by the routing table. The script is copied to
     * the device under /tmp/ and run there with the destination credentials.
     */
    public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
        int deviceId = stringToInt(runtimeParameters.getVariableNewValue(DEVICE_ID_PROPNAME));
        int routingTableId = stringToInt(runtimeParameters.getVariableNewValue(ROUTING_TABLE_ID_PROPNAME));
        String sRemoveExisting = runtimeParameters.getVariableNewValue(REMOVE_EXISTING_PROPNAME);
        // Only "true", in any letter case, turns removal on; any other value, or none, leaves
        // existing routes in place.
        boolean removeExisting = "true".equalsIgnoreCase(sRemoveExisting);
        // Key to find the credentials to connect to destination server
        final String destCredentialsKey =
            getNonEmptyString(runtimeParameters, DEST_CREDENTIALS_KEY_PROPNAME);
        // Key to find the credentials to connect to the client
        String clientCredentialsKey = getNonEmptyString(runtimeParameters, CLIENT_CREDENTIALS_KEY_PROPNAME);
        // Key to find the host credentials
        String hostCredentialsKey = 
            getNonEmptyString(runtimeParameters, HOST_CREDENTIALS_KEY_PROPNAME);

        DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
        Connection context = ConnectionManager.getConnection();
        Collection routeTemplates = null;
        // The route templates are read inside the try so they are loaded before the connection is
        // closed in finally, even when the lookup throws.
        try {
            ServerTemplate serverTemplate =
                ServerTemplate.findFirstByOwner(context, new Integer(routingTableId));
            routeTemplates = serverTemplate.getRouteTemplates(context, false);
        } finally {
            ConnectionManager.closeConnection(context);
        }
        

        String script = "";
        // There is no check whether the routes contain a default route.
        if (removeExisting) {
            // delete all 
            script += "route delete *" + NEWLINE;
            script += NEWLINE;
        }

        // Add routes
        Iterator iterRoute = routeTemplates.iterator();
        // With no routes and no removal the method returns before any file is created, copied or
        // run. With removal and no routes, the script only deletes routes.
        if (removeExisting || iterRoute.hasNext()) {
           //  option -p: route permanent
           while (iterRoute.hasNext()) {
               RouteTemplate route = (RouteTemplate)iterRoute.next();
               // Add passed route
               script += "route -p add " + route.getSubnetIpAddress()
                   + " mask " + route.getSubnetNetmask()
                   + " " + route.getGateway() + NEWLINE;
           }
        } else {
            // We have no routes to apply.
            return;
        }
        
        // 2. Create file
        String tempScriptLocalName = DeviceOperationHelper.createTempLocalFile(script, 
            getDefaultLocalTempDirectory(), "net-intf-conf-", ".bat" );

        // 3. Distribute the file to the destination server.
        final String destinationScriptPath = "/tmp/";
        // The remote copy keeps the generated local file name, so the same name is used for
        // copying and for execution.
        String tempScriptName = PathHelper.getFileNameFromPath(tempScriptLocalName);
        int localServerId = DeviceOperationHelper.getLocalServerId(dcm);
        // Windows file separators (\) need to be converted to Unix (/) in order
        // to execute the copyTemporaryScript method.
		final String cygwinScriptPathName = PathHelper.convertToCygwinPath(tempScriptLocalName);
		// The three credential keys are passed in client, host, destination order.
		DeviceOperationHelper.copyTemporaryScript(
		    localServerId,
		    PathHelper.getDirectoryNameFromPath(cygwinScriptPathName), 
		    PathHelper.getFileNameFromPath(cygwinScriptPathName), 
		    deviceId,
		    destinationScriptPath, 
		    tempScriptName, 
		    clientCredentialsKey,
		    hostCredentialsKey,
		    destCredentialsKey,
		    "777");
		
        // Delete the file with commands
        File tempfile = new File(tempScriptLocalName);
        // The local file is removed once copied, before the remote run. The result of delete is
        // not checked, so execution goes ahead either way.
        tempfile.delete();
        
        // 4. Execute the file. 
        try {
            DeviceOperationHelper.executeRemoteCommand(deviceId, 
                PathHelper.normalizeUnixFileName(destinationScriptPath, tempScriptName),
                destCredentialsKey,
                60,
                "warning");
        } catch (FileNameException e) {
            // A bad remote file name is reported as an unexpected driver error, with the cause
            // kept.
            throw new DeploymentException(ErrorCode.COPTDM121EdeUnexpectedDriverError, e);
        }
    }

    

}
