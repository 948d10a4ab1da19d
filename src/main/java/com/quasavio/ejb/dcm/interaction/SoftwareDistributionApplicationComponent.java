/*
 * Remote EJB interface to register and unregister a software package for a target;
 * SoftwareDistributionApplicationComponentHome.create() returns it.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SoftwareDistributionApplicationComponent extends EJBObject {

    public Integer registerSoftwarePackage(int requestId, int target) throws DcmInteractionException, RemoteException;
    
    public Integer unregisterSoftwarePackage(int requestId, int target) throws DcmInteractionException, RemoteException;
    
}
