/*
 * Reserves one available storage volume in a given storage pool for each storage capability
 * settings ID passed in, and writes the reserved volume IDs back as a space-separated list. doIt
 * reads the pool ID and the settings ID list from the parameter stack. It resolves every settings
 * ID through getStorageCapSettings before touching any volume, then queries and reserves one
 * volume per settings entry. If any entry finds no match, releaseStorageVolumes returns the
 * volumes reserved so far to the available state and the call fails, naming the unmatched settings
 * IDs.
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

public class GetStorageVolumeInStoragePool extends BaseDcmDriver {

	/**
	 * Caches the Class object that class$ resolves, so the logger name is looked up only once.
	 */
	static Class storageSubsystemClass;

	private static Logger log = Logger.getLogger(storageSubsystemClass == null ? (storageSubsystemClass = class$("com.quasavio.kanaha.de.javaplugin.datacentermodel.GetStorageVolumeInStorageSubsystem")).getName(): storageSubsystemClass.getName());

	public static final String STORAGE_POOL_ID = "Storage Pool ID";
	
	public static final String STORAGE_CAP_SETTINGS_ID_LIST = "Storage Capabilities Settings ID List";

	public static final String STORAGE_VOLUME_ID_LIST = "Storage Volume ID List";
	
	public void doIt(ParameterStack runtimeParameters)
			throws DeploymentException {
		log.debug("Enter GetStorageVolumes::doIt");
		// The pool ID is parsed with the inherited stringToInt helper and is boxed into an Integer
		// only for the finder call below.
		int storagePoolId = stringToInt(runtimeParameters.getVariableNewValue(STORAGE_POOL_ID));
		// Settings IDs are separated by whitespace, as split by StringTokenizer's default
		// delimiters in getStorageCapSettings.
		String sscsIdList = runtimeParameters.getVariableNewValue(STORAGE_CAP_SETTINGS_ID_LIST);
		// Both result strings grow by concatenation: each volume ID gets a trailing space and each
		// unmatched settings ID a leading space, so settings "3 7" matching volume 12 for 3 and
		// nothing for 7 give "12 " and " 7".
		String storageVolumeIdList = "";
		String noMatchedSscsList = "";
		try {
			DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
			// Holds each volume reserved in this call, so they can be set back to AVAILABLE if a
			// later settings entry has no match.
			Vector<StorageVolume> storageVolumeVector = new Vector<StorageVolume>();
			// All settings are looked up first, so an unknown settings ID fails the call before
			// any volume state has changed.
			Vector<SystemStorageCapSettings> capSettingVector = getStorageCapSettings(dcm, sscsIdList);
			int capSettingSize = capSettingVector.size();
			for (int i = 0; i < capSettingSize; i ++)
			{
				SystemStorageCapSettings sscs = capSettingVector.elementAt(i);
				log.debug("Find system storage cap settings " + sscs.getId());
				// Only volumes in the AVAILABLE state in this pool whose capability data fits this
				// settings entry are asked for.
				Collection<StorageVolume> storageVolumeList = 
					dcm.findStorageVolumesByStoragePoolAndStateAndCapData(new Integer(storagePoolId),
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
					// The first element of the returned collection is taken; which volume that is
					// depends on the iteration order of the collection the finder returns.
					StorageVolume storageVolume = (StorageVolume)objects[0];
					log.debug("Found matching available storage volume " + storageVolume.getId());
					storageVolumeIdList = storageVolumeIdList + storageVolume.getId() + " ";
					// Mark it as reserved in database.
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
					// The loop keeps going after a miss, so the error lists every unmatched
					// settings ID, not just the first.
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
			// With an empty settings list the loop never runs and an empty string is stored as the
			// result.
			runtimeParameters.setVariableNewValue(STORAGE_VOLUME_ID_LIST, storageVolumeIdList);
		} catch (DataCenterException e) {
			// Data-center errors are rethrown as deployment errors with their own error code and
			// message parameters.
			throw new DeploymentException(e.getErrorCode(), e.getMessageParameters());
		}
		log.debug("Exit GetStorageVolumes::doIt");
	}

	/**
	 * Turns the whitespace-separated ID string into settings records in input order, failing with
	 * the first ID that has no record.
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
	 * Sets each volume reserved so far back to AVAILABLE and persists it, in the order they were
	 * reserved.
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
