package com.quasavio.kanaha.de.javaplugin.software.Windows;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;

import java.util.Collection;
import java.util.Iterator;

/**
 * <b>Plugin Description:</b><br>
 * Returns the name of the first network interface of a NIC.
 *
 * <b>Parameters:</b><br>
 * <ul>
 * <li>{@link #NIC_ID_PROPNAME}</li>
 * <li>{@link #NEW_NAME_PROPNAME}</li>
 * </ul>
 *
 * <b>Segment:</b><br>
 * <ul>
 * <li>OS: MS Windows</li>
 * </ul>
 *
 */
public class GetNewNetworkInterfaceName extends CommandDriver {


    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n" +
        "5724-F75\n" +
        "(C) Copyright Example Corp.  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \ndisclosure restricted by GSA ADP " +
        "Schedule Contract with Example Corp.";
        
    /** NIC Id to be transformed. */
    public static final String NIC_ID_PROPNAME = "NicID";

    /** Resulting interface name. */
    public static final String NEW_NAME_PROPNAME = "NewName";
    
    /**
     * Create a new com.quasavio.kanaha.de.javaplugin.software.Windows.GetNewNetworkInterfaceName.
     * @throws DeploymentException
     */
    public GetNewNetworkInterfaceName() throws DeploymentException {
        // nothing to do.
    }

    /**
     * Returns the name of the first network interface found for the NIC, in whatever order the
     * lookup returns them.
     */
    public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
        int nicId = stringToInt(runtimeParameters.getVariableNewValue(NIC_ID_PROPNAME));
        DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
        Collection netItfs = dcm.findNetworkInterfacesByNicId(nicId);
        Iterator iterNetItf = netItfs.iterator();
        if (iterNetItf.hasNext()) {
            NetworkInterface netItf = (NetworkInterface)iterNetItf.next();
            runtimeParameters.setVariableNewValue(NEW_NAME_PROPNAME, netItf.getName());
        } else {
            // With no interface the result is set to null explicitly, so any earlier value of the
            // parameter is overwritten.
            runtimeParameters.setVariableNewValue(NEW_NAME_PROPNAME, null);
        }
    }
}
