/*
 * Configures a switch: it creates and removes VLANs, carries or clears VLANs on switch endpoints,
 * changes endpoint duplex and speed, and turns ports on or off. create() returns a
 * SwitchComponent, and each call takes requestId first and returns a boxed Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface ISwitchComponentProxy {

    public SwitchComponent create();
    
    public void remove();
    
    public Integer carryVLANThroughSwitchEndpoint(int requestId, int switchEndpoint, int vlanId) throws EJBException, DcmInteractionException;

    public Integer changeSwitchEndpointAttributes(int requestId, int switchEndpoint, String duplex, String speed) throws EJBException, DcmInteractionException; 
        
    public Integer clearVLANFromSwitchEndpoint(int requestId, int switchEndpoint, int vlanId) throws EJBException, DcmInteractionException;
    
    public Integer createVLAN(int requestId, String vlanName, int vlanId) throws EJBException, DcmInteractionException;
    
    /**
     * Passes both the current and the destination VLAN ids, along with the endpoint id and a port
     * name string.
     */
    public Integer movePortToVLAN(int requestId, int currentVlanId, int switchEndpoint, String faport, int vlanId) throws EJBException, DcmInteractionException;
    
    public Integer removeVLAN(int requestId, int vlanId) throws EJBException, DcmInteractionException;

    public Integer turnPortOff(int requestId, String faPort, int switchEndpoint) throws EJBException, DcmInteractionException;
    
    public Integer turnPortOn(int requestId, String faPort, int switchEndpoint) throws EJBException, DcmInteractionException;
    
}
