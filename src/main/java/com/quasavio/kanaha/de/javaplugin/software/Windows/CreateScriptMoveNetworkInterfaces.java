package com.quasavio.kanaha.de.javaplugin.software.Windows;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.RouteTemplate;
import com.quasavio.kanaha.datacentermodel.ServerTemplate;
import com.quasavio.kanaha.datacentermodel.Subnetwork;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.de.javaplugin.software.NetworkInterfaceChange;
import com.quasavio.kanaha.util.PathHelper;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * <b>Plugin Description:</b><br>
 * Creates a local batch script that moves the network interfaces of a server to a
 * subnetwork and replaces its routes with those of the destination group of servers.
 *
 * <b>Parameters:</b><br>
 * <ul>
 * <li>{@link #SERVER_ID_PROPNAME}</li>
 * <li>{@link #DESTINATION_GRP_OF_SERVERS_PROPNAME}</li>
 * <li>{@link #DESTINATION_SUBNETWORK_PROPNAME}</li>
 * <li>{@link #LOCAL_TEMP_PATH_PROPNAME}</li>
 * <li>{@link #SCRIPT_FILENAME_PROPNAME}</li>
 * </ul>
 *
 * <b>Segment:</b><br>
 * <ul>
 * <li>OS: MS Windows</li>
 * </ul>
 *
 */
public class CreateScriptMoveNetworkInterfaces extends CommandDriver {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n" +
        "5724-F75\n" +
        "(C) Copyright Example Corp.  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \ndisclosure restricted by GSA ADP " +
        "Schedule Contract with Example Corp.";
    
    private static Logger log = Logger.getLogger
    	(CreateScriptMoveNetworkInterfaces.class.getName());

    // New line in Windows is \r\n.
    private static final String NEWLINE = "\r\n";
    
    /**
     * Identifier of the server whose network interfaces and routes are changed.
     */
    public static final String SERVER_ID_PROPNAME = "Server ID";

    /**
     * Identifier of the target server group whose routes this server shall receive.
     */
    public static final String DESTINATION_GRP_OF_SERVERS_PROPNAME 
        = "Destination Group of Servers ID";
    
    /**
     * Identifier of the subnetwork to which this server shall move its network interfaces.
     */
    public static final String DESTINATION_SUBNETWORK_PROPNAME = "Destination Subnetwork ID";

    /** 
     * Local Temporary Path.
     */
    public static final String LOCAL_TEMP_PATH_PROPNAME = "Local Temp Path";

    /**
     * Return parameter holding the local name of the generated script file.
     */
    public static final String SCRIPT_FILENAME_PROPNAME = "Script File Name";

    /** Literal to indicate that a route is a default route. */
    public static final String DEFAULT_IP_ADDRESS = "0.0.0.0";
    /** Netmask literal of a default route. */
    public static final String DEFAULT_NETMASK = "255.255.255.255";
    
    /**
     * Create a new com.quasavio.kanaha.de.javaplugin.software.Windows.CreateScriptMoveNetworkInterfaces.
     * @throws DeploymentException
     */
    public CreateScriptMoveNetworkInterfaces() throws DeploymentException {
        // nothing to do.
    }

    /**
     * Only builds the script and returns its local path in SCRIPT_FILENAME_PROPNAME; nothing is
     * run on the server here.
     */
    public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
        int serverId = 0;
        int destGroupOfServersId = 0;
        int destSubnetworkId = 0;
        String localTempPath = null;

        serverId = stringToInt(runtimeParameters.getVariableNewValue(SERVER_ID_PROPNAME));
        destGroupOfServersId = 
            stringToInt(runtimeParameters.getVariableNewValue(DESTINATION_GRP_OF_SERVERS_PROPNAME));
        destSubnetworkId = 
            stringToInt(runtimeParameters.getVariableNewValue(DESTINATION_SUBNETWORK_PROPNAME));
        localTempPath = runtimeParameters.getVariableNewValue(LOCAL_TEMP_PATH_PROPNAME);

        // Get route templates from destination server.
        DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
        Connection context = ConnectionManager.getConnection();
        Collection routeTemplates = null;
        try {
            ServerTemplate serverTemplate =
                ServerTemplate.findFirstByOwner(context, new Integer(destGroupOfServersId));
            routeTemplates = serverTemplate.getRouteTemplates(context, false);
        } finally {
            // Closed in finally so the connection is released even if the template lookup fails.
            ConnectionManager.closeConnection(context);
        }
        
        // Find the default route; its gateway is used for the moved interfaces.
        Iterator iterRoute = routeTemplates.iterator();
        // Matching is exact string equality on both the address and the netmask literals, so any
        // other spelling of them is not taken as the default route.
        RouteTemplate defaultRoute = null;
        while (iterRoute.hasNext()) {
            RouteTemplate route = (RouteTemplate)iterRoute.next();
            if (route.getSubnetIpAddress().equals(DEFAULT_IP_ADDRESS) && 
                    route.getSubnetNetmask().equals(DEFAULT_NETMASK)) {
                defaultRoute = route;
                break; // use the first default route
            }
        }
        // Fails before any script is built, because every moved interface needs this gateway.
        if (defaultRoute == null) {
            throw new DeploymentException(ErrorCode.COPTDM138EnoDestinationDefaultRoute);
        }

        String script = "";

        /*
         * Move each network interface of serverId to the subnetwork.
         */
        Subnetwork destinationSubnetwork = dcm.findSubnetwork(destSubnetworkId);

        // Each change pairs an interface of serverId with its new address in the destination
        // subnetwork.
        Collection networkInterfaceChanges =
            NetworkInterfaceChange.prepareChangesForServerToSubnetwork(serverId, destSubnetworkId, "add");

        Iterator iterInterface = networkInterfaceChanges.iterator();
        while (iterInterface.hasNext()) {
            NetworkInterfaceChange change = (NetworkInterfaceChange) iterInterface.next();
            // The Java literal writes \" around the interface name in the file. Every address on
            // the interface is removed together with all its gateways.
            NetworkInterface networkInterface = change.networkInterface;
            // Delete the address and all IP gateways associated with that network interface.
            script += "netsh interface ip delete address \\\"" + networkInterface.getName() + "\\\""
                    + " addr=" + change.networkInterface.getIpaddress() + " gateway=all" + NEWLINE;
            // The mask comes from the destination subnetwork and the gateway from the default
            // route, at metric 1.
            script += "netsh interface ip add address \\\"" + networkInterface.getName() + "\\\""
                    + " addr=" + change.newIPAddress
                    + " mask=" + destinationSubnetwork.getNetmask()
                    + " gateway=" + defaultRoute.getGateway()
                    + " gwmetric=1" + NEWLINE;
        }
        script += NEWLINE;
        /*
         * Replace all the routes of serverId with the ones of the
         * destination group of servers.
         */
        // Delete all 
        script += "route delete *" + NEWLINE;
        script += NEWLINE;

        iterRoute = routeTemplates.iterator();
        while (iterRoute.hasNext()) {
            RouteTemplate route = (RouteTemplate)iterRoute.next();
            // Add passed route
            script += "route add " + route.getSubnetIpAddress()
                + " mask " + route.getSubnetNetmask()
                + " " + route.getGateway() + NEWLINE;
        }


        // Write file.
        if (localTempPath.length() != 0) { 
            // An empty path is left empty, so no slash is prepended.
            localTempPath = PathHelper.addEndSlash(localTempPath);
        }
        String tempScriptLocalName = null;
        FileWriter tempScript = null;
        try {
            // Until the write succeeds, this holds a stage label plus a path, so the error message
            // shows whether creating or writing failed.
            tempScriptLocalName = "Create: " + localTempPath + "net-intf-conf-.bat";
            // The temp file gets a unique part between prefix and suffix, for example
            // net-intf-conf-12345.bat.
            File tempFile = File.createTempFile("net-intf-conf-", ".bat", new File(localTempPath));
            tempScriptLocalName = "Write: " + tempFile.getPath();
            tempScript = new FileWriter(tempFile);
            tempScript.write(script);
            tempScriptLocalName = tempFile.getPath();
        } catch (IOException ex) {
            String[] params = { tempScriptLocalName, ex.getMessage() };
            throw new DeploymentException(ErrorCode.COPCOM002EcannotCreateFile, params, ex);
        } finally {
            // A failure while closing is only logged at debug level and does not fail the driver.
            try {
                if (tempScript != null) {
                    tempScript.close();
                }
            } catch (IOException ex) {
                // This should have no effect on the operation.
                log.debug(ex);
            }
        }

        runtimeParameters.setVariableNewValue(SCRIPT_FILENAME_PROPNAME, tempScriptLocalName);
    }

}
