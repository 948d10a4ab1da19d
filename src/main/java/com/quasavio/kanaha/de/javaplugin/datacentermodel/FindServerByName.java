/*
 * Resolves the server name given in "Server Name" to that server's id and writes it to "Server
 * ID". Unlike the id-based finders, it checks the lookup result. When no server matches, it fails
 * with a cannot-find-server DeploymentException that carries the name.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindServerByName extends BaseDcmDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   //the parameter names
   public static final String SERVER_NAME_PROPNAME = "Server Name";
   /**
    * Output parameter; here the id is the result, not the input.
    */
   public static final String SERVER_ID_PROPNAME = "Server ID";
   
   public FindServerByName ()
      throws DeploymentException 
   {
      super();
   }

   public void doIt(ParameterStack runtimeParameters) 
      throws DeploymentException 
   {
      //get parameters
      String serverName = runtimeParameters.getVariableNewValue(SERVER_NAME_PROPNAME);

      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      // This findServer overload takes a name string, whereas FindServer uses the id-based one.
      Server server = dcm.findServer(serverName);
      
      // A null result means no server has this name, so no output is written before the exception
      // is thrown.
      if (server == null)
      {
         // Server not found
         throw new DeploymentException(DEErrorCode.COPDEX154EcannotFindServer, serverName);
      }
      
      // String.valueOf writes the id as decimal text.
      runtimeParameters.setVariableNewValue(SERVER_ID_PROPNAME, String.valueOf(server.getId()));
   }
}
