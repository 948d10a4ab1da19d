package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that only queues deployment requests against a SAN fabric. Each method builds a
 * parameter set, hands it to createDeploymentRequest and returns the new request id, so no zoning
 * happens inside this class.
 */
public class SANFabricComponentBean extends BaseComponent implements
        SessionBean {
    
	private static TIOLogger log = TIOLogger
    .getTIOLogger(SANFabricComponentBean.class);
    
    /**
     * Parameters for SANFabric methods
     */
    private static final String FC_FABRIC_ID_PARAM_NAME = "SANFabricID";

	private static final String ZONE_NAME_PARAM_NAME = "ZoneName";
    
    /**
     * Port IDs travel as strings in one array under this single key. A null or empty array is put
     * as given, with no check here.
     */
    private static final String FC_PORT_ID_ARRAY_PARAM_NAME = "SANPortIDs";

    /**
     * Only the member and removal calls send a zone id. createZone sends a name under ZoneName
     * instead.
     */
    private static final String ZONE_ID_PARAM_NAME = "ZoneID";
	    
    /**
     * Creates a new SAN Fabric Component.
     */
    public SANFabricComponentBean() {
        super();
    }

    /**
     * Create a new zone on the given SAN Fabric
     * @param sanFabricID The SAN Fabric on which the zone is being created
     * @param zoneName The alias for the zone
     * @param fcPortIds An array of SANPort IDs to be added to this zone
     * @return The id of the request which was created. This request id can be used to check on its status.
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer createZone(int sanFabricID,String zoneName,String[]fcPortIds) throws EJBException,DcmInteractionException {
        // The fabric id is used twice, as the request target and as the SANFabricID parameter, so
        // the two always match.
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put(FC_FABRIC_ID_PARAM_NAME, sanFabricID);
            parameters.put(ZONE_NAME_PARAM_NAME, zoneName);
            parameters.put(FC_PORT_ID_ARRAY_PARAM_NAME, fcPortIds);
            return createDeploymentRequest(sanFabricID,"SANFabric.CreateZone",parameters);
        }
        catch (RuntimeException e) {
            // Only unchecked exceptions are logged here and then rethrown unchanged.
            // DcmInteractionException from createDeploymentRequest passes straight up without a
            // log entry.
            log.errorMessage(e);
            throw e;
        }        
    }
    /**
     * Add zone member(s) to an existing zone.
     * @param sanFabricID The fabric on which the zone resides
     * @param zoneID The zone to modify
     * @param fcPortIds An array of SANPort IDs to be added as members of this zone
     * @return The id of the request which was created. This request id can be used to check on its status.
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer addZoneMembers(int sanFabricID,int zoneID,String[]fcPortIds) throws EJBException,DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put(FC_FABRIC_ID_PARAM_NAME, sanFabricID);
            parameters.put(ZONE_ID_PARAM_NAME, zoneID);
            parameters.put(FC_PORT_ID_ARRAY_PARAM_NAME, fcPortIds);
            return createDeploymentRequest(sanFabricID,"SANFabric.AddZoneMembers",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
    /**
     * Remove zone member(s) from an existing zone.
     * 
     * @param sanFabricID The fabric on which the zone resides
     * @param zoneID The zone to modify
     * @param fcPortIds An array of SANPort IDs to be removed as members of this zone
     * @return The id of the request which was created. This request id can be used to check on its status.
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer removeZoneMembers(int sanFabricID,int zoneID,String[]fcPortIds) throws EJBException,DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put(FC_FABRIC_ID_PARAM_NAME, sanFabricID);
            parameters.put(ZONE_ID_PARAM_NAME, zoneID);
            parameters.put(FC_PORT_ID_ARRAY_PARAM_NAME, fcPortIds);
            return createDeploymentRequest(sanFabricID,"SANFabric.RemoveZoneMembers",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
    /**
     * Deletes the specified zone from its fabric
     * @param sanFabricID The fabric on which the zone resides
     * @param zoneID The zone to delete
     * @return The id of the request which was created. This request id can be used to check on its status.
     * @throws EJBException 
     * @throws DcmInteractionException
     */
    public Integer removeZone(int sanFabricID,int zoneID) throws EJBException,DcmInteractionException {
        try {
         	DERequestParameters parameters=new DERequestParameters();
            parameters.put(FC_FABRIC_ID_PARAM_NAME, sanFabricID);
            parameters.put(ZONE_ID_PARAM_NAME, zoneID);
            // No port array is sent, so the request carries only the fabric and zone ids.
            return createDeploymentRequest(sanFabricID,"SANFabric.RemoveZone",parameters);
        }
        catch (RuntimeException e) {
            log.errorMessage(e);
            throw e;
        }        
    }
}
