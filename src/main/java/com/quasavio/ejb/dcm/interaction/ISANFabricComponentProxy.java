package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a SAN Fabric component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.SANFabricComponent
 */
public interface ISANFabricComponentProxy {
    /**
     * createZone takes vsan as a String, while addZoneMembers, removeZoneMembers and removeZone
     * take an int vsanID. Member names travel as String arrays.
     */
    public SANFabricComponent create();

    public void remove();

    /**
     * @see com.quasavio.ejb.dcm.interaction.SANFabricComponent#addZoneMembers
     */
    public Integer addZoneMembers(int fabricID, int vsanID, String[] vsanname)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.SANFabricComponent#createZone
     */
    public Integer createZone(int fabricID, String vsan, String[] vsanname)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.SANFabricComponent#removeZone
     */
    public Integer removeZone(int fabricID, int vsanID)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.SANFabricComponent#removeZoneMembers
     */
    public Integer removeZoneMembers(int fabricID, int vsanID, String[] vsanname)
            throws EJBException, DcmInteractionException;
}
