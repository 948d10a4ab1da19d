package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Provides methods interacting with a SAN storage device. 
 */
public interface StorageSubsystemComponent extends EJBObject {
	/**
	 * Maps a SAN resource to an Server. 
	 * @param resourceId resource id.
	 * @param connectivityIds connectivity ids.
	 * @param hostNetworkInterfaceId host network interface id.
	 * @param nodeWWN Array of node World Wide Names 
	 * @return Job Id of the request.
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer lunMapping(int resourceId, String connectivityIds[] , int hostNetworkInterfaceId,  String[] nodeWWN) throws DcmInteractionException, RemoteException;
	/**
	 * Masks a resource LUN to a server..
	 * @param resourceId resource id.
	 * @param connectivityIds connectivity ids.
	 * @param hostSystemId host system id.
	 * @param networkDeviceId network device id.
	 * @return Job Id of the request.
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer lunMasking(int resourceId, String connectivityIds[] , int hostSystemId,  int networkDeviceId) throws DcmInteractionException, RemoteException;
	/**
	 * Unmaps a SAN resource from an Server. 
	 * @param resourceId resource id.
	 * @param connectivityIds connectivity ids.
	 * @param hostNetworkInterfaceId host network interface id.
	 * @return Job Id of the request.
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer lunUnmapping(int resourceId, String connectivityIds[] , int hostNetworkInterfaceId) throws DcmInteractionException, RemoteException;
	/**
	 * Unmasks a resource LUN to a server..
	 * @param resourceId resource id.
	 * @param connectivityIds connectivity ids.
	 * @param hostSystemId host system id.
	 * @param networkDeviceId network device id.
	 * @return Job Id of the request.
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer lunUnmasking(int resourceId, String connectivityIds[] , int hostSystemId,  int networkDeviceId) throws DcmInteractionException, RemoteException;
	/** 
	 * Remove Volume associated with 'resourceId'.
	 * @param resourceId Resource ID.
	 * @param volumeSize volume size.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer removeStorageVolume(int resourceId, int volumeSize) throws DcmInteractionException, RemoteException;
	/** 
	 * Return the list of existing volumes in the section specified.
	 * @param resourceId resource id.
	 * @param section Storage section.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer getStorageVolumes(int resourceId, String section) throws DcmInteractionException, RemoteException;
	/**
	 * Map a number of volumes to FA.
	 * @param deviceId device Id.
	 * @param volumeIds volume ids.
	 * @param directorId director id.
	 * @param portIds port ids.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer mapVolumeArrayToFA(int deviceId, String volumeIds[], int directorId, String portIds[])
		throws DcmInteractionException, RemoteException;
	/**
	 * Map a volume to the FA.
	 * @param deviceId device Id.
	 * @param volumeId volume Id.
	 * @param directorId director id.
	 * @param portId port id.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer mapVolumeToFA(int deviceId,int volumeId, int directorId, String portId)
		throws DcmInteractionException, RemoteException;
	/**
	 * Unmap a number of volumes from the FA.
	 * @param deviceId device Id.
	 * @param volumeIds volume Ids.
	 * @param directorId director id.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer unmapVolumeArrayFromFA(int deviceId, String volumeIds[], int directorId)
		throws DcmInteractionException, RemoteException;
	/**
	 * Unmap volume from the FA.
	 * @param deviceId device Id.
	 * @param volumeId volume Id.
	 * @param directorId director id.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer unmapVolumeFromFA(int deviceId, int volumeId, int directorId) 
		throws DcmInteractionException, RemoteException;
	/**
	 * Create volume.
	 * @param deviceId device Id.
	 * @param directorId director id.
	 * @param portId port id.
	 * @return job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer createStorageVolume(int deviceId, int directorId, String portId)
		throws DcmInteractionException, RemoteException;
}
