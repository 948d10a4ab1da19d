/*
 * Maps NIC template ids to the ids of managed NICs on a server. A NicConfigurator first configures
 * the server's NICs from the network template. Each template id is then resolved through that
 * configurator and checked for the managed flag. All of this runs on one connection, which is
 * opened and released through BaseHelper.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.quasavio.kanaha.datacentermodel.Nic;
import com.quasavio.kanaha.datacentermodel.util.NicConfigurator;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class ApplicationTopologyHelper extends BaseHelper {

	private static Logger log = Logger.getLogger(ApplicationTopologyHelper.class
			.getName());

    /**
     * Finds matching NICs for the given NIC templates.
     * 
     * The NICs are configured by network template first. A NIC that is
     * found but not managed is not returned, and a warning is logged.
     */
    public String[] findMatchingNic(int serverId, int serverDepId, String[] nicTmplIdAry)
    {
        Connection conn = getConnection();
         
        try {
            NicConfigurator nc = new NicConfigurator();
            // The same configurator answers getNicId below, so configuration happens before any
            // lookup.
            nc.configureNicByNetworkTemplate(conn, serverDepId, serverId);
            
            String[] nicIdAry = null;
            
            // A null template array yields null, not an empty array. Otherwise the result lines up
            // with the input by index, with null wherever a template has no managed match.
            if (nicTmplIdAry != null) {
	            nicIdAry = new String[nicTmplIdAry.length];
	            
	            for(int i=0; i<nicTmplIdAry.length; i++) {
	                // Each entry must be a decimal integer string, or NumberFormatException ends
	                // the call, though the connection is still closed.
	                int nicTmplId = new Integer(nicTmplIdAry[i]).intValue();
	                Integer nicId = nc.getNicId(nicTmplId);
	                
	                if(nicId != null) {
	                    Nic theNic = Nic.findById(conn, nicId);
	                    if(theNic.isManaged()) {
		                    nicIdAry[i] = nicId.toString();                    	
	                    } else {
		                    log.warn("Cannot find matching NIC for NIC template " + nicTmplId
		                    			+ " that is managed." );
		                    nicIdAry[i] = null;
	                    }
	                }
	                else {
	                	log.warn("Cannot find matching NIC for NIC template " + nicTmplId + ".");
	                	nicIdAry[i] = null;
	                }
	            }
            }
            
            return nicIdAry;
        }
        finally {
            closeConnection(conn);
        }
    }

}
