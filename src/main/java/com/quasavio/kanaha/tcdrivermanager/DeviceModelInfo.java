/*
 * Holds the data for one device model, which is a name plus either a category or an existing id
 * depending on the constructor used. Workflow names, DCM properties and an optional property
 * template are added after construction. DatabaseHelper.createDcmObjectPropertiesTemplate reads
 * the template and copies it under a device model id.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.DcmObjectPropertyTemplate;

import java.util.ArrayList;

/**
 * DeviceModelInfo - holds information for a device model.
 *
 */
public class DeviceModelInfo {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + "(C) Copyright IBM Corp.  2003, 2004, 2005\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private String name = null;
	/**
	 * Set only by the name-and-category constructor; the id constructor leaves it null.
	 */
	private String category = null;
	private ArrayList workflowNames = null;
	private ArrayList dcmProperties = null;
	/**
	 * Set only by the id constructor; the category constructor leaves it null.
	 */
	private Integer deviceModelId = null;
	
	private DcmObjectPropertyTemplate template = null;
	
	/**
	 * 
	 * @param name String
	 * @param category String
	 */
	public DeviceModelInfo(String name, String category)
	{
		this.name = name;
		this.category = category;
		workflowNames = new ArrayList();
		dcmProperties = new ArrayList();
	}
    
	/**
	 * 
	 * @param name String
	 * @param id int
	 */
	public DeviceModelInfo(String name, int id)
	{
		this.name = name;
		deviceModelId = new Integer(id);
		
		workflowNames = new ArrayList();
		dcmProperties = new ArrayList();
	}
    
    /**
     * 
     * @param workflowName
     */
    public void addWorkflowName(String workflowName)
    {
    	workflowNames.add(workflowName);
    }
    
    /**
     * 
     * @return String array
     */
    public String[] getWorkflowNames()
    {
    	// The empty typed array makes toArray return a new String[] of the list's size, which
    	// keeps the cast valid; with no names added the result is zero-length.
    	String[] names = new String[0];
    	return (String[])workflowNames.toArray(names);
    }

    /**
     * 
     * @param dcmProperty
     */
    public void addDcmProperty(DcmObjectProperty dcmProperty)
    {
    	dcmProperties.add(dcmProperty);
    }
    
    /**
     * 
     * @return DcmObjectProperty array
     */
    public DcmObjectProperty[] getDcmProperties()
    {
    	// The same typed toArray pattern as getWorkflowNames, giving a new array on each call.
    	DcmObjectProperty[] props = new DcmObjectProperty[0];
    	return (DcmObjectProperty[])dcmProperties.toArray(props);
    }
    
    /**
     * Returns category.
     * @return String
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * Returns name.
     * @return String
     */
    public String getName()
    {
        return name;
    }
	
	/**
	 * Returns device model id.
	 * @return Integer
	 */
	public Integer getDeviceModelId()
	{
		return deviceModelId;
	}

	/**
	 * Returns property template.
	 * @return DcmObjectPropertyTemplate
	 */
	public DcmObjectPropertyTemplate getTemplate()
	{
		// Null until setTemplate is called; createDcmObjectPropertiesTemplate then creates
		// nothing.
		return template;
	}

	public void setTemplate(DcmObjectPropertyTemplate template)
	{
		this.template = template;
	}

}
