/*
 * Reserves one available storage volume in a given storage subsystem for each storage capability
 * settings ID passed in, and stores the reserved volume IDs as a space-separated list. doIt reads
 * the subsystem ID and the settings ID list from the parameter stack. It resolves all settings
 * through getStorageCapSettings before any volume is touched, then finds and reserves one matching
 * volume per settings entry. If any entry finds nothing, releaseStorageVolumes puts the volumes
 * reserved so far back to available and the call fails, naming the unmatched settings IDs.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.StorageVolume;
import com.quasavio.kanaha.datacentermodel.StorageVolumeState;
import com.quasavio.kanaha.datacentermodel.SystemStorageCapSettings;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GetStorageVolumeInStorageSubsystem extends BaseDcmDriver {

	/**
	 * Caches the Class object that class$ resolves, so the logger name is looked up only once.
	 */
	static Class storageSubsystemClass;

	private static Logger log = Logger.getLogger(storageSubsystemClass == null ? (storageSubsystemClass = class$("com.quasavio.kanaha.de.javaplugin.datacentermodel.GetStorageVolumeInStorageSubsystem")).getName(): storageSubsystemClass.getName());

	public static final String STORAGE_SUBSYSTEM_ID = "Storage Subsystem ID";
	
	public static final String STORAGE_CAP_SETTINGS_ID_LIST = "Storage Capabilities Settings ID List";

	public static final String STORAGE_VOLUME_ID_LIST = "Storage Volume ID List";
	
	public void doIt(ParameterStack runtimeParameters)
			throws DeploymentException {
		log.debug("Enter GetStorageVolumes::doIt");
		// The subsystem ID is parsed with the inherited stringToInt helper and passed to the
		// finder as a plain int.
		int sanFrameId = stringToInt(runtimeParameters.getVariableNewValue(STORAGE_SUBSYSTEM_ID));
		// Settings IDs are separated by whitespace, as split by StringTokenizer's default
		// delimiters in getStorageCapSettings.
		String sscsIdList = runtimeParameters.getVariableNewValue(STORAGE_CAP_SETTINGS_ID_LIST);
		// Volume IDs are appended with a trailing space and unmatched settings IDs with a leading
		// space, so settings "4 9" matching volume 20 for 4 and nothing for 9 give "20 " and " 9".
		String storageVolumeIdList = "";
		String noMatchedSscsList = "";
		try {
			DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
			// Records every volume reserved in this call, so they can be set back to AVAILABLE if
			// a later settings entry has no match.
			Vector<StorageVolume> storageVolumeVector = new Vector<StorageVolume>();
			// Settings lookup finishes before the loop, so an unknown settings ID fails the call
			// with no volume state changed.
			Vector<SystemStorageCapSettings> capSettingVector = getStorageCapSettings(dcm, sscsIdList);
			int capSettingSize = capSettingVector.size();
			for (int i = 0; i < capSettingSize; i ++)
			{
				SystemStorageCapSettings sscs = capSettingVector.elementAt(i);
				log.debug("Find system storage cap settings " + sscs.getId());
				// Asks only for AVAILABLE volumes in this subsystem whose capability data fits
				// this settings entry.
				Collection<StorageVolume> storageVolumeList = 
					dcm.findStorageVolumesByFrameIdAndStateAndCapData(sanFrameId,
						StorageVolumeState.AVAILABLE.getId(), 
						sscs.getRaidRedundancyId(), 
						sscs.getConsumableSizeMin(), 
						sscs.getDataRedundancyMax(), 
						sscs.getDataRedundancyMin(), 
						sscs.getPackageRedundancyMax(), 
						sscs.getPackageRedundancyMin(), 
						sscs.getFunctionTypeId());
				
				if (storageVolumeList != null && storageVolumeList.size() > 0)
				{
					Object[] objects = storageVolumeList.toArray();
					// The first element of the returned collection is used; which volume that is
					// follows the iteration order of the finder's collection.
					StorageVolume storageVolume = (StorageVolume)objects[0];
					log.debug("Found matching available storage volume " + storageVolume.getId());
					storageVolumeIdList = storageVolumeIdList + storageVolume.getId() + " ";
					// Mark it reserved in database.
					storageVolume.setState(StorageVolumeState.RESERVED.getId());
					// The RESERVED state is written before the next settings entry is queried for
					// AVAILABLE volumes.
					dcm.updateStorageVolume(storageVolume);
					// Add it to vector for deallocation of storage volumes in case of error
					storageVolumeVector.addElement(storageVolume);
				}
				else
				{
					// could not find a matching storage volume
					log.debug("Could not find matching storage volume for storage cap settings " +
						sscs.getId());
					// Matching goes on after a miss, so the error reports every unmatched settings
					// ID.
					noMatchedSscsList = noMatchedSscsList + " " + sscs.getId();
				}
			}
			if (!noMatchedSscsList.equals(""))
			{
				// release resources
				releaseStorageVolumes(dcm, storageVolumeVector);
				throw new DeploymentException(
					DEErrorCode.COPDEX157EcannotFindMatchingStorageVolumes, 
					noMatchedSscsList);
			}
			// If no settings IDs were given, the loop does not run and an empty string is stored.
			runtimeParameters.setVariableNewValue(STORAGE_VOLUME_ID_LIST, storageVolumeIdList);
		} catch (DataCenterException e) {
			// Data-center errors are rethrown as deployment errors keeping their error code and
			// message parameters.
			throw new DeploymentException(e.getErrorCode(), e.getMessageParameters());
		}
		log.debug("Exit GetStorageVolumes::doIt");
	}

	/**
	 * Builds the settings records in input order, failing on the first ID that has no stored
	 * record.
	 */
	private Vector<SystemStorageCapSettings> getStorageCapSettings(DeploymentEngineUC dcm, String storageCapSettingsIds)
		throws DeploymentException
	{
		Vector<SystemStorageCapSettings> capSettingVector = new Vector<SystemStorageCapSettings>();
		StringTokenizer tokenizer = new StringTokenizer(storageCapSettingsIds);
		while(tokenizer.hasMoreTokens())
		{
			int capSettingsId = stringToInt(tokenizer.nextToken());
			SystemStorageCapSettings capSettings = dcm.findSystemStorageCapSettings(capSettingsId);
			if (capSettings == null)
			{
				throw new DeploymentException(
					DEErrorCode.COPDEX156EcannotFindSystemStorageCapSettings, 
					Integer.toString(capSettingsId));
			}
			capSettingVector.addElement(capSettings);
		}
		return capSettingVector;
	}
	
	/**
	 * Returns each reserved volume to AVAILABLE and persists it, in reservation order.
	 */
	private void releaseStorageVolumes(DeploymentEngineUC dcm, Vector<StorageVolume> storageVolumeVector) 
		throws DataCenterException
	{
		int storageVolumeSize = storageVolumeVector.size();
		for (int i = 0; i < storageVolumeSize; i ++)
		{
			StorageVolume storageVolume = storageVolumeVector.elementAt(i);
			storageVolume.setState(StorageVolumeState.AVAILABLE.getId());
			dcm.updateStorageVolume(storageVolume);
		}
	}
	
	/**
	 * Resolves a class by name for the logger, turning ClassNotFoundException into
	 * NoClassDefFoundError.
	 */
	static Class class$(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

		    public static final String IBM_COPYRIGHT = 
		        "Licensed Materials - Property of Example Systems" + "\n" +

		        "5724-F75" + "\n" +

		        "(C) Copyright Example Systems  2003, 2004, 2005" + "\n" +

		        "All Rights Reserved" + "\n" +

		        "US Government Users Restricted Rights -" +

		        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +

		        "Contract with Example Systems.";

}
