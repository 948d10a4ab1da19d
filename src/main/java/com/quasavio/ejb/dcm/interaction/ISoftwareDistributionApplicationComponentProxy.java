/*
 * Mirrors the two package calls of SoftwareDistributionApplicationComponent; unlike the
 * neighbouring proxies, it declares only DcmInteractionException and no EJBException.
 */
package com.quasavio.ejb.dcm.interaction;

public interface ISoftwareDistributionApplicationComponentProxy {

    public SoftwareDistributionApplicationComponent create();
    
    public void remove();
    
    public Integer registerSoftwarePackage(int requestId, int target) throws  DcmInteractionException;
    
    public Integer unregisterSoftwarePackage(int requestId, int target) throws  DcmInteractionException;
    
}
