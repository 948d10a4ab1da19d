package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.util.LocalServerUtil;
import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocolOperation;
import com.quasavio.kanaha.datacentermodel.CompatibleAppProtocol;
import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Finds SAPs and credential keys that link a client device to a host device for copy and execute
 * operations.
 */
public abstract class Protocol {
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
  //array with protocols sorted by priority
    private String[] executeProtocols = { "SSH" };
    
    public abstract String login( Connection con, int deviceid, String credentialsKey )
        throws SQLException, DeploymentException;

    public abstract String logout();

    protected String findManagementIpaddress( Connection con,
                                              int deviceid ) throws SQLException
    {
        NetworkInterface netInterface =
            ManagedSystem.findManagementInterface( con, deviceid );
        
        return ( netInterface == null ) ? null : netInterface.getIpaddress();
    }

    /**
     * Synchronized on the class, so lookups are serialized across all instances.
     */
    protected   static synchronized int getLocalServerId( final Connection con )
        throws DeploymentException
    {
    	return LocalServerUtil.getLocalServerId( con );
    }
    
    /**
     * Tries client SAPs on the host's protocol, then those on compatible client protocols, and
     * stops at the first that makes matchedSaps valid for the operation type. A missing
     * credentials key skips a client SAP; other DeploymentExceptions propagate.
     */
    public void findMatchingClientSaps( Connection con,
			  							int clientDeviceId,
			  							ProtocolEndPoint hostSap,
			  							DeviceOperationType operationType,
			  							String copyCredentialsKey,
			  							String executeCredentialsKey,
			  							OperationsConnectionInfo matchedSaps)
			  throws DeploymentException, SQLException
    {
    	// Find SAPs from clients that match the server
		Collection clientSaps = ManagedSystem.getProtocolEndPointsByAppProtocolAndHost( con,
																						clientDeviceId, 
																						hostSap.getAppProtocolId(),
																						false );
		
		Iterator iter;
		
		// Obtain all compatible protocols
		Collection compatibleProtocols = CompatibleAppProtocol.findByHostProtocol( con, hostSap.getAppProtocolId() );

		// With a null list of compatible protocols, only SAPs on the host's own protocol are
		// tried.
		if ( compatibleProtocols != null )
		{
			iter = compatibleProtocols.iterator();

			while( iter.hasNext() )
			{
				CompatibleAppProtocol compProtocol = (CompatibleAppProtocol) iter.next();
				
				// Find SAPs from clients that match any compatible protocol
				Collection compatibleClientSaps = ManagedSystem.getProtocolEndPointsByAppProtocolAndHost( con,
																											clientDeviceId, 
																											compProtocol.getClientAppProtocolID(),
																											false );
				
				// Add them to the list
				clientSaps.addAll( compatibleClientSaps );
			}
		}
			
		// For each possible client SAP
		for( iter = clientSaps.iterator(); iter.hasNext(); )
		{
			ProtocolEndPoint clientSap = (ProtocolEndPoint) iter.next();
			
			try
			{
				/* Verify if we want to find the protocols to begin a FILE_TRANSFER */			
				if (DeviceOperationType.FILE_TRANSFER == operationType) 
				{
					findMatchingSapsCredentials(con, hostSap, clientSap, copyCredentialsKey, matchedSaps.getCopySapInfo());
					if (matchedSaps.getCopySapInfo().isInformationValid()) //if we found a valid file transfer
					{
						//try to get the execute information. If we dont find it we don't apply the copy information
						try {
							// Execute information is searched from the local server to the client
							// SAP's device. File transfer counts as found only once this also
							// succeeds.
							findMatchingExecuteSaps(con,
												    getLocalServerId(con),//entry point for copy and execute is the local server,
												    clientSap.getManagedSystemId(),
												    copyCredentialsKey,
												    executeCredentialsKey,
												    matchedSaps);
						} catch (DeploymentException e) {
							// Only the incompatible-connection error is swallowed, and the copy
							// information already set stays in place. Any other error ends the
							// search.
							if (e.getErrorCode() != ErrorCode.COPTDM106EdeIncompatibleSapConnection) throw e;
						}
					}
				}
				/* Verify if we want to find the protocols to begin a EXECUTE COMMAND */
				else if (DeviceOperationType.EXECUTE_COMMAND == operationType)
				{
					findMatchingSapsCredentials(con, hostSap, clientSap, executeCredentialsKey, matchedSaps.getExecuteSapInfo());
				}
				if (matchedSaps.isInformationValid(operationType)){ //if we found a valid information
					break;
				}
			} catch (DeploymentException e) {
				// A preferred key missing on this host moves on to the next client SAP. Other
				// errors propagate.
				if (e.getErrorCode() != ErrorCode.COPTDM085EdeCannotFindSapWithCredentialsKey) throw e;
			}
		}
    }    
    
	/**
	 * Fills connectionInfo in up to three passes and stops once it is valid. Pass one matches host
	 * credentials for preferCredentials (or "default") against the client SAP. Pass two matches
	 * the client's "default" against the host SAP. Pass three tries every host credential. An
	 * explicit key found on the host but not on the client returns with nothing set.
	 */
	private void findMatchingSapsCredentials(Connection con, ProtocolEndPoint hostSap,
											 ProtocolEndPoint clientSap, String preferCredentials,
											 SapConnectionInfo connectionInfo)
		throws DeploymentException, SQLException
	{
		CredentialsManagerProxy credentialsManager = new CredentialsManagerProxy();
		UserCredentials hostCred=null;
		UserCredentials clientCred = null;
		
		// "default" in any case, with surrounding spaces, is treated the same as a blank key.
		if (isValidString(preferCredentials) && ! preferCredentials.trim().equalsIgnoreCase("default")){
			try {
				hostCred =
				    credentialsManager.findCredentialsBySAPAndKey( hostSap.getId(), preferCredentials );				
		    }catch (ObjectNotFoundException e) {		        
		    	throw new DeploymentException(ErrorCode.COPTDM085EdeCannotFindSapWithCredentialsKey,
		    			new String[] {String.valueOf(hostSap.getManagedSystemId()),
		    						  String.valueOf(hostSap.getId()), preferCredentials},
		    			e);
		    }
		} else {
			// A host with no "default" credentials is not an error; the later passes still run.
			try {
				hostCred =
				    credentialsManager.findCredentialsBySAPAndKey( hostSap.getId(), "default" );				
		    }catch (ObjectNotFoundException e) {}
		}
		
		// Find the credentials for the server SAP
		if (hostCred != null)
		{
			UserCredentials peerCred = findPeerCredentialsMatch(con, hostCred, clientSap);
			
			if (peerCred != null)
			{
				// The recorded key is the host's. Keys match ignoring case and surrounding spaces,
				// so it may differ in case from the client's key.
				connectionInfo.setInformation(new Integer(hostSap.getId()),
												   								 		new Integer(clientSap.getId()),
												   								 		hostCred.getSearchKey());
			}
			else
			{
				// If a PrefereCredentials was specified and we don't get it here, we should not try to find another one
				if (isValidString(preferCredentials) && !preferCredentials.trim().equalsIgnoreCase("default"))
					return;
			}
		}
		//try to find the default client credentials
		if (!connectionInfo.isInformationValid())
		{
			
			try {
				// If the client has no "default" credentials, ObjectNotFoundException skips
				// straight to the all-credentials pass.
				clientCred = credentialsManager.findCredentialsBySAPAndKey( clientSap.getId(), "default" );				
				// Find the credentials for the client SAP
				UserCredentials servPeerCred = findPeerCredentialsMatch(con, clientCred, hostSap);
				
				if (servPeerCred != null)
				{
					connectionInfo.setInformation(new Integer(hostSap.getId()),
					   								 	  new Integer(clientSap.getId()),
					   								 	  clientCred.getSearchKey());
				}
		    }catch (ObjectNotFoundException e) {}
		    
			// Still nothing found. Try all possible credentials
			if (!connectionInfo.isInformationValid())
			{
				Collection hostCreds = ProtocolEndPoint.getUserCredentials( con, true, hostSap.getId() );
				
				Iterator iter;
				
				// The loop ends at the first host credential whose key also exists on the client
				// SAP.
				for( iter = hostCreds.iterator();
					 (iter.hasNext()) && (! connectionInfo.isInformationValid()); )
				{
					hostCred = (UserCredentials) iter.next();
					
					// Find the credentials for the server SAP
					UserCredentials peerCred = findPeerCredentialsMatch(con, hostCred, clientSap);
					
					if (peerCred != null)
					{
						connectionInfo.setInformation(new Integer(hostSap.getId()), 
						   								 	  new Integer(clientSap.getId()),
						   								 	  hostCred.getSearchKey());
					}				
				}
			}
		}
	}

	/**
	 * Returns the first peer SAP credential whose search key equals the source key, ignoring case
	 * and surrounding spaces, e.g. " Default" matches "default". Returns null if none matches.
	 */
	private UserCredentials findPeerCredentialsMatch( Connection con, 
													  UserCredentials srcCredentials,
													  ProtocolEndPoint peerSap )
		throws SQLException
	{		
		// Find the credentials for the Peer SAP
		Collection peerSapCreds = ProtocolEndPoint.getUserCredentials( con, true, peerSap.getId() );
		
		for( Iterator iter = peerSapCreds.iterator(); iter.hasNext(); )
		{
			UserCredentials peerCred = (UserCredentials) iter.next();
			
			// If the peer SAP credentials has the same key
			if( (srcCredentials.getSearchKey().trim().equalsIgnoreCase( peerCred.getSearchKey().trim() )) )
			{
				// Found it!
				return peerCred;
			}
		}	
		// Could not find peer credentials
		return null;
	}  
  
	/**
     * Find the Execute using SAP and his credentials between the the client and the host
     * @param clientDeviceId is the ID of the client server
     * @param hostDeviceId is the ID of the host server
     * @param copyCredentialsKey is the search key for the credentials associated with the SAP used in the copy
     * @param executeCredentialsKey is the key for the credentials associated with the SAP used in the execute
     * @param matchedSaps to add the Executing SAPs and credentials key
     * @throws DeploymentException
     */
    private void findMatchingExecuteSaps(Connection con,
	  			  						int clientDeviceId,
	  			  						int hostDeviceId,
	  			  						String copyCredentialsKey,
	  			  						String executeCredentialsKey,
	  			  						OperationsConnectionInfo matchedSaps)
		  throws DeploymentException, SQLException
    {
    	// On the same device, the first LOCAL-EXEC SAP is used with key "default" and no client
    	// SAP. If there is none, the general search below runs.
    	if (clientDeviceId == hostDeviceId) 
    	{// if client and host are the same, then LOCAL_EXEC protocol
			// LOCAL_EXEC SAPs on the client device
    		ApplicationProtocol localExecProtocol = ApplicationProtocol.findByName(con, "LOCAL-EXEC");
    		if (localExecProtocol != null) 
    		{
    			Collection localExecSaps = ManagedSystem.getProtocolEndPointsByAppProtocolAndHost( con,
    																								clientDeviceId, 
    																								localExecProtocol.getId(),
    																								true );
    			if (!localExecSaps.isEmpty())
    			{
    				// Get the first LOCAL_EXEC SAP
    				ProtocolEndPoint localExecSap = (ProtocolEndPoint)localExecSaps.iterator().next();
    				matchedSaps.getExecuteSapInfo().setInformation( new Integer(localExecSap.getId()), null, "default" );				
    				return;
    			}
    		}
    	}
    	
    	//find all execute application protocol operation
    	Collection appProtocols = ApplicationProtocolOperation.findByOperationType( con, DeviceOperationType.EXECUTE_COMMAND.getId() );				

    	// Only a null list throws. An empty list leaves matchedSaps unchanged.
    	if (appProtocols == null)
    	{
    		throw new DeploymentException(ErrorCode.COPTDM106EdeIncompatibleSapConnection,
    				new String[] {String.valueOf(clientDeviceId),
    				  		      String.valueOf(hostDeviceId),
    							  DeviceOperationType.EXECUTE_COMMAND.getDescription()});
    	}

    	//sort to be sure that the most optimum protocol is tried first
    	appProtocols = sortPriorityProtocols(con, appProtocols, executeProtocols);

    	//for each SAP check if we find a matching simple protocol
    	Iterator protocolIter = appProtocols.iterator();
    	// The loop does not stop on a match. In findMatchingSaps, only non-default host SAPs are
    	// skipped once execute information is valid.
    	while (protocolIter.hasNext())
    	{
    		ApplicationProtocolOperation  appProtocolOp = (ApplicationProtocolOperation)protocolIter.next();
    		findMatchingSaps(con,
    				   		 clientDeviceId,
    				   		 hostDeviceId,
    				   		 appProtocolOp.getAppProtocolID(),
    				   		 DeviceOperationType.EXECUTE_COMMAND, 
    				   		 copyCredentialsKey, 
    				   		 executeCredentialsKey, 
    				   		 matchedSaps);
    	}
    }
    
  //helper method
  public Collection sortPriorityProtocols(Connection con,
		  								  Collection protocolList,
		  								  String priorityProtocols[]) 
  throws SQLException{

	  //protocols sorted by priority
	  Collection sortedProtocols = new ArrayList();
	  
	  //collection with specified no specified priority
	  Collection unspecifiedList = new ArrayList();
	  // Returns the operations whose protocol is named in priorityProtocols, in that list's order,
	  // followed by the rest in their original order. For example, priorities {"B","A"} over [A,
	  // C, B] give [B, A, C].
	  unspecifiedList.addAll(protocolList);

	  //For each specified protocol; without a priority list the order is kept
	  if (priorityProtocols != null)
	  {
		  for (int protocolIndex = 0; protocolIndex < priorityProtocols.length; protocolIndex++)
		  {	  
			  //find the protocol
			  ApplicationProtocol appProtocol = 
				  ApplicationProtocol.findByName(con, priorityProtocols[protocolIndex]);
			  
			  //find the same protocol in the list to be sorted
			  Iterator protocolIter = protocolList.iterator();
			  // Every operation of a named protocol is moved, so several operations of one
			  // protocol stay together.
			  while (protocolIter.hasNext()) {
				  ApplicationProtocolOperation appProtocolOp = 
					  (ApplicationProtocolOperation)protocolIter.next();
				  //if we have a new protocol then add it to the
				  //return value and remove it from the pending protocols list
				  if (appProtocolOp.getAppProtocolID() == appProtocol.getId()){
					  sortedProtocols.add(appProtocolOp);
					  unspecifiedList.remove(appProtocolOp);
				  }
			  }
		  }
	  }
	  sortedProtocols.addAll(unspecifiedList);
	  return sortedProtocols;
  }
  
  
  /**
   * Find the SAP used by a client and its associated credentials between client and server.
   * @param clientDeviceId is the ID of the client server
   * @param hostDeviceId is the ID of the host server
   * @param protocolId is the default application protocol ID
   * @param operationType is the operation type
   * @param copyCredentialsKey is the search key for the credentials associated with the SAP used in the copy
   * operation
   * @param executeCredentialsKey is the key for the credentials associated with the SAP used in the execute command
   * operation
   * @param matchedSaps to add the SAPs and credentials key
   * @throws DeploymentException
   */
  public void findMatchingSaps( Connection con,
                                int clientDeviceId,
                                int hostDeviceId,
                                int protocolId,
                                DeviceOperationType operationType,
                                String copyCredentialsKey,
                                String executeCredentialsKey,
                                OperationsConnectionInfo matchedSaps )
      throws DeploymentException, SQLException {
	  
	  // File transfer starts from cleared copy and execute information. Execute command keeps
	  // whatever matchedSaps already holds.
	  if ( DeviceOperationType.FILE_TRANSFER == operationType ) {
		  matchedSaps.init();
	  }
	  
	  /*
	   * For target server with standard 'default' end point, try this first if one is defined.
	   */
	  DefaultProtocolEndPoint defaultHostEndPoint = ManagedSystem.getDefaultProtocolEndPointByOpertionType( con,
			  																							   hostDeviceId,
                                                                                                           operationType.getId() );
	  ProtocolEndPoint pepHost = null;
	  // The host's default end point for this operation type is searched first. It is skipped in
	  // the loop below so it is not tried twice.
	  if (defaultHostEndPoint != null) {
		  pepHost = ProtocolEndPoint.findById( con, defaultHostEndPoint.getDefaultEndPointId() );
		  // Find SAPs from clients that match the server
		  findMatchingClientSaps(con,
				  clientDeviceId, 
				  pepHost, 
				  operationType, 
				  copyCredentialsKey, 
				  executeCredentialsKey, 
				  matchedSaps);
	  }
	  /*
	   * Now try remaining host end points.
	   */
	  // Find SAPs on the server device which match the protocol type
	  Collection hostSaps = ManagedSystem.getProtocolEndPointsByAppProtocolAndHost( con,
			  																		hostDeviceId, 
																					protocolId,
																					true );
	  // The loop stops once matchedSaps is valid for the operation type. An empty list of host
	  // SAPs leaves it as it is.
	  Iterator iter = hostSaps.iterator();

	  // Until we found one
	  // For each server SAP
	  for( ;
		   (iter.hasNext()) && (! matchedSaps.isInformationValid(operationType)); )
	  {
		  ProtocolEndPoint hostSap = (ProtocolEndPoint) iter.next();
		  if (pepHost != null && pepHost.getId() == hostSap.getId()){
			  continue;
		  }
		  // Find SAPs from clients that match the server
		  findMatchingClientSaps(con,
				  clientDeviceId, 
				  hostSap, 
				  operationType, 
				  copyCredentialsKey, 
				  executeCredentialsKey, 
				  matchedSaps);
	  }
  }
  
  /**
   * Find the Execute SAP protocol and credentials between local server and the host SAP.
   * @param conn is the connection to the DB.
   * @param sap the SAP to check.
   * @param executeCredentialsKey the key of the credentials to be used
   * @return the OperationsConnectionInfo.
   * @throws SQLException
   * @throws DeploymentException
   */
  protected OperationsConnectionInfo getExecuteConnectionInfo( Connection conn,
		                                                   	   ProtocolEndPoint sap, 
		                                                   	   String executeCredentialsKey) 
  throws DeploymentException, SQLException {
	  
	  // Always a fresh object, so results from earlier lookups never carry over.
	  OperationsConnectionInfo executeSapsInfo = new OperationsConnectionInfo();
      int localServerId = getLocalServerId( conn );
      
      // Find the Execute SAP of the localserver and the peer
	  findMatchingClientSaps(conn, 
			  localServerId, 
			  sap, 
			  DeviceOperationType.EXECUTE_COMMAND, 
			  null, 
			  executeCredentialsKey, 
			  executeSapsInfo);
	  
	  // The copy key passed is null, so only the execute key steers the search. Failure throws
	  // COPTDM076 with the local server id and the SAP id.
	  if (!executeSapsInfo.isInformationValid(DeviceOperationType.EXECUTE_COMMAND)) //if we dont find valid execute information
      {
          throw new DeploymentException( ErrorCode.COPTDM076EdeCannotFindMatchingClientCredentials,
                                         new String[] { String.valueOf( localServerId ),
                                        		 		String.valueOf( sap.getId() ) } );			          
      }
	  return executeSapsInfo;
  }
  
  
    /**
     * True only for non-null text containing a non-space character, so "  " is not valid.
     */
    private static boolean isValidString( String target ) {

        if ( (target != null) && (target.trim().length() != 0) ) {
            return true;
        } else {
            return false;
        }
    }    
}
