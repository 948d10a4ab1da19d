/*
 * Typed SANFabricComponent client that forwards zone creation, removal and membership changes for
 * a fabric to the bean through the inherited call helper; create casts the home under
 * SANFabricComponentHome.JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the SANFabricComponent bean (see BaseComponentProxy).
 */
public class SANFabricComponentProxy extends BaseComponentProxy<SANFabricComponent> implements ISANFabricComponentProxy {

    public SANFabricComponent create() {
        return create(SANFabricComponentHome.JNDI_NAME, home -> ((SANFabricComponentHome) home).create());
    }

    public Integer addZoneMembers(int fabricID, int vsanID, String[] vsanname) throws EJBException, DcmInteractionException {
        return call(bean -> bean.addZoneMembers(fabricID, vsanID, vsanname));
    }

    /**
     * createZone takes vsan as a String where the other zone methods take an int vsanID; the
     * vsanname array reference is forwarded, null or empty included.
     */
    public Integer createZone(int fabricID, String vsan, String[] vsanname) throws EJBException, DcmInteractionException {
        return call(bean -> bean.createZone(fabricID, vsan, vsanname));
    }

    public Integer removeZone(int fabricID, int vsanID) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeZone(fabricID, vsanID));
    }

    public Integer removeZoneMembers(int fabricID, int vsanID, String[] vsanname) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeZoneMembers(fabricID, vsanID, vsanname));
    }
}
