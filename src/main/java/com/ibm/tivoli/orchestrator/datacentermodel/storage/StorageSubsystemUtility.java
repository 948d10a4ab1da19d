package com.ibm.tivoli.orchestrator.datacentermodel.storage;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DataPathSettings;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.StorageAllocationPool;
import com.quasavio.kanaha.datacentermodel.StorageMultipathSettings;
import com.quasavio.kanaha.datacentermodel.StorageVolume;
import com.quasavio.kanaha.datacentermodel.StorageVolumeState;
import com.quasavio.kanaha.datacentermodel.SystemStorageCapSettings;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Reserves storage volumes that match capability settings, and formats port to storage volume
 * mappings as strings.
 */
public class StorageSubsystemUtility extends StorageUtility {
	
	private static Logger log = Logger.getLogger(StorageSubsystemUtility.class.getName());
	
	/**
	 * Finds a list of storage volume IDs by given storage capabilities list.
	 * Each element in storageCapSettingsIdsStr matches one element in the returned storage volume IDs.
	 * If cannot find a storage volume for any element in storageCapSettingsIdsStr, returns null.
	 * 
	 * @param storageSubsystemId
	 * @param storageCapSettingsIdsStr
	 * @return the reserved storage volume IDs, or null if any settings had no match
	 * @throws DeploymentException
	 * @throws SQLException
	 */
	public String[] getStorageVolumes(int storageSubsystemId, String[] storageCapSettingsIdsStr) 
					throws DeploymentException, SQLException {
		
		int[] storageCapSettingsIds = getIntArray(storageCapSettingsIdsStr);
		int[] storageVolumeIds = getStorageVolumesInSubsystem(storageSubsystemId, storageCapSettingsIds);
		return getStringArray(storageVolumeIds);		
	}


	private int[] getStorageVolumesInSubsystem(int storageSubsystemId, int[] storageCapSettingsIds) 
					throws DeploymentException, SQLException {
		
		// Get storage capabilities settings
		int capSettingSize = storageCapSettingsIds.length;
		// Indexed like storageCapSettingsIds. Slot i holds the volume picked for settings i, or -1
		// when none matched.
		int[] storageVolumeIds = new int[capSettingSize];
		// Doubles as the failure flag. Each miss appends "id " (for example "12 15 "), so a
		// non-empty value means at least one settings entry went unmatched.
		String noMatchedCapSettingIds = ""; 
		Connection conn = getConnection();
		try {			
			// Throws before any volume is touched if a settings ID does not exist. The array order
			// matches the input IDs.
			SystemStorageCapSettings[] capSettingArray = getStorageCapSettings(conn, storageCapSettingsIds);
			
			// Find a storage volume each storage capabilities settings
			for (int i = 0; i < capSettingSize; i++) {
				SystemStorageCapSettings capSetting = capSettingArray[i];
				
				// Find all the available storage volumes that match the capabilities settings
				Collection matchedVolumeList = null;
				// Only AVAILABLE volumes are candidates. Volumes reserved earlier in this loop
				// were updated on the same connection, so they no longer qualify.
				matchedVolumeList=StorageVolume.findBySanFrameAndStateAndCapData(
											conn, true, 
											storageSubsystemId,												
											StorageVolumeState.AVAILABLE.getId(),
											capSetting.getRaidRedundancyId(),
											capSetting.getConsumableSizeMin(),
											capSetting.getDataRedundancyMax(),
											capSetting.getDataRedundancyMin(),
											capSetting.getPackageRedundancyMax(),
											capSetting.getPackageRedundancyMin(),
											capSetting.getFunctionTypeId()
										);
										
				if (matchedVolumeList != null && matchedVolumeList.size() > 0) {
					// Found storage volume that matches the capabilties settings.
					Object[] objects = matchedVolumeList.toArray();
					// The first match is taken; which one that is depends on the order the finder
					// returns.
					StorageVolume storageVolume = (StorageVolume)objects[0];
					log.debug("Found matching available storage volume " 
								+ storageVolume.getId() + " for storage capabilites settings " + capSetting.getId());
					storageVolumeIds[i] = storageVolume.getId();
					// Update the storage volume state to reserved so that 
					// next round can't get the same storage volume.
					storageVolume.setState(StorageVolumeState.RESERVED.getId());
					// This must happen before the next iteration's query. Otherwise two settings
					// with the same requirements would get the same volume.
					storageVolume.update(conn);
				} else {
					// Cannot found storage volume that matches the capabilties settings.
					noMatchedCapSettingIds += capSetting.getId() + " ";
					// -1 equals UNKNOWN_ID, the marker that releaseStorageVolumes skips.
					storageVolumeIds[i] = -1;
					log.debug("Cannot find matching available storage volume " +
								"for storage capabilites settings " + capSetting.getId());
				}
			}
			
			// This method commits reservations all together or not at all. A single miss means no
			// commit here and a null result, even though volumes matched earlier were already
			// updated on conn.
			if (!noMatchedCapSettingIds.equals("")) {
				// Return null if any of storage capabilties settings cannot match a storage volume
				log.error("Cannot find matching available storage volume " + 
							"for storage capabilites settings " + noMatchedCapSettingIds);
				storageVolumeIds = null;
			} else {
				// Commit the state reservation changes of the reserved storage volumes.
				conn.commit();					
			}
			
			return storageVolumeIds;
		} finally {
			closeConnection(conn);
		}		
	}
	
	/**
	 * Finds a list of storage volume IDs by given storage capabilities list and storage pool.
	 * Each element in storageCapSettingsIdsStr matches one element in the returned storage volume IDs.
	 * If cannot find a storage volume for any element in storageCapSettingsIdsStr, returns null.
	 * 
	 * @param storageSubsystemId
	 * @param storagePoolId
	 * @param storageCapSettingsIdsStr
	 * @return the reserved storage volume IDs, or null if any settings had no match
	 * @throws DeploymentException
	 * @throws SQLException
	 */
	public String[] getStorageVolumes(int storageSubsystemId, int storagePoolId, String[] storageCapSettingsIdsStr) 
					throws DeploymentException, SQLException {
		
		int[] storageCapSettingsIds = getIntArray(storageCapSettingsIdsStr);
		int[] storageVolumeIds = getStorageVolumesInSubsystemAndPool(storageSubsystemId, storagePoolId, storageCapSettingsIds);
		return getStringArray(storageVolumeIds);			
	}



	/**
	 * Pool-aware variant. The pool's share flag decides whether volume state is part of the match.
	 */
	private int[] getStorageVolumesInSubsystemAndPool(int storageSubsystemId, int storagePoolId, 
									int[] storageCapSettingsIds) 
					throws DeploymentException, SQLException {
		
		// Get storage capabilities settings
		int capSettingSize = storageCapSettingsIds.length;
		int[] storageVolumeIds = new int[capSettingSize];
		String noMatchedCapSettingIds = ""; 
		Connection conn = getConnection();
		// Holds the IDs picked during this call. In a sharing pool the query ignores state, so
		// this set is the only thing that stops one volume being picked twice.
		HashSet pickedStorageVolumes = new HashSet();
		try {			
			SystemStorageCapSettings[] capSettingArray = getStorageCapSettings(conn, storageCapSettingsIds);
			
			// Find a storage volume each storage capabilities settings
			for (int i = 0; i < capSettingSize; i++) {
				SystemStorageCapSettings capSetting = capSettingArray[i];
				
				// Find all the available storage volumes that match the capabilities settings
				Collection matchedVolumeList = null;

				// First test whether the storage pool can be shared or not.
				StorageAllocationPool storagePool = StorageAllocationPool.findById(conn, storagePoolId);
				// The pool is looked up again on every iteration. A missing pool aborts the whole
				// call with an exception, before any commit.
				if (storagePool == null) {
					throw new DeploymentException(DEErrorCode.COPDEX155EcannotFindStorageAllocationPool, storagePoolId + "");
				}
				
				StorageVolume storageVolume = null;
				// In a sharing pool, a volume that is already RESERVED, even by an earlier call,
				// can be matched again.
				if (storagePool.isShareVolumes()) {
					// If the storage pool is sharable, then find storage volume whose
					// state doesn't matter and is in the specified san frame.
					matchedVolumeList = StorageVolume.findBySanFrameAndStoragePoolAndCapData(
						conn, true, 
						storageSubsystemId,												
						new Integer(storagePoolId),
						capSetting.getRaidRedundancyId(),
						capSetting.getConsumableSizeMin(),
						capSetting.getDataRedundancyMax(),
						capSetting.getDataRedundancyMin(),
						capSetting.getPackageRedundancyMax(),
						capSetting.getPackageRedundancyMin(),
						capSetting.getFunctionTypeId()
					);
					// Now, make sure no physical storage has been picked before.
					for (Iterator matchedVolumeListIter = matchedVolumeList.iterator(); matchedVolumeListIter.hasNext(); ) {
						StorageVolume tempStorageVolume = (StorageVolume)matchedVolumeListIter.next();
						// Boxed Integer, so the HashSet compares IDs by value.
						if (!pickedStorageVolumes.contains(new Integer(tempStorageVolume.getId()))) {
							storageVolume = tempStorageVolume;
							break;
						}
					}
				} else {
					// A non-sharing pool offers only AVAILABLE volumes, as in the subsystem-only
					// variant.
					matchedVolumeList = StorageVolume.findBySanFrameAndStoragePoolAndStateAndCapData(
						conn, true, 
						storageSubsystemId,												
						new Integer(storagePoolId),
						StorageVolumeState.AVAILABLE.getId(),
						capSetting.getRaidRedundancyId(),
						capSetting.getConsumableSizeMin(),
						capSetting.getDataRedundancyMax(),
						capSetting.getDataRedundancyMin(),
						capSetting.getPackageRedundancyMax(),
						capSetting.getPackageRedundancyMin(),
						capSetting.getFunctionTypeId()
					);						
					if (matchedVolumeList != null && matchedVolumeList.size() > 0) {
						Object[] objects = matchedVolumeList.toArray();
						storageVolume = (StorageVolume)objects[0];
					}
				}
				
				if (storageVolume != null) {
					// Found storage volume that matches the capabilties settings.
					pickedStorageVolumes.add(new Integer(storageVolume.getId()));
					log.debug("Found matching available storage volume " 
								+ storageVolume.getId() + " for storage capabilites settings " + capSetting.getId());
					storageVolumeIds[i] = storageVolume.getId();
					// Update the storage volume state to reserved so that 
					// next round can't get the same storage volume.
					storageVolume.setState(StorageVolumeState.RESERVED.getId());
					// In a sharing pool this also marks the volume RESERVED, but that does not
					// stop later calls from matching it.
					storageVolume.update(conn);
				} else {
					// Cannot found storage volume that matches the capabilties settings.
					noMatchedCapSettingIds += capSetting.getId() + " ";
					storageVolumeIds[i] = -1;
					log.debug("Cannot find matching available storage volume " +
								"for storage capabilites settings " + capSetting.getId());
				}
			}
			
			// Same all-or-nothing commit rule as the subsystem-only variant.
			if (!noMatchedCapSettingIds.equals("")) {
				// Return null if any of storage capabilties settings cannot match a storage volume
				log.error("Cannot find matching available storage volume " + 
							"for storage capabilites settings " + noMatchedCapSettingIds);
				storageVolumeIds = null;
			} else {
				// Commit the state reservation changes of the reserved storage volumes.
				conn.commit();					
			}
			return storageVolumeIds;
		} finally {
			closeConnection(conn);
		}		
	}
	
	/**
	 * Storage volume IDs and multipath settings IDs are mapped one to one;
	 * arrays of different sizes throw an exception.
	 * 
	 * @param storageVolumeIdsStr
	 * @param multipathSettingsIdsStr
	 * @return the storage subsystem FA port to storage volume mapping
	 */
	public String getFAMapping(String[] storageVolumeIdsStr,
			                   String[] multipathSettingsIdsStr) 
	                throws DeploymentException {
		// Checked before parsing, so mismatched lengths fail without touching the database.
		if (storageVolumeIdsStr.length != multipathSettingsIdsStr.length) {
			throw new DeploymentException(DEErrorCode.COPDEX153EinconsistentArraySize);
		}
		
		int[] storageVolumeIds = getIntArray(storageVolumeIdsStr);
		int[] multipathSettingsIds = getIntArray(multipathSettingsIdsStr);
		// A null server selects the FA ports of each volume's storage subsystem instead of server
		// HBA ports.
		return getFcPortStorageVolumeMapping(null, storageVolumeIds, multipathSettingsIds);
	}
	
	/**
	 * Storage volume IDs and multipath settings IDs are mapped one to one;
	 * arrays of different sizes throw an exception.
	 * 
	 * @param serverId
	 * @param storageVolumeIdsStr
	 * @param multipathSettingsIdsStr
	 * @return the server HBA port to storage volume mapping
	 */
	public String getHBAMapping(int serverId,
			                    String[] storageVolumeIdsStr, 
			                    String[] multipathSettingsIdsStr) 
				   throws DeploymentException {
		if (storageVolumeIdsStr.length != multipathSettingsIdsStr.length) {
			throw new DeploymentException(DEErrorCode.COPDEX153EinconsistentArraySize);
		}

		int[] storageVolumeIds = getIntArray(storageVolumeIdsStr);
		int[] multipathSettingsIds = getIntArray(multipathSettingsIdsStr);
		// Boxed, so that a non-null value selects HBA mode in getFcPortStorageVolumeMapping.
		return getFcPortStorageVolumeMapping(new Integer(serverId), storageVolumeIds, multipathSettingsIds);
	}
	
	/**
	 * Returns a mapping such as 1/5/5 6 7 8;1/6/1 2 3 4
	 * (storage subsystem ID/FC port ID/storage volume IDs).
	 * HBA ports of the server are used if serverId is given, FA ports otherwise.
	 * 
	 * @param serverId
	 * @param storageVolumeIds
	 * @param multipathSettingsIds
	 * @return the port to storage volume mapping
	 */
	private String getFcPortStorageVolumeMapping(Integer serverId,
			                                     int[] storageVolumeIds,
			                                     int[] multipathSettingsIds)
	                                throws DeploymentException {
		String portSVMapping = "";
		
		Connection conn = getConnection();
		try {
			// The server is validated only in HBA mode. An unknown server fails with an exception
			// rather than producing an empty mapping.
			if (serverId != null) {
				Server server = Server.findById(conn, false, serverId);
				if (server == null) {
					throw new DeploymentException(DEErrorCode.COPDEX154EcannotFindServer,
							serverId.toString());
				}
			}
			
			Hashtable portStorageVolumeMap = new Hashtable();
			for (int i = 0; i < storageVolumeIds.length; i++) {
				Integer storageVolumeId = new Integer(storageVolumeIds[i]);
				StorageVolume storageVolume = StorageVolume.findById(conn, false, storageVolumeIds[i]);
				StorageMultipathSettings multipathSettings = StorageMultipathSettings.findById(conn, multipathSettingsIds[i]);
				// An unknown volume or multipath settings ID is logged and skipped, so the result
				// can omit it without the call failing.
				if ((storageVolume == null) || (multipathSettings == null)) {
					log.error("Cannot find storage volume " + storageVolumeIds[i] + " or multipath settings " + multipathSettingsIds[i]);
					continue;
				}
				
				for (Iterator dataPathSettingsIter = multipathSettings.getDataPathSettings(conn, false).iterator(); 
						dataPathSettingsIter.hasNext(); ) {
					DataPathSettings dataPathSettings = (DataPathSettings)dataPathSettingsIter.next();
					Integer fcPortId = null;
					if (serverId != null) {
						// Port names are resolved per system: against the server for HBA names,
						// and against the volume's storage subsystem for FA names.
						fcPortId = findFcPortId(conn, serverId, dataPathSettings.getHbaName());
					} else {
						fcPortId = findFcPortId(conn, storageVolume.getSanFrameId(), dataPathSettings.getFaName());						
					}
					
					// A data path whose port name is blank or not found on that system adds
					// nothing.
					if (fcPortId != null) {
						// The key always starts with the volume's storage subsystem ID, even in
						// HBA mode. So HBA port 4 used by volumes of subsystems 1 and 2 gives two
						// entries, 1/4 and 2/4.
						String port = storageVolume.getSanFrameId() + "/" + fcPortId.toString();
						HashSet storageVolumeSet = (HashSet)portStorageVolumeMap.get(port);
						if (storageVolumeSet == null) {
							storageVolumeSet = new HashSet();
						}
						// The set holds each volume once per port, even when several data paths go
						// through that port.
						storageVolumeSet.add(storageVolumeId);
						// Needed when the set was just created. Putting an existing set back
						// changes nothing.
						portStorageVolumeMap.put(port, storageVolumeSet);
					}
				}
			} // end for (int i = 0; i < storageVolumeIds.length; i++)
			
			// For example, volumes 5 and 6 both reaching port 3 of subsystem 1 give "1/3/5 6;".
			// The order of the IDs is unspecified.
			portSVMapping = convertMapToString(portStorageVolumeMap);
		
			return portSVMapping;			
		} finally {
			closeConnection(conn);
		}
	}
	
	/**
	 * Storage volume IDs and multipath settings IDs are mapped one to one;
	 * arrays of different sizes throw an exception.
	 * 
	 * @param serverId
	 * @param storageVolumeIdsStr
	 * @param multipathSettingsIdsStr
	 * @return the HBA port/FA port to storage volume mapping
	 */
	public String getDataPathMapping(int serverId,
	                                 String[] storageVolumeIdsStr, 
	                                 String[] multipathSettingsIdsStr) 
	          throws DeploymentException {
		if (storageVolumeIdsStr.length != multipathSettingsIdsStr.length) {
			throw new DeploymentException(DEErrorCode.COPDEX153EinconsistentArraySize);
		}
		
		int[] storageVolumeIds = getIntArray(storageVolumeIdsStr);
		int[] multipathSettingsIds = getIntArray(multipathSettingsIdsStr);
		// Unlike getHBAMapping, this path does not check that the server exists.
		return getFcPortsStorageVolumeMapping(new Integer(serverId), storageVolumeIds, multipathSettingsIds);
	}
	
	/**
	 * Returns a mapping such as 1/4/1/5 6 7 8;2/4/5/1 2 3 4
	 * (storage subsystem ID/HBA port ID/FA port ID/storage volume IDs).
	 * 
	 * @param serverId
	 * @param storageVolumeIds
	 * @param multipathSettingsIds
	 * @return the ports to storage volume mapping
	 */
	private String getFcPortsStorageVolumeMapping(Integer serverId,
	                                     		  int[] storageVolumeIds, 
	                                     		  int[] multipathSettingsIds) {
		String portsSVMapping = "";
		
		Connection conn = getConnection();
		try {
			Hashtable portsStorageVolumeMap = new Hashtable();
			for (int i = 0; i < storageVolumeIds.length; i++) {
				Integer storageVolumeId = new Integer(storageVolumeIds[i]);
				StorageVolume storageVolume = StorageVolume.findById(conn, false, storageVolumeIds[i]);
				StorageMultipathSettings multipathSettings = StorageMultipathSettings.findById(conn, multipathSettingsIds[i]);
				if ((storageVolume == null) || (multipathSettings == null)) {
					log.error("Cannot find storage volume " + storageVolumeIds[i] + " or multipath settings " + multipathSettingsIds[i]);
					continue;
				}
					
				for (Iterator dataPathSettingsIter = multipathSettings.getDataPathSettings(conn, false).iterator(); 
						dataPathSettingsIter.hasNext(); ) {
					DataPathSettings dataPathSettings = (DataPathSettings)dataPathSettingsIter.next();
					Integer hbaPortId = findFcPortId(conn, serverId, dataPathSettings.getHbaName());
					Integer faPortId = findFcPortId(conn, storageVolume.getSanFrameId(), dataPathSettings.getFaName());					
					// A data path is kept only when both its HBA and FA names resolve. The key
					// then names the pair, for example 1/4/5.
					if (hbaPortId != null && faPortId != null) {
						String ports = storageVolume.getSanFrameId() + "/" +
						hbaPortId.toString() + "/" + faPortId.toString(); 
						HashSet storageVolumeSet = (HashSet)portsStorageVolumeMap.get(ports);
						if (storageVolumeSet == null) {
							storageVolumeSet = new HashSet();
						}
						storageVolumeSet.add(storageVolumeId);
						portsStorageVolumeMap.put(ports, storageVolumeSet);
					}
				}
			}
			portsSVMapping = convertMapToString(portsStorageVolumeMap);
			
			return portsSVMapping;
		} finally {
			closeConnection(conn);
		}
	}

}
