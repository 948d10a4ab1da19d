/*
 * Collects the ids of every system storage capability settings record tied to the volume container
 * settings id given in the runtime parameters. It publishes them as one space-separated string.
 * Each id found is logged at debug level as it is appended.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.SystemStorageCapSettings;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class FindSanStorageSettings extends BaseDcmDriver {
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Vendor  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Class-level logger, used only for the debug trace in doIt.
	 */
	private static Logger log =
		Logger.getLogger(FindSanStorageSettings.class.getName());

	/**
	 * Name of input parameter containing the volume container settings id
	 */
	public static final String VOLUME_CONTAINER_SETTINGS_ID =
		"Volume Container Settings ID";

	/**
	 * Name of output parameter containing the space separated list of SAN
	 * storage settings ids found for the volume container settings.
	 */
	public static final String SAN_STORAGE_SETTINGS_ID_LIST =
		"San Storage Settings ID List";

	public FindSanStorageSettings() {
		super();
	}

	public void doIt(ParameterStack runtimeParameters)
		throws DeploymentException {

		log.debug("Enter GetStorageVolumes::doIt");

		int vcsId =
			stringToInt(
				runtimeParameters.getVariableNewValue(VOLUME_CONTAINER_SETTINGS_ID));
		// The list starts empty and each id is prefixed with a space, so the result starts with a
		// space. For example, ids 3 and 7 give " 3 7", and no match gives "".
		String sscsIdList = "";

		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		Collection sscsList =
			dcm.findSystemStorageCapSettingsByVolumeContainerSettingsId(vcsId);
		// The collection is raw, so each element is cast to SystemStorageCapSettings.
		Iterator sscsIterator = sscsList.iterator();
		while (sscsIterator.hasNext()) {
			SystemStorageCapSettings sscs =
				(SystemStorageCapSettings) sscsIterator.next();
			log.debug("Found san storage settings " + sscs.getId());

			// String concatenation builds a new string on each pass; the order of ids follows the
			// collection's iteration order.
			sscsIdList = sscsIdList + " " + sscs.getId();
		}

		// The list is written even when no settings were found, in which case the value is the
		// empty string.
		runtimeParameters.setVariableNewValue(SAN_STORAGE_SETTINGS_ID_LIST,
				sscsIdList);

		log.debug("Exit GetStorageVolumes::doIt");

	}

}
