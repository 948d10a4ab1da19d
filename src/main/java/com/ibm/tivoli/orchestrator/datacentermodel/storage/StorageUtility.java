/*
 * Shared helpers for storage workflows: loading capability settings by ID, returning reserved
 * volumes to available, finding a Fibre Channel port ID by name on a system's interface cards, and
 * flattening a port-to-volume-set table into a string. Helpers that use the database take the
 * caller's Connection and never commit or close it, so transaction control stays with the caller.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.storage;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.FcPort;
import com.quasavio.kanaha.datacentermodel.InterfaceCard;
import com.quasavio.kanaha.datacentermodel.StorageVolume;
import com.quasavio.kanaha.datacentermodel.StorageVolumeState;
import com.quasavio.kanaha.datacentermodel.SystemStorageCapSettings;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.utilities.WorkflowUtility;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class StorageUtility extends WorkflowUtility {
	
	private static Logger log = Logger.getLogger(StorageUtility.class.getName());
	
	/**
	 * Same value as the -1 that the subsystem lookup stores for unmatched settings, so
	 * releaseStorageVolumes skips those slots.
	 */
	protected final static int UNKNOWN_ID = -1;
	
	protected SystemStorageCapSettings[] getStorageCapSettings(Connection conn, int[] storageCapSettingsIds) 
					throws DeploymentException {
		// The result is index-aligned with the input IDs; the first missing ID throws, naming that
		// ID, so no null entries are returned.
		int capSettingSize = storageCapSettingsIds.length;
		SystemStorageCapSettings[] capSettingArray = new SystemStorageCapSettings[capSettingSize]; 
		for (int i = 0; i < capSettingSize; i++) {
			capSettingArray[i] = SystemStorageCapSettings.findById(conn, false, storageCapSettingsIds[i]);
			if (capSettingArray[i] == null) {
				throw new DeploymentException(DEErrorCode.COPDEX156EcannotFindSystemStorageCapSettings,
						Integer.toString(storageCapSettingsIds[i]));
			}
		}
		return capSettingArray;
	}

	protected void releaseStorageVolumes(Connection conn, int[] storageVolumeIds) {
		for (int i = 0; i < storageVolumeIds.length; i++) {
			// Only volumes still RESERVED return to AVAILABLE; the update goes through conn
			// uncommitted.
			if (storageVolumeIds[i] != UNKNOWN_ID) {
				// Try to release the storage volume.
				StorageVolume storageVolume = 
					StorageVolume.findById(conn, true, storageVolumeIds[i]);
				if (storageVolume.getState() == StorageVolumeState.RESERVED.getId()) {
					storageVolume.setState(StorageVolumeState.AVAILABLE.getId());
					storageVolume.update(conn);
				}
			}
		}
	}
	
	protected Integer findFcPortId(Connection conn, int systemId, String fcPortName) {
		// A null or blank name returns null without a query.
		if (fcPortName == null || fcPortName.trim().equals("")) {
			return null;
		}
		
		// The first card holding a port with this name supplies the ID; null if none does.
		for (Iterator icIter = InterfaceCard.findBySystemId(conn, systemId).iterator(); icIter.hasNext(); ) {
			InterfaceCard ic = (InterfaceCard)icIter.next();
			FcPort fcPort = ic.getFcPortByPortName(conn, fcPortName);
			if (fcPort != null) {
				return fcPort.getIntegerId();
			}
		}
		return null;
	}
	
	/**
	 * Converts Hashtable to a string. Hashtable is requested to have String keys
	 * and HashSet values of Integer elements.
	 * 
	 * Hashtable:
	 * key: 'hdd/5' value: {5, 6, 7, 8}
	 * key: 'hdd/6' value: {1, 2, 3, 4}
	 * key: 'ibm/3' value: {1, 2}
	 * key: 'ibm/4' value: {3, 4}
	 * 
	 * converted--> hdd/5/5 6 7 8;hdd/6/1 2 3 4;ibm/3/1 2;ibm/4/3 4
	 * 
	 * @param stringHashSetMap
	 * @return the converted mapping string
	 */
	protected String convertMapToString(Hashtable stringHashSetMap) {
		String mapping = "";
		// Entries follow Hashtable order and IDs follow HashSet order, so nothing is sorted: key
		// "1/5" with {5,6} gives "1/5/5 6;" and an empty table gives "".
		for (Enumeration keyEnum = stringHashSetMap.keys(); keyEnum.hasMoreElements(); ) {
			String key = (String)keyEnum.nextElement();
			HashSet hashSet = (HashSet)stringHashSetMap.get(key);
			String value = "";
			for (Iterator hashElementIter = hashSet.iterator(); hashElementIter.hasNext(); ) {
				Integer hashSetElement = (Integer)hashElementIter.next();
				value = value + hashSetElement.toString() + " ";
			}
			// trim drops the space left after the last ID.
			mapping = mapping + key + "/" + value.trim() + ";";
		}
		return mapping;
	}

}
