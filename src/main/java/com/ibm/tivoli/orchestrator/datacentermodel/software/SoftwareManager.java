package com.ibm.tivoli.orchestrator.datacentermodel.software;

import com.quasavio.kanaha.datacentermodel.BackupHelper;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DCMObjectWorkflowAssoc;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.DcmObjectPropertyValueOption;
import com.quasavio.kanaha.datacentermodel.File;
import com.quasavio.kanaha.datacentermodel.FileHelper;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.Requirement;
import com.quasavio.kanaha.datacentermodel.RequirementValueOption;
import com.quasavio.kanaha.datacentermodel.ServerTemplate;
import com.quasavio.kanaha.datacentermodel.SoftwareApplicationData;
import com.quasavio.kanaha.datacentermodel.SoftwareConfiguration;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallableRequirement;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallation;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallationMechanism;
import com.quasavio.kanaha.datacentermodel.SoftwareInstance;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.SoftwareProduct;
import com.quasavio.kanaha.datacentermodel.SoftwareResource;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceTemplate;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceType;
import com.quasavio.kanaha.datacentermodel.SoftwareStack;
import com.quasavio.kanaha.datacentermodel.SoftwareStackEntry;
import com.quasavio.kanaha.datacentermodel.TemplateParam;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaIllegalArgumentException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SoftwareManager {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public static final String INSTALL_PATH = "install-path";

    public static final String RESOURCE_NAME = "resource-name";

    public static final String SOFTWARE_STATE = "SOFTWARE_STATE";

    public static final String SOFTWARE_RESOURCE_TEMPLATE = "SOFTWARE_RESOURCE_TEMPLATE";

    public static final String SOFTWARE_INSTALLATION_MECHANISM = "SOFTWARE_INSTALLATION_MECHANISM";

    public static final String DEFAULT_SOFTWARE_RESOURCE_TEMPLATE = "DEFAULT_SOFTWARE_RESOURCE_TEMPLATE";

    private static final int REALLY_LOW_PRIORITY=10000;

    private static final String INSTANTIATED_TEMPLATE_PARAM = "INSTANCE_LEVEL";
    
    /**
     * Flattens a stack into its leaf entries, depth first, keeping entry order. An entry whose
     * module id is itself a stack is replaced by that stack's leaves. Each nesting level adds a
     * recursive call and nothing tracks visited stacks, so a stack must not contain itself
     * directly or indirectly.
     */
    public static List collectEntriesForRootStack(Connection conn, int stackId) {

		List result = new ArrayList();
		Collection stackEntries = SoftwareStack.getSoftwareStackEntrys(conn, stackId);
		
		Iterator iterStackEntry = stackEntries.iterator();
		
		while (iterStackEntry.hasNext()) {			
			SoftwareStackEntry stackEntry = (SoftwareStackEntry)iterStackEntry.next();
			int childStackId = stackEntry.getModuleId();
			SoftwareStack childStack = SoftwareStack.findSoftwareStackById(conn,true, childStackId);
			if (childStack==null)
				//this is a leaf
				result.add(stackEntry);
			else
				//not a leaf
				result.addAll(collectEntriesForRootStack(conn, childStackId));
		}
		return result;
	}


    /**
     * Creates the software resources for this installable and its stacks without resource templates.
     * 
     * @param conn
     * @param installableId
     * @param imageStackId - ID of image stack
     * @param deviceId
     * @param pending
     */
    public static void createSoftwareResourcesWithoutSrt(Connection conn, int installableId,
    		 int imageStackId, int deviceId, boolean pending) {
     
    	// No stack with this id means the id is a plain module, which gets a single installation.
    	// A stack gets one installation per leaf entry, using the entry's module, with no parent
    	// resource and the same installable.
    	SoftwareStack imageStack = SoftwareStack.findSoftwareStackById(conn, false, imageStackId);
    	if (imageStack != null) {
    		// collect entries for root stack
    		List entries = collectEntriesForRootStack(conn, imageStackId);
    		// for each, create a software installation object     		
    		Iterator iter = entries.iterator();
    		while(iter.hasNext()) {
    			SoftwareStackEntry entry = (SoftwareStackEntry)iter.next();
    			SoftwareModule module = SoftwareModule.findById(conn,false,entry.getModuleId());
    			SoftwareInstallation.createSoftwareInstallation(conn, null, null, null, 
    					new Integer(module.getId()), deviceId, null, new Integer(installableId), null, pending);
    		}
    	} else {
    		// this is a non-stack image
    		SoftwareInstallation.createSoftwareInstallation(conn, null, null, null,
    				new Integer(imageStackId), deviceId, null, new Integer(installableId), null,  pending); 
    	} 	

    }
    
    
    /**
     * Sets the pending flag on the resource and then on every descendant, parent before children.
     */
    public static void updateResourceFlag(Connection conn, int softwareResourceId, boolean pending){
    	SoftwareResource resource = SoftwareResource.findById(conn,true,softwareResourceId);
    	resource.setPending(pending);
    	resource.update(conn);
    	
    	//recursively set all children
		Collection childrenResources = SoftwareResource.findByParentResource(conn,new Integer(softwareResourceId),true);
		Iterator it = childrenResources.iterator();
		while (it.hasNext()){
			SoftwareResource child = (SoftwareResource) it.next();
			updateResourceFlag(conn,child.getId(),pending);
		}
	}

    public static int cloneDefaultResourceTemplate(Connection conn, int softwareModuleId) throws ObjectNotFoundException{
    	// Throws when the module has no default definition template. Otherwise returns the id of
    	// the instance-level template derived from it.
    	SoftwareResourceTemplate defaultTemplate = SoftwareResourceTemplate.findDefaultDefinitionTemplate(conn, false, new Integer(softwareModuleId));
    	if (defaultTemplate!=null){
    		SoftwareResourceTemplate cloneTemplate = defaultTemplate.getInstanceLevelTemplate(conn);    		
    		return cloneTemplate.getId();
    	} else {
    		throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, 
    				new String[] {DEFAULT_SOFTWARE_RESOURCE_TEMPLATE, String.valueOf(softwareModuleId)});
    	}
    }
    

    
    /**
     * Delete pending software instances that depend on software installation
     * 
     * @param conn
     * @param softwareInstallationId
     * @throws DataCenterException
     */
    public static void deletePendingSoftwareInstances(Connection conn, int softwareInstallationId) throws DataCenterException {
        // Only pending instances are removed; committed instances under the installation are kept.
        Collection softwareInstances = SoftwareInstance.findByParentResource(conn, new Integer(softwareInstallationId));
        Iterator iter = softwareInstances.iterator();
        while (iter.hasNext()) {
            SoftwareInstance element = (SoftwareInstance) iter.next();
            if (element.isPending()) {
                element.delete(conn);
            }
        }
    }
    
    
    /**
     * 
     * @param conn
     * @param resourceTemplate
     * @param parentSoftwareResourceId
     * @param installableId
     * @param softwareModuleId
     * @param deviceId
     * @param pendingResources 
     */
    public static void instantiateTemplate(Connection conn, SoftwareResourceTemplate resourceTemplate,
    		Integer parentSoftwareResourceId, Integer installableId, int softwareModuleId, 
    		int deviceId, boolean pendingResources) {
       
    	instantiateTemplate(conn, null, resourceTemplate, parentSoftwareResourceId, installableId, 
    			softwareModuleId, deviceId,  pendingResources);
    	
    }

    /**
     * 
     * @param conn
     * @param name
     * @param resourceTemplate
     * @param parentSoftwareResourceId
     * @param installableId
     * @param softwareModuleId
     * @param deviceId
     * @param pendingResources 
     */
    public static void instantiateTemplate(Connection conn, String name, SoftwareResourceTemplate resourceTemplate,
    		Integer parentSoftwareResourceId, Integer installableId, int softwareModuleId, 
    		int deviceId, boolean pendingResources) {
       
    	// the template has already been instantiated
    	if(SoftwareResource.findByResourceTemplate(conn, resourceTemplate.getId())!=null)
    		return;
    	
    	// A template that already has a resource was skipped just above, which stops a second call
    	// from duplicating a subtree. A placeholder template yields no resource of its own. Each
    	// child is instantiated as a top-level resource, with no parent and no installable, under
    	// the child's own module id.
    	if (resourceTemplate.getSoftwareResourceType()==SoftwareResourceType.PLACEHOLDER.getId()) {
    		//do this for all entries if it is a stack
    		Collection templates = SoftwareResourceTemplate.findByParentTemplate(conn,false,new Integer(resourceTemplate.getId()));
    		Iterator stackIterator = templates.iterator();
    		while (stackIterator.hasNext()){
    			SoftwareResourceTemplate entryTemplate = (SoftwareResourceTemplate) stackIterator.next();
    			//get module id of the stack entry
    			Integer entryModuleId = entryTemplate.getSoftwareModuleId();
    			instantiateTemplate(conn, entryTemplate, null, null,
    					entryModuleId.intValue(), deviceId,  pendingResources);
    		}
    		return;
    	}
    	
    	// Otherwise one resource is created, and its kind follows the template's resource type.
    	// Unknown types become a plain SoftwareResource.
    	SoftwareResource resource = null;
    	
        // create nested resource as per the resource type
        int typeId = resourceTemplate.getSoftwareResourceType();
        if (typeId == SoftwareResourceType.INSTALLATION.getId()) {
        	 // Only installations get an install-path file and backup systems.
        	 resource = SoftwareInstallation.createSoftwareInstallation(conn, null, name,
                    null, new Integer(softwareModuleId), deviceId, parentSoftwareResourceId, installableId, new Integer(resourceTemplate.getId()), pendingResources);
        	 //Add useful attributes
        	 updateResourceInstallPath(conn, resourceTemplate, resource);
        	 
        } else if (typeId == SoftwareResourceType.INSTANCE.getId()) {
        	resource = SoftwareInstance.createSoftwareInstance(conn, null, name,
        			null, new Integer(softwareModuleId), deviceId, parentSoftwareResourceId, new Integer(resourceTemplate.getId()), pendingResources);
        } else if (typeId == SoftwareResourceType.CONFIGURATION.getId()) {
        	resource = SoftwareConfiguration.createSoftwareConfiguration(conn, null,
                    name, null, new Integer(softwareModuleId), deviceId, parentSoftwareResourceId, new Integer(resourceTemplate.getId()), pendingResources);
        } else if (typeId == SoftwareResourceType.APPLICATION_DATA.getId()) {
        	resource = SoftwareApplicationData.createSoftwareApplicationData(conn, null, name,
                    null, new Integer(softwareModuleId), deviceId, parentSoftwareResourceId, new Integer(resourceTemplate.getId()), pendingResources);
        } else {
        	resource = SoftwareResource.createSoftwareResource(conn, null, name, null,
                    new Integer(softwareModuleId), deviceId, parentSoftwareResourceId, new Integer(resourceTemplate.getId()), null, null, null, pendingResources);
        }
        
        if (resource!=null){
        	SoftwareModule module = SoftwareModule.findById(conn,false,softwareModuleId);
        	//takes resource name from the template if it is not received as a parameter
        	if (name==null){
        		// An explicit name is kept as given. Otherwise the template's resource-name
        		// parameter wins, then the module name. With neither, the resource keeps the name
        		// it was created with.
        		TemplateParam resourceNameParam = resourceTemplate.getParam(conn,false, RESOURCE_NAME);
        		
	        	if (resourceNameParam!=null && resourceNameParam.getValueEx(conn)!=null){
	        		resource.setName(resourceNameParam.getValueEx(conn));
	        		resource.update(conn);
	        	} else if (module!=null){
	        		resource.setName(module.getName());
	        		resource.update(conn);
	        	}
        	}
        	
        	// Using locale from installable if existing else from SoftwareModule
        	if(installableId != null) {
        		// Locale comes from the installable when it has one, else from the module.
        		// Resources created for placeholder children have no installable, so they always
        		// take the module locale.
        		SoftwareProduct installable = SoftwareProduct.findById(conn,installableId);
        		resource.setLocale(installable.getLocale() != null ? installable.getLocale() : module.getLocale());
        	}
        	else
        		resource.setLocale(module.getLocale());
        	
        	// Saves the locale before the device model, backups and files are attached to the
        	// stored resource.
        	resource.update(conn);
        	
        	//if software is available set affinity between the resource and the software
	    	// for cloning support
	        updateResourceDeviceModel(conn, resourceTemplate, resource);

	        if (typeId == SoftwareResourceType.INSTALLATION.getId()) {
	        	// create backup systems based on resource template
	        	BackupHelper.createBackupSystems(conn, (SoftwareInstallation)resource);
	        }
	        
	        BackupHelper.createBackupResources(conn, resource);
	        FileHelper.createFiles(conn, resource);
	        
	        //get children and iterate to templates
	        Integer parentResourceTemplateId = new Integer(resourceTemplate.getId());
	        // Children are created after the parent so they can record its id as their parent.
	        // They inherit this call's installable and module id, not the module id on the child
	        // template.
	        Collection children = SoftwareResourceTemplate.findByParentTemplate(conn,false,parentResourceTemplateId);
	        Iterator it = children.iterator();
	        while (it.hasNext()){
	        	SoftwareResourceTemplate childTemplate = (SoftwareResourceTemplate) it.next();
	        	instantiateTemplate(conn, childTemplate, new Integer(resource.getId()), installableId,  softwareModuleId, deviceId, pendingResources);
	        }
        }
    }

	/**
	 * The template's own device model wins, and the module's is used only when the template has
	 * none. With neither, the resource's device model is left as it is. The resource id is looked
	 * up as a DcmObject id.
	 */
	public static void updateResourceDeviceModel(Connection conn, SoftwareResourceTemplate srt, SoftwareResource resource) {
		//if software is available set affinity between the resource and the software device model
    	// for cloning support
		
		// Use the resourceDeviceModel attribute on the template.
		// If resourceDM is null, use the software module DM
		
		Integer deviceModelId = srt.getResourceDeviceModelId();
		
		if (deviceModelId==null)
		{
			SoftwareModule module = SoftwareModule.findById(conn, false, srt.getSoftwareModuleId());
			deviceModelId = module.getDeviceModelId();
		}

		if (deviceModelId != null) {
			DcmObject dcmObject = DcmObject.findDcmObjectById(conn,true,resource.getId());
			dcmObject.setDeviceModelId(deviceModelId);
			dcmObject.update(conn);
		}
	}

	/**
	 * Sets the installation path for the resource on the basis of attributes present in the resource template 
	 * 
	 * @param conn
	 * @param srt
	 * @param resource
	 */
	public static void updateResourceInstallPath(Connection conn, SoftwareResourceTemplate srt,
			SoftwareResource resource) {
		// Stored as a File named install-path attached to the resource. Nothing is created when
		// the parameter is missing or its value is null.
		TemplateParam installPathParam = srt.getParam(conn,false, INSTALL_PATH);
		
		if (installPathParam!=null && installPathParam.getValueEx(conn)!=null){	
			
			File.createFile(conn, null, INSTALL_PATH, null, new Integer(resource.getId()),installPathParam.getValueEx(conn),INSTALL_PATH,null,null,null);
		}
	}


//	 -------------------------------------------------------------------------
    //               THIS SECTION ADRESSES FUNCTION REQUIREMENTS
	// -------------------------------------------------------------------------
	
	/**
	 * Obtains the id for the OS installed on the destination server provided.
	 * @param conn Database Connection Object
	 * @param deviceId Server that is image destination.
	 * @return The id for the OS installed on the destination server provided.
	 */
	public static Integer getOperatingSystemInstalledOnDeviceId(
			Connection conn, int deviceId ) {
		
		
		// Returns null when the device has no installed OS.
		ManagedSystem managedSystem = ManagedSystem.findManagedSystemById(conn,deviceId);
		SoftwareModule installedOs = managedSystem.getInstalledOs(conn);
		
		if(installedOs != null)
		    return installedOs.getIntegerId();
		else
		    return null;
    }
	
	
	/**
     * Obtains the version for the operating system installed on the destination server
     * provided.
     * @param conn Database Connection Object
     * @param deviceId Server that is image destination.
     * @return The version of the operating system installed on the destination server
     * provided.
     * @throws DataCenterException
     */
    public static String getOperatingSystemVersionInstalledOnDeviceId
    									( Connection conn, int deviceId )
																throws DataCenterException {
    	
	    // This lookup and the two below return null when no OS is installed, rather than throwing.
	    Integer softwareModuleId = getOperatingSystemInstalledOnDeviceId(conn, deviceId);
	    if (softwareModuleId!=null) {
	        SoftwareModule softwareModule = SoftwareModule.findById( conn, false, softwareModuleId);
	        return softwareModule.getOSVersion(conn);
	    } else {
	        return null;
	    }
	}
	
	/**
     * Obtains the service pack of the operating system installed on the destination server provided.
     * @param conn Database Connection Object
     * @param deviceId Server that is image destination.
     * @return The service pack of the operating system of the destination server provided.
     * @throws DataCenterException
     */
    public static String getOperatingSystemServicePackInstalledOnDeviceId
    							( Connection conn, int deviceId )
																throws DataCenterException {
  
	    Integer softwareModuleId = getOperatingSystemInstalledOnDeviceId(conn, deviceId);
	    if (softwareModuleId!=null) {
	        SoftwareModule softwareModule = SoftwareModule.findById(conn, false, softwareModuleId);
	        return softwareModule.getOSServicePack(conn);
	    } else {
	        return null;
	    }
	}
	
	/**
     * Gets the operating system family installed on the destination server provided.
     * @param conn Database Connection Object
     * @param deviceId Server that is image destination.
     * @return The operating system family that the image destination server uses.
     * @throws DataCenterException
     */
    public static String getOperatingSystemFamilyInstalledOnDeviceId
   																( Connection conn, int deviceId )
																	throws DataCenterException {
     
		Integer softwareModuleId = getOperatingSystemInstalledOnDeviceId(conn, deviceId);
	    if (softwareModuleId!=null) {
	        SoftwareModule softwareModule = SoftwareModule.findById(conn, false, softwareModuleId);
	        return softwareModule.getOSFamily(conn);
	    } else {
	        return null;
	    }
	}


    /**
     * Functional requirements are checked without the extra capabilities; only the installation
     * check sees them. When the functional check fails, installation requirements are not
     * evaluated.
     */
    public static boolean validateModuleRequirements(Connection conn, int softwareModuleId, int softwareInstallableId, int deviceId, boolean ignoreFunctionalRequirements, Collection additionalCapabilities) {
    	return (ignoreFunctionalRequirements || validateFunctionalRequirements(conn, softwareModuleId, deviceId, null))  &&
    		validateInstallationRequirements(conn, softwareInstallableId, deviceId, additionalCapabilities); 
    }
    
    public static boolean validateFunctionalRequirements(Connection conn, int softwareModuleId, int deviceId, Collection additionalCapabilities) {
    	return RequirementsValidator.getInstance().areFunctionalRequirementsSatisfied(conn, softwareModuleId, deviceId, additionalCapabilities);
    }

    public static boolean validateInstallationRequirements(Connection conn, int installableId, int deviceId, Collection additionalCapabilities) {
    	return RequirementsValidator.getInstance().areInstallRequirementsSatisfied(conn, installableId, deviceId, additionalCapabilities);
    }

    /**
     * With an installable, that installable is validated for the module. With none,
     * softwareModuleId is read as a stack id and its entries are checked one by one. Each entry
     * module's capabilities are added to additionalCapabilities, so entries checked later see the
     * capabilities of those checked before. A collection passed in by the caller is added to.
     */
    public static boolean validateRequirements(Connection conn, int softwareModuleId, Integer softwareInstallableId, int deviceId, boolean ignoreFunctionalRequirements, Collection additionalCapabilities) throws ObjectNotFoundException {
    	if (softwareInstallableId!=null) {
    		return validateModuleRequirements(conn, softwareModuleId, softwareInstallableId.intValue(), deviceId, ignoreFunctionalRequirements, additionalCapabilities);
    	} else {
    		Collection softwareStackEntries = SoftwareStack.getSoftwareStackEntrys(conn, softwareModuleId);
    		
    		Iterator it = softwareStackEntries.iterator();
    			
    		while (it.hasNext()) {
    			SoftwareStackEntry entry = (SoftwareStackEntry)it.next();
    			
    			if (additionalCapabilities == null)
    				additionalCapabilities = new ArrayList();
    			SoftwareModule module = SoftwareModule.findById(conn,false,entry.getModuleId());
        		Collection moduleCapabilities = module.getCapabilities(conn);
        		
        		if (!moduleCapabilities.isEmpty())
        			additionalCapabilities.addAll(moduleCapabilities);
        		
    			Integer installationMechanismId = entry.getInstallationMechanismId();
    			// An entry with no fixed mechanism gets the first one that validates for this
    			// device. If none validates, selectSoftwareInstallationMechanismId throws. A
    			// failing entry makes the whole stack fail; otherwise later entries are checked.
    			if (installationMechanismId == null) {
    				int softwareInstallationMechanism = SoftwareManager.selectSoftwareInstallationMechanismId( conn, module.getId(), deviceId, ignoreFunctionalRequirements );
		    		SoftwareInstallationMechanism installationMechanism = SoftwareInstallationMechanism.findByMechanismId(conn, softwareInstallationMechanism);
		    		
		    		Integer installableId = installationMechanism.getProductId();
		    		
	    			if (!validateRequirements(conn, module.getId(), installableId, deviceId, ignoreFunctionalRequirements, additionalCapabilities))
	    				return false;
    			} else {
    				// A fixed mechanism id that no longer exists throws rather than failing
    				// validation.
    				SoftwareInstallationMechanism installationMechanism = SoftwareInstallationMechanism.findByMechanismId(conn, installationMechanismId);
    				if (installationMechanism == null)
    					throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[]{"softwareInstallationMechanism", String.valueOf(installationMechanismId.intValue())});
    			    		
		    		if (installationMechanism.getProductId() != null) {
//		    			The mechanism specifies an installable
		    			if (!SoftwareManager.validateModuleRequirements(conn, module.getId(), installationMechanism.getProductId().intValue(), deviceId, ignoreFunctionalRequirements, additionalCapabilities))
		    				return false;
		    		} else {
//		    			The mechanism specifies stack
		    			if (!validateRequirements(conn, module.getId(), null, deviceId, ignoreFunctionalRequirements, additionalCapabilities))
		    				return false;
		    		}
    			}
    		}
    		return true;
   		
    	}
    }

    /**
     * Returns the installable of the first mechanism, in the order findByModuleId gives, that
     * passes installation requirements and, unless ignored, functional requirements. Returns -1
     * when none does. Mechanisms without an installable are never chosen. The functional check
     * depends only on module and device, so it gives the same answer for every mechanism.
     */
    public static int selectSoftwareInstallableId(Connection conn, int softwareModuleId, int deviceId, boolean ignoreFunctionalValidation) {
    	Collection installationMechanisms = SoftwareInstallationMechanism.findByModuleId(conn, softwareModuleId);
    	Iterator it = installationMechanisms.iterator();
    	
    	while (it.hasNext()) {    		
    		SoftwareInstallationMechanism installationMechanism = (SoftwareInstallationMechanism)it.next();

    		Integer softwareInstallableId = installationMechanism.getProductId();
    		if (softwareInstallableId!=null) {    	
    			if (!SoftwareManager.validateInstallationRequirements(conn, softwareInstallableId.intValue(), deviceId,null))
    				continue;
			
    			if (ignoreFunctionalValidation)
    				return softwareInstallableId.intValue();    			
    			
    			if (SoftwareManager.validateFunctionalRequirements(conn, softwareModuleId, deviceId,null))
    				return softwareInstallableId.intValue();
    	      }    		
        }
    	return -1;
    }
    
    
    
    /**
     * Like selectSoftwareInstallableId, but returns the mechanism id and also accepts stack
     * mechanisms by validating the module as a stack. Throws instead of returning -1. Calls back
     * into validateRequirements, which may call here again for nested stack entries.
     */
    public static int selectSoftwareInstallationMechanismId(Connection conn, int softwareModuleId, int deviceId, boolean ignoreFunctionalValidation) throws ObjectNotFoundException {
    	Collection installationMechanisms = SoftwareInstallationMechanism.findByModuleId(conn, softwareModuleId);
    	Iterator it = installationMechanisms.iterator();
    	
    	while (it.hasNext()) {
    		
    		SoftwareInstallationMechanism installationMechanism = (SoftwareInstallationMechanism)it.next();
    		Integer softwareInstallableId = installationMechanism.getProductId();
    		
    		if (softwareInstallableId!=null) {
    			if (SoftwareManager.validateInstallationRequirements(conn, softwareInstallableId.intValue(), deviceId,null) &&
    					(ignoreFunctionalValidation || SoftwareManager.validateFunctionalRequirements(conn, softwareModuleId, deviceId,null))) {
    				return installationMechanism.getMechanismId();
    			}
    		} else {
    			if (SoftwareManager.validateRequirements(conn, softwareModuleId, null, deviceId, ignoreFunctionalValidation,null)) {
    				return installationMechanism.getMechanismId();
				}
    		}
    	}
    	throw new ObjectNotFoundException(ErrorCode.COPCOM491EcannotValidateSoftwareInstallable);
  	
    }

    
    
	public static int selectSoftwareInstallable(Connection conn, int softwareModuleId, int deviceId, boolean ignoreFunctionalValidation) throws ObjectNotFoundException {
   		int installableId = selectSoftwareInstallableId(conn, softwareModuleId, deviceId, ignoreFunctionalValidation);
    	
   		// Turns the -1 "nothing found" result into an exception.
   		if (installableId > -1) {
    		return installableId;
		}
    		
    	throw new ObjectNotFoundException(ErrorCode.COPCOM491EcannotValidateSoftwareInstallable);
    }
    
    /**
     * Creates the software resources for this software image and its stacks with resource templates.
     * 
     * @param conn
     * @param installableId - ID of installable whose resource we want to instantiate
     * @param moduleId - ID of the software module or image stack
     * @param deviceId
     * @param softwareResourceTemplateId - ID of resource template that defines resource instance
     * @param pending
     */
    public static void createSoftwareResources(Connection conn, int installableId, int moduleId, int deviceId,Integer softwareResourceTemplateId, boolean pending) {
     
    	// With no template id, or an id that finds nothing, moduleId is passed on as an image
    	// stack id.
    	SoftwareResourceTemplate resourceTemplate = null;
    	if (softwareResourceTemplateId!=null)
    	resourceTemplate = SoftwareResourceTemplate.findById(conn, false, softwareResourceTemplateId);
    	
    	if (resourceTemplate!=null) {    		
    		instantiateTemplate(conn, resourceTemplate, 
    				null, 
    				new Integer(installableId), moduleId, deviceId, pending);
    	} else {    		
    		createSoftwareResourcesWithoutSrt(conn, installableId, moduleId, deviceId, pending);
    	}     	
    }
    
    /**
     *
     * @param conn
     * @param srcImageId Source Image Id
     * @param destImageId Destination Image Id
     * @throws ObjectNotFoundException
     */
    public static void copySourceImageReqsToDestImage( Connection conn, int srcImageId, int destImageId ) throws ObjectNotFoundException{
		
		//get a list of all requirements for this software image.
		Collection requirements = SoftwareInstallableRequirement.findBySoftwareInstallableId( conn, srcImageId );

		//iterate over the requirements and create copies for this software image.
		Iterator iterator = requirements.iterator();

		// Each requirement is copied into a new Requirement with its own value options, so the
		// destination never shares a requirement object with the source. Later edits to one do not
		// touch the other.
		while ( iterator.hasNext() ) {

			/* 	For each requirement determine 
				*	If the requirement has any values associated with it.
				*
				*	Create a new instance of requirement for this image.
				*		If there are any new values for this requirement add them...			
				*
			*/

			//find the requirement for this image requirement.
			SoftwareInstallableRequirement requirement = (SoftwareInstallableRequirement) iterator.next();		

			int requirement_id = requirement.getRequirementId();

			Requirement req = Requirement.findById( conn, requirement_id );			
			
			//Create an array from the value options collection of the req.
			String[] valueOptions = new String[ req.getValueOptions().size() ];
			
			for( int i = 0; i < valueOptions.length ; i++ ){
			    valueOptions[i]=(String)req.getValueOptions().get(i);
			}
			
			//Now create a complete copy of this requirement, by creating a new instance of it.
			Requirement newReq = Requirement.createRequirement( conn, req.getName(), req.getRequirementType(), valueOptions, req.isHosting(), req.isAcceptNonExisting(), req.getEnforcement() );
			
			//See if there are any actual values associated with the current requirement.
			Collection reqValues = RequirementValueOption.findByRequirement( conn, req.getId());

			Iterator reqValuesIterator = reqValues.iterator();
		
			while ( reqValuesIterator.hasNext() ) {	

				RequirementValueOption reqVO = (RequirementValueOption)reqValuesIterator.next();

				RequirementValueOption.create( conn, newReq.getId(), reqVO.getOptionValue() );

			}

			//Now associate the newly created requirement with the destination image.
			SoftwareInstallableRequirement.create(conn,destImageId, newReq.getId() );

		}
	}
    
    /**
     * Copy all the properties from the source image to the new image
     *
     * @param conn Database Connection Instance.
     * @param srcImageId Source Image Id
     * @param destImageId Destination Image Id
    */
	public static void copySourceImagePropertiesToDestImage( Connection conn, int srcImageId, int destImageId ){

        Collection srcImageProperties = DcmObjectProperty.getProperties( conn, srcImageId );
	
			    Iterator srcImagePropertiesIterator = srcImageProperties.iterator();

			    while( srcImagePropertiesIterator.hasNext() ){

				    DcmObjectProperty property = (DcmObjectProperty)srcImagePropertiesIterator.next();	
				
				    // createProperty only takes component, key and value. The new property is read
				    // back by key, destination and component to copy the remaining fields.
				    DcmObjectProperty.createProperty(conn, property.getComponent().getId(), destImageId, 
										    property.getKey(), property.getValue());

					//we need to update some additional fields.
					DcmObjectProperty newProperty = DcmObjectProperty.getProperty(conn, property.getKey(), destImageId, property.getComponent().getId());

					newProperty.setDeviceDriverName(property.getDeviceDriverName());
					newProperty.setDefaultValue(property.getDefaultValue());
					newProperty.setDescription(property.getDescription());

					newProperty.update( conn );

					//Now create a copy of all values for this property in the intended destination image.
					Collection values = DcmObjectPropertyValueOption.findByPropertyId(conn , false, property.getId() );

					Iterator valuesIterator = values.iterator();

					while( valuesIterator.hasNext() ){

						DcmObjectPropertyValueOption value = (DcmObjectPropertyValueOption)valuesIterator.next();

						// Value options are read from the source property id and attached to the
						// new property id.
						DcmObjectPropertyValueOption.createDcmObjectPropertyValueOption(conn, newProperty.getId(), value.getValue(), value.isDefaultValue());

					}
			}
	}

	/**
     * Replicates the workflows that are associated with the source image to the new image.
     *
     * @param conn Database connection instance.
     * @param srcImageId Source Image Id
     * @param destImageId Destination Image Id
     */
    public static void copySourceImageWorkflowsToDestImage( Connection conn, int srcImageId, int destImageId ){
		
		//Replicate all workflow associations if any for the source image to the target image.
        Collection wfToImageAssocs = DcmObject.getDCMObjectWorkflowAssociations( conn, srcImageId );

		Iterator wfToImageAssocsIterator = wfToImageAssocs.iterator();

		while( wfToImageAssocsIterator.hasNext() ){
			DCMObjectWorkflowAssoc wfToImageAssoc = (DCMObjectWorkflowAssoc)wfToImageAssocsIterator.next(); 
			// Only the workflow name is carried over.
			DCMObjectWorkflowAssoc.createDCMObjectWorkflowAssoc( conn, destImageId, wfToImageAssoc.getWorkflowName() );
		} 
	}

    /**
     * Determines if this ManagedSystem can be a destination for the installable.
     * This goes through the hardware requirements associated with the installable. 
     * Note that is also checks non-functional requirements. 
     * But it does not check functional requirements.
     * 
     * @param conn
     * @param checkOptionalRequirements boolean If set to true, it checks the optional req as well.
     * @return boolean.
     */
	public static boolean areInstallableHardwareRequirementsSatisfied( Connection conn, int installableId, int destinationDeviceId,
				boolean checkOptionalRequirements ) {

		//find out if this ManagedSystem has all the requirements to run the installable.
		Requirement[] requirements = null;

		//get a list of all requirements for this software installable.
		Collection sirs = SoftwareInstallableRequirement.findBySoftwareInstallableId( conn, installableId );

		requirements = new Requirement[sirs.size()];

		Iterator iterator = sirs.iterator();

		int counter = 0;

		while (iterator.hasNext()) {
			//find the requirement for this software installable requirement.
			SoftwareInstallableRequirement sir = (SoftwareInstallableRequirement) iterator
					.next();
			int requirementId = sir.getRequirementId();
			Requirement requirement = Requirement.findById(conn, requirementId);
			
			requirements[counter] = requirement;
			counter++;
		}
		//The number of NICs is not checked; pass an arbitrary value.
		int noOfNics = 0;
		ManagedSystem destinationDevice = ManagedSystem.findManagedSystemById(conn,destinationDeviceId);
		return destinationDevice.areRequirementsSatisfied(conn, requirements, noOfNics, checkOptionalRequirements);
		
		
	}
	
    public static String getTemplateParamValueByName( Connection conn, String name ) throws ObjectNotFoundException {
    	// Throws when no parameter has that name. A parameter that is found can still yield a null
    	// value.
    	TemplateParam p = TemplateParam.findByQualifiedName(conn, false, name);
    	if(p==null) {
    		throw new ObjectNotFoundException(ErrorCode.COPCOM350ETemplateParam_NotFound, name);
    	}
    	return p.getValueEx( conn );
    }
	
    public static String getTemplateParamValueById( Connection conn, int templateParamId ) throws ObjectNotFoundException {
    	// Same rule as above, looked up by id instead of qualified name.
    	TemplateParam p = TemplateParam.findById(conn, false, templateParamId);
    	if(p==null) {
    		throw new ObjectNotFoundException(ErrorCode.COPCOM350ETemplateParam_NotFound, 
    		        Integer.toString(templateParamId));
    	}
    	return p.getValueEx( conn );
    }

	/**
	 * Returns the id of the first software module associated with the
	 * server template of the given cluster, or null if there is none.
	 *  
	 * @return Integer
	 * @throws ObjectNotFoundException
	 */
	public static Integer getStackIdForCluster(Connection conn, int clusterId) throws ObjectNotFoundException {
	    Cluster cluster = Cluster.findById(conn, clusterId);
	    if(cluster==null) {
	        throw new ObjectNotFoundException(ErrorCode.COPCOM058EdcmCluster_NotFound, 
	                Integer.toString(clusterId));
	    }
		ServerTemplate st = cluster.getAssociatedServerTemplate(conn);
		if(st!=null) {
			// Only the first associated module is returned, in the order the server template
			// gives. Returns null when the cluster has no server template or it has no modules.
			SoftwareModule [] softwareModules = st.getAssociatedSoftwareModules( conn, false);
			if( softwareModules!=null && softwareModules.length!=0 ) { 
		    	return softwareModules[0].getIntegerId();
		    }
		}
	    return null;
	}

	/**
	 * Function to associate a SoftwareResource Objects to the Orchestration DcmObject 
	 * purpose is to define the SoftwareServices or SoftwareResources 
	 * 
	 * @param installableId     - The SoftwareInstallable that contains name, module and other metadata
	 * @param deviceId          - The device for which the SoftwareResource is required
	 * @param pending
	 */
	public static void createSoftwareResource(Connection conn, int installableId, int deviceId, boolean pending ){
		//Will query for SoftwareModule from the SoftwareInstallable
		SoftwareModule module = SoftwareProduct.getSoftwareModule(conn, installableId);
		int moduleId = -1;
		
		if ( module != null ) {
			moduleId = module.getId();
		}else {
		    throw new KanahaIllegalArgumentException(ErrorCode.COPCOM088EdcmSoftwareProduct_NotFound, ""+installableId);
		}

		// More than one definition template is rejected, with the same error code as a missing
		// product. Exactly one is copied to instance level before instantiating, so the definition
		// template itself is not instantiated here. None gives a bare installation.
		Collection resourceTemplates = SoftwareResourceTemplate.findAllDefinitionTemplates(conn, false, new Integer(moduleId));
		
		if(resourceTemplates.size() > 1)
		    throw new KanahaIllegalArgumentException(ErrorCode.COPCOM088EdcmSoftwareProduct_NotFound, ""+installableId);
		else if(!resourceTemplates.isEmpty()) {
			SoftwareResourceTemplate resourceTemplate = 
				(SoftwareResourceTemplate)resourceTemplates.iterator().next();
			SoftwareResourceTemplate cloneResourceTemplate = resourceTemplate.getInstanceLevelTemplate(conn);
			instantiateTemplate(conn,cloneResourceTemplate,null,
				new Integer(installableId),moduleId,deviceId, pending);
			
		}else {
//			 creates a software resource for the installable as a software installation
			 SoftwareInstallation.createSoftwareInstallation(conn,null,null,null,new Integer(moduleId),deviceId,
					 null,new Integer(installableId),null,pending);		
		}

	}
	
	/**
	 * Function to associate a SoftwareResource Object to the Orchestration DcmObject
	 * above to a different DcmObject
	 * 
	 * @param installableId     - The SoftwareInstallable that contains name, module and other metadata
	 * @param softwareResourceTemplateId - The resource template to instantiate
	 * @param parentResourceId  - Id of the parent resource
	 * @param deviceId          - The device for which the SoftwareResource is required
	 * @param pending
	 */
	public static void createSoftwareResources(Connection conn, int installableId,int softwareResourceTemplateId, Integer parentResourceId, int deviceId, boolean pending ){
		SoftwareModule module = SoftwareProduct.getSoftwareModule(conn, installableId);
		int moduleId = -1;
		
		if ( module != null ) {
			moduleId = module.getId();
		}else {
		    throw new KanahaIllegalArgumentException(ErrorCode.COPCOM088EdcmSoftwareProduct_NotFound, ""+installableId);
		}
		
		// Unlike the overload above, the given template is instantiated as is, under the given
		// parent. A missing template gives a bare installation with no parent.
		SoftwareResourceTemplate resourceTemplate = SoftwareResourceTemplate.findById(conn, false, softwareResourceTemplateId);
		
		if(resourceTemplate != null) {
			instantiateTemplate(conn,resourceTemplate,parentResourceId,
				new Integer(installableId),moduleId,deviceId, pending);
			
		}else {
//			 creates a software resource for the installable as a software installation
			 SoftwareInstallation.createSoftwareInstallation(conn,null,null,null,new Integer(moduleId),deviceId,
					 null,new Integer(installableId),null,pending);		
		}

	}
	
	/**
	 * Will retrieve an instance level software resource template Id for the give application
	 * parameters. 
	 * 
	 * @param softwareResourceTemplateId - id of the software resource template (non instance)
	 * @param conn - connection that adapters use
	 * @param softwareModuleId - identifies the software module or image that we are interested
	 * @return an instance level software resource 
	 */
	public static int getInstanceLevelSrtId(Integer softwareResourceTemplateId, Connection conn, 
			int softwareModuleId) throws ObjectNotFoundException {
		// Returns the id of a template that carries the INSTANCE_LEVEL marker at its root and
		// nowhere below it. A null id falls back to the module's default definition template. An
		// unknown id throws.
		int templateId;
		
		if( softwareResourceTemplateId==null){
			//apply default template
			templateId = cloneDefaultResourceTemplate(conn, softwareModuleId);
			
		} else {

			SoftwareResourceTemplate template = SoftwareResourceTemplate.findById(conn, true, softwareResourceTemplateId);
			
			if (template!=null){
				SoftwareResource resource = SoftwareResource.findByResourceTemplate(conn, softwareResourceTemplateId);			
				
				TemplateParam instantiateP = template.getParam(conn,false,INSTANTIATED_TEMPLATE_PARAM);
				
				// A template without the marker that was never instantiated, or only into a
				// pending resource, is turned into an instance-level template. Otherwise a full
				// copy is made, so resources already built from the template keep it unchanged.
				if ( instantiateP==null && (resource == null || resource.isPending()) ) {
					//template it is not instance level, 
					//clone template if it has never been instantiated or used pending but not committed
					//existing resources will not be modified
					SoftwareResourceTemplate cloneTemplate =
								template.getInstanceLevelTemplate(conn);
					templateId = cloneTemplate.getId();
				} else {
					//template is instance level or it has been instantiated
					//clone it to allow to have a separate SRT for desired state
					//recursively clones children
					SoftwareResourceTemplate clonedTemplate = template.clone(conn);
					templateId = clonedTemplate.getId();
					
				}
				
			} else {
				throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, 
					new String[] {SOFTWARE_RESOURCE_TEMPLATE, String.valueOf(softwareResourceTemplateId)});
				
			} 
		}
		
		// Both branches leave only an id, so the template is reloaded. Any marker already on it or
		// its children is cleared before the root is marked again, so only the root says it is
		// instance level.
		SoftwareResourceTemplate srt = SoftwareResourceTemplate.findById(conn, true, templateId);
		//clean from instantiated parameters including unfinished instances
		recursivellyCleanInstanceFlags(conn, srt);
		srt.createTemplateParam(conn,INSTANTIATED_TEMPLATE_PARAM,String.valueOf(true),false);
		
		return  templateId;
	}

	/**
	 * Does nothing for null. Otherwise removes the INSTANCE_LEVEL marker from the template and all
	 * its descendants.
	 */
	private static void recursivellyCleanInstanceFlags(Connection conn, SoftwareResourceTemplate srt ) {
		if (srt!=null) {
			TemplateParam param = srt.getParam(conn, true, INSTANTIATED_TEMPLATE_PARAM);		
			if (param!=null)
				param.delete(conn);
			
			Collection childrenTemplates = srt.getChildrenTemplates(conn, true);
			Iterator iterator = childrenTemplates.iterator();
			while (iterator.hasNext()) {
				SoftwareResourceTemplate template = (SoftwareResourceTemplate) iterator.next();
				recursivellyCleanInstanceFlags(conn, template);				
			}			
		}
	}


	/**
	 * Will update observed state for the given resource
	 * @param conn
	 * @param softwareResourceId
	 * @param state
	 */
	public static void updateResourceStatus(Connection conn,
			int softwareResourceId, String state) {
		// A missing resource is ignored silently.
		SoftwareResource resource = SoftwareResource.findById(conn,true,softwareResourceId);
		if (resource!=null){
			resource.setObservedState(state);
			resource.update(conn);
		}
	}

	/**
		 * Finds software modules that satisfy requirements stated for this module
		 * 
		 * @param conn
		 * @param hostedModule
		 * @return the modules that satisfy the hosting requirements of hostedModule
		 */
		public static SoftwareModule[] getHostingCandidateModules(Connection conn,
				SoftwareModule hostedModule) {
			List candidates = new ArrayList();
			
			// Every module is tested, the hosted module included. Returns an empty array when none
			// qualify.
			Collection allModules = SoftwareModule.findAll(conn);
			
			Requirement [] hostingRequirements = hostedModule.getHostingRequirements(conn);
			
			Iterator iterator = allModules.iterator();
			while(iterator.hasNext()) {
				SoftwareModule module = (SoftwareModule)iterator.next();
				if( (module.areHostingRequirementsSatisfied(hostingRequirements, conn)))
					candidates.add(module);
				}
			
			return (SoftwareModule[])candidates.toArray(new SoftwareModule[candidates.size()]);

		}

	/**
	 * Moves an installable-backed mechanism into the module's priority order, just ahead of the
	 * first mechanism whose installable it supersedes. That mechanism and every later
	 * installable-backed mechanism shift down by one. An unknown mechanism id throws. A mechanism
	 * without an installable leaves all priorities unchanged.
	 */
	public static void recalculateInstallMechanismPriority(Connection conn, int softwareModuleId, int installMechanismId) throws ObjectNotFoundException {
		Stack downgradedMechanisms = new Stack();
		
		SoftwareInstallationMechanism instMech = SoftwareInstallationMechanism.findByMechanismId(conn, installMechanismId);
		
		if (instMech==null) {
			throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] {SOFTWARE_INSTALLATION_MECHANISM, String.valueOf(installMechanismId)});
		}
				
			
		// Only mechanisms that name an installable take part. Stack mechanisms keep their
		// priorities and are never pushed.
		if (instMech.getProductId() != null) {
			boolean foundInsertPlace=false;
			SoftwareProduct installable = SoftwareProduct.findById(conn, instMech.getProductId());
			
			// Get a list of installation mechanisms for this module
	    	Collection installationMechanisms = SoftwareModule.getInstallationMechanisms(conn, softwareModuleId);
	    	
	    	//for each iterate through entries by priority, get priority and start 
	    	//add the one being inserted with appropriate priority
	    	//then add entries with priority higher than the inserted one
	    	Iterator iterator = installationMechanisms.iterator();
	    	
	    	while (iterator.hasNext()) {
				SoftwareInstallationMechanism mechanism = (SoftwareInstallationMechanism) iterator.next();
				
				Integer productId = mechanism.getProductId();
				if (productId!=null){

					SoftwareProduct mechInstallable = SoftwareProduct.findById(conn, productId);

					
					// Once the insert place is found it stays found, so every later
					// installable-backed mechanism is pushed too, whether or not it is superseded.
					if(!foundInsertPlace && installable.supersedesRequirements(conn,mechInstallable)) {
						foundInsertPlace=true;	
					}
										
					//above place to insert the mechanism, will downgrade priorities
					if(foundInsertPlace) {
						downgradedMechanisms.push(mechanism);
					}
				}	
				


	    	}
	    	

	    	

	 
		// Popping shifts the last mechanism first, so with consecutive priorities each one moves
		// onto a priority that was just vacated. Example: mechanisms listed at priorities 1, 2, 3
		// with the insert place at 2 become 4, then 3, and the inserted mechanism takes 2. If
		// nothing is superseded the stack is empty and the inserted mechanism keeps its priority.
		while (!downgradedMechanisms.empty()) {
			SoftwareInstallationMechanism mech = (SoftwareInstallationMechanism) downgradedMechanisms.pop();
			int oldPriority = mech.getPriority();
			//increment priority of this without any complaint
			mech.setPriority(oldPriority+1);
			mech.update(conn);
			
			// The last pop is the insert place itself, so the inserted mechanism takes over that
			// old priority.
			if (downgradedMechanisms.empty()){
				instMech.setPriority(oldPriority);
				instMech.update(conn);
			}
		}
	}
		
	}

}
