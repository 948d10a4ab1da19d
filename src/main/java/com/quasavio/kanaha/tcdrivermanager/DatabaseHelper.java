/*
 * Keeps one database connection, opened at construction, and runs data-center-model reads and
 * writes through it. These cover device models and their categories, property templates, workflow
 * and software-template links, and TC driver records with their version property. Each data-access
 * method wraps DataCenterSystemException, and in one case any exception, in
 * TCDriverManagerException with the same DCM SQL error code. None of these methods commits by
 * itself, so a caller runs a series of operations on the helper, then calls commit or rollback,
 * and calls closeConnection last because every operation needs the open connection.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.datacentermodel.accesscontrol.AccessControlManager;
import com.quasavio.kanaha.datacentermodel.CommonUC;
import com.quasavio.kanaha.datacentermodel.DCMObjectWorkflowAssoc;
import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.DcmObjectPropertyTemplate;
import com.quasavio.kanaha.datacentermodel.DeviceModel;
import com.quasavio.kanaha.datacentermodel.DeviceModelCategory;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceTemplate;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.datacentermodel.TemplateProperty;
import com.quasavio.kanaha.datacentermodel.TemplatePropertyValue;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DatabaseHelper
{
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + "(C) Copyright IBM Corp.  2003, 2004, 2005\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static Logger log = Logger.getLogger(DatabaseHelper.class.getName());
	/**
	 * Set by the constructor and set back to null by closeConnection; every method passes it to
	 * the data-center-model calls.
	 */
	private Connection conn = null;

	public DatabaseHelper()
	{
		conn = ConnectionManager.getConnection();
	}

	public void closeConnection()
	{
		// A second close, or finalize after an explicit close, returns here without touching the
		// connection manager.
		if (conn == null)	return;

		try
		{
			ConnectionManager.closeConnection(conn);
		}
		finally
		{
			// Cleared in finally, so if closing throws, later calls still see null and do not try
			// to close the same connection again.
			conn = null;
		}
	}

	public void commit() throws TCDriverManagerException
	{
		try
		{
			// Makes durable every change made through conn since the last commit or rollback.
			conn.commit();
		}
		catch (SQLException e)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, e);
		}
	}
	
	public void rollback() throws TCDriverManagerException
	{
		try
		{
			conn.rollback();
		}
		catch (SQLException e)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, e);
		}
	}
	
	/**
	 * A null or empty categoryName leaves categoryId at 0. Otherwise the category is looked up by
	 * name and created when absent, and its id is used either way. A non-null deviceModelId
	 * creates the model with that id; a null one lets createDeviceModel choose. Example: ("M",
	 * "Switch", 7) with no "Switch" category creates that category, say id 12, then model "M" in
	 * category 12 linked to driver 7, and returns the new model's id.
	 */
	public int createDeviceModel(Integer deviceModelId, String name, String categoryName, int tcDriverId) throws TCDriverManagerException
	{
		try
		{
			DeviceModel deviceModel;
			int categoryId = 0;
			if(categoryName != null && categoryName.length() > 0)
			{
				DeviceModelCategory dmCategory = DeviceModelCategory.findByName(conn, categoryName);
				if(dmCategory == null)
				{
					dmCategory = DeviceModelCategory.createDeviceModelCategory(conn, categoryName, null);
					categoryId = dmCategory.getId();
				}
				else
				{
					categoryId = dmCategory.getId();
				}
			}
			if(deviceModelId == null)
			{
				deviceModel = DeviceModel.createDeviceModel(conn, name, categoryId);
			}
			else
			{
				deviceModel = DeviceModel.createDeviceModel(conn, deviceModelId.intValue(), name, categoryId);
			}
			// The driver id is not a createDeviceModel argument, so it is set afterwards and
			// written by the update call below.
			deviceModel.setTcDriverId(new Integer(tcDriverId));
			deviceModel.update(conn);
			int createdDeviceModelId = deviceModel.getId();
			return createdDeviceModelId;
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	public int findDeviceModelId(String name) throws TCDriverManagerException
	{
		try
		{
			DeviceModel deviceModel = DeviceModel.findByName(conn, name);
			// -1 is the sentinel for no model with this name; real ids are returned otherwise.
			if(deviceModel == null)
			{
				return -1;
			}
			return deviceModel.getId();
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	public DeviceModel findDeviceModel(String name) throws TCDriverManagerException
	{
		try
		{
			return DeviceModel.findByName(conn, name);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	public DeviceModel findDeviceModel(int deviceModelId) throws TCDriverManagerException
	{
		try
		{
			return DeviceModel.findById(conn, deviceModelId);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	public String[] findAllDeviceModelNames() throws TCDriverManagerException
	{
		try
		{
			Collection deviceModels = DeviceModel.findAll(conn);
			// The array is sized from the collection, so every slot is filled by the loop; an
			// empty table gives a zero-length array.
			String[] deviceModelNames = new String[deviceModels.size()];
			
			int i = 0;
			for(Iterator iter = deviceModels.iterator(); iter.hasNext(); )
			{
				DeviceModel element = (DeviceModel)iter.next();
				deviceModelNames[i++] = element.getName();
			}
			// Sorted by natural String order, so callers receive names alphabetically regardless
			// of query order.
			Arrays.sort(deviceModelNames);
			return deviceModelNames; 
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	/**
	 * @param deviceModelId
	 */
	public void deleteDeviceModel(int deviceModelId) throws TCDriverManagerException
	{
		try
		{
			// Access-domain membership for the id is removed before the model row itself is
			// deleted.
			AccessControlManager.deleteAccessDomainMembership(conn, deviceModelId);
			DeviceModel.delete(conn, deviceModelId);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	/**
	 * @param deviceModelId
	 */
	public void dissociateDeviceModelWithDcmObject(int deviceModelId) throws TCDriverManagerException
	{
		try
		{
			log.debug("Find all dcm object entries for deviceModelId " + deviceModelId);  //$NON-NLS-1$
            
			// Every DCM object that references this model gets its device model reference cleared
			// and is updated one by one; the objects themselves are kept.
			Collection dcmCollection = DeviceModel.getDcmObjects(conn, deviceModelId);
			Iterator iter = dcmCollection.iterator();
			while(iter.hasNext())
			{
				DcmObject dcmobject = (DcmObject) iter.next();
				log.debug("dcmObject id: " + dcmobject.getId());  //$NON-NLS-1$
				dcmobject.setDeviceModelId(null);
				dcmobject.update(conn);			
			}
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}


	}
	
	/**
	 * Copies the in-memory template from dmInfo into the database under deviceModelId, with the
	 * template first, then each property and then each property's values. Children are linked to
	 * the ids of the newly created rows, not to the ids of the in-memory objects. Nothing happens
	 * when dmInfo has no template. This method declares no TCDriverManagerException.
	 */
	void createDcmObjectPropertiesTemplate(DeviceModelInfo dmInfo, int deviceModelId)
	{
		DcmObjectPropertyTemplate templateTemp = dmInfo.getTemplate();
		
		if(templateTemp != null)
		{
			DcmObjectPropertyTemplate template = DcmObjectPropertyTemplate.createDcmObjectPropertyTemplate(conn, templateTemp.getName(), templateTemp.getDescription(), new Integer(deviceModelId));
			TemplateProperty tp, tpTemp;
			
			Iterator tpIterator = templateTemp.getTemplateProperties().iterator();
			while(tpIterator.hasNext())
			{
				tpTemp = (TemplateProperty)tpIterator.next();
				
				tp = TemplateProperty.createTemplateProperty(conn, tpTemp.getName(), tpTemp.getDescription(), new Integer(template.getId()));
			
				TemplatePropertyValue tpvTemp;
				Iterator tpvIterator = tpTemp.getTemplatePropertyValues().iterator();
				while(tpvIterator.hasNext())
				{
					tpvTemp = (TemplatePropertyValue)tpvIterator.next();
					TemplatePropertyValue.createTemplatePropertyValue(conn, tpvTemp.getValue(), tpvTemp.isDefaultValue(), new Integer(tp.getId()));
				}
			}
		}
	}

    private void createDcmObjectWorkflow(int dcmObjectId, String workflowName) throws TCDriverManagerException
    {
        try
        {
            DCMObjectWorkflowAssoc.createDCMObjectWorkflowAssoc(conn, dcmObjectId, workflowName);
        }	
        catch (DataCenterSystemException sql)
        {
            // The cause is cast to SQLException and passed with the connection to the
            // data-center-model formatSQLException before wrapping, so the thrown error carries
            // that result rather than the raw DataCenterSystemException.
            SQLException sqle = com.quasavio.kanaha.datacentermodel.util.DatabaseHelper.formatSQLException(conn, (SQLException)sql.getCause());
            
            throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sqle);
        }
    }
    
	public void deleteTcDriverProperty(TCDriver tcDriver) throws TCDriverManagerException
	{
		try
		{
			// Removes the properties stored under the KANAHA component for the driver's object,
			// which include the tcdriver-version property written by createTcDriver.
			DcmObjectProperty.delete(conn, KanahaComponent.KANAHA.getId(), tcDriver.getId());
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	

	/**
	 * @param dcmObjectId
	 * @param workflowName
	 */
	public void associateWorkflowWithDeviceModel(int dcmObjectId, String workflowName) throws TCDriverManagerException
	{
		createDcmObjectWorkflow(dcmObjectId, workflowName);

	}

   /**
     * @param dcmObjectId
     */
	public void unassociateWorkflowsFromDeviceModel(int dcmObjectId) throws TCDriverManagerException
	{
	    try
	    {
	        // This deletion goes through a CommonUC from UCFactory and is not handed this helper's
	        // connection. Any exception from it is wrapped, not only DataCenterSystemException.
	        CommonUC uc = UCFactory.newCommonUC();
	        
	        uc.deleteDcmObjectWorkflowsByObjectId(dcmObjectId);
	    }	
	    catch (Exception sql)
	    	{
	        throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
	    }
	}
	
	public void disassociateSoftwareResourceTemplatesFromDeviceModel(int dcmObjectId)
	{
	    // Each software resource template found for this device model id has its resource device
	    // model reference cleared and is updated. No exception is caught here.
	    Collection softwareResourceTemplates = SoftwareResourceTemplate.findByResourceDeviceModel(conn, true, new Integer(dcmObjectId));
	    for (Iterator it = softwareResourceTemplates.iterator(); it.hasNext();)
	    {
	        SoftwareResourceTemplate srt = (SoftwareResourceTemplate) it.next();
	        srt.setResourceDeviceModelId(null);
	        srt.update(conn);
	    }
	}
	
	public Collection findInstalledTcDrivers()
        throws TCDriverManagerException
    {
		Collection installedTcDrivers = null;
        try
        {
            // The version shown for each driver is the record's own version, else the
            // tcdriver-version property stored under KANAHA, else the placeholder "???".
            installedTcDrivers = TCDriver.findAll(conn, true); 
            
            for(Iterator iter = installedTcDrivers.iterator(); iter.hasNext();)
			{
				TCDriver tcDriver = (TCDriver)iter.next();
				
				String version = tcDriver.getVersion();
				if(version == null)
                {
                    version = DcmObject.getProperty(conn, KanahaComponent.KANAHA.getId(), tcDriver.getId(), "tcdriver-version");
                }
				if(version == null)
                {
                    version = "???"; //$NON-NLS-1$
                }
				
				// Only the in-memory objects are changed, because no update is called, and the
				// returned collection is the same one loaded here.
				tcDriver.setVersion(version);
			}
        }
        catch (DataCenterSystemException sql)
        {
            throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
        }
        
        return installedTcDrivers;
    }
	
	public TCDriver createTcDriver(String name, String descriptor, String version)
	throws TCDriverManagerException
	{
		try
		{
			TCDriver tcd = TCDriver.create(conn, name, descriptor, version);
			
			// The version is also stored as a tcdriver-version property, which
			// findInstalledTcDrivers reads when the record's own version is null.
			DcmObjectProperty.createProperty(conn, KanahaComponent.KANAHA.getId(), tcd.getId(), "tcdriver-version", tcd.getVersion());
			
			return tcd;
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	public void updateTcDriver(TCDriver tcdriver)
	throws TCDriverManagerException
	{
		try
		{
			tcdriver.update(conn);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	/**
	 * @param dcmObjectId
	 * @param component
	 * @param key
	 * @param value
	 */
	public void createDcmProperty(int dcmObjectId, final KanahaComponent component, String key, String value)
	throws TCDriverManagerException
	{
		try
		{
			DcmObjectProperty.createProperty(conn, component.getId(), dcmObjectId, key, value);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	/**
	 * @param dcmObjectId
	 */
	public void deleteDcmProperties(int dcmObjectId) throws TCDriverManagerException
	{
		try
		{
			// This overload takes no component id, unlike deleteTcDriverProperty, which passes the
			// KANAHA component's id.
			DcmObjectProperty.delete(conn, dcmObjectId);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
	}
	
	public void deleteDcmObjectPropertiesTemplate(int deviceModelId) throws TCDriverManagerException
	{
		try
		{
			// A single template is fetched for the model; when none exists nothing is deleted and
			// no error is raised.
			DcmObjectPropertyTemplate template = DeviceModel.getDcmObjectPropertyTemplates( conn, true, new Integer(deviceModelId));
			
			if(template != null)
			{
				template.delete(conn);
			}
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}
		
	}

	public void deleteTcDriver(TCDriver tcDriver) throws TCDriverManagerException
	{
		try
		{
			// Removes the driver's component properties first, then its access-domain membership,
			// and the driver record last.
			DcmObjectProperty.delete(conn, KanahaComponent.KANAHA.getId(), tcDriver.getId());
			AccessControlManager.deleteAccessDomainMembership(conn, tcDriver.getId());
			tcDriver.delete(conn);
		}
		catch (DataCenterSystemException sql)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, sql);
		}	
	}
	
	public TCDriver getTcDriver(String name)
	throws TCDriverManagerException
	{
		TCDriver tcDriver = null;
		
		try
		{
			tcDriver = TCDriver.findByName(conn, true, name);
		}
		catch (DataCenterSystemException e)
		{
			throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, e);
		}
		
		return tcDriver;
	}
	
	public Connection getConnection()
	{
		// Lets callers run other data-center-model calls on this same connection, so their changes
		// commit or roll back together with the helper's.
		return conn;
	}

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {
        // Closes the connection when the helper is garbage-collected without closeConnection;
        // after an explicit close the null check makes this a no-op.
        try
        {
            closeConnection();
        }
        finally
        {
            super.finalize();
        }
    }
}
