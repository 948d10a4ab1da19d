/*
 * Forwards requests to allocate or release licenses for a host system to a license broker proxy
 * chosen from the data-center model. Each public method checks its ids and loads the model
 * entities it needs, through the DAO factory or through static finders on the model classes. It
 * then reads the broker's JNDI name as a class name, builds that class with its no-argument
 * constructor, and calls a method on it by name through Evaluator, passing a boxed argument array.
 * Any exception raised inside those steps goes through logAndRethrow, which logs it and rethrows
 * it as a LicenseManagementException, KanahaSystemException or EJBException.
 */
package com.quasavio.ejb.licensemanagement;

import com.quasavio.kanaha.datacentermodel.LicenseAllocation;
import com.quasavio.kanaha.datacentermodel.LicenseBroker;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallation;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.SoftwareProduct;
import com.quasavio.kanaha.datacentermodel.SoftwareResource;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceTemplate;
import com.quasavio.kanaha.datacentermodel.SoftwareStackEntry;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.util.Evaluator;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.EJBException;
import javax.ejb.SessionContext;

public class LicenseAllocationImpl {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n0000-000\n(C) Copyright Example Vendor Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	/*
	 * logging
	 */
	private TIOLogger log = TIOLogger.getTIOLogger(LicenseAllocationImpl.class);

	/**
	 * Source of the DAOs used by the five-argument allocate and by the stack-entry lookup; the
	 * other methods use static finders instead.
	 */
	private DAOFactory daoFactory = null;
	private SessionContext sessionContext = null;

	public LicenseAllocationImpl(DAOFactory daos, SessionContext sessionContext){
		this.daoFactory = daos;
		this.sessionContext = sessionContext;

	}
	/**
	 * Allocates numberOfLicenses licenses of a product on a host through the broker given by id. A
	 * count of zero or any null id returns silently without touching the database. A negative
	 * count is not rejected here and is passed on to the broker unchanged.
	 */
	public void allocate(Connection conn, int numberOfLicenses, Integer licenseBrokerId, Integer softwareProductId, Integer hostSystemId, boolean forInstall) throws LicenseManagementException{
		if (numberOfLicenses == 0)
			return;
		//All should have values
		if (licenseBrokerId == null || softwareProductId == null || hostSystemId == null) {
			return;
		}
		try {
		//Obtain the LicenseBroker entity so that we can extract the JNDI name for the LicenseBroker session bean
		LicenseBroker licenseBroker = daoFactory.getLicenseBrokerDao().findByBrokerId(conn, licenseBrokerId);
		// All three lookups must succeed before any broker is contacted, so a missing broker,
		// product or host ends the call with a LicenseManagementException carrying that id. The
		// product and host entities are loaded only for this check and are not passed on.
		if(licenseBroker == null) {
			throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + licenseBrokerId);
		}
		//Obtain the entity for the software product
		SoftwareProduct sp = daoFactory.getSoftwareProductDao().findByProductId(conn, softwareProductId);
		if(sp == null) {
			throw new LicenseManagementException(ErrorCode.COPJEE019EccSoftwareProductwasnotfoundforid_, " " + softwareProductId);
		}
		//Obtain the host system for which the license has to be acquired
		ManagedSystem host =  daoFactory.getManagedSystemDao().findByPrimaryKey(conn, hostSystemId);
		if (host == null){
			throw new LicenseManagementException(ErrorCode.COPJEE015EccHostSystemwasnotfoundforid_, " " + hostSystemId);
		}
		
		//The JNDI name holds the class name of the broker proxy; instantiate it and invoke it reflectively.
		String ejbLicenseBrokerProxyName = licenseBroker.getJndiName();
		Object methodReceiver = null;
		// The JNDI name is used as a fully qualified class name, so a ClassNotFoundException,
		// InstantiationException or IllegalAccessException here falls through to logAndRethrow and
		// becomes an EJBException.
		methodReceiver = Class.forName(ejbLicenseBrokerProxyName).newInstance();
		// The order must match the proxy's allocate signature: count, broker id, product id, host
		// id, install flag. The values are boxed because the call is made reflectively.
		Object[] args = {new Integer(numberOfLicenses), licenseBrokerId, softwareProductId, hostSystemId, new Boolean(forInstall)};
		Evaluator.eval(methodReceiver, LicenseBrokerInterface.ALLOCATE_METHOD_NAME, args, null);
		} catch (Exception ex) {
			logAndRethrow(ex, log);
		}

	}
	
	
	/**
	 * Allocates a single license for a product on a host, taking the broker from the definition
	 * template of the product's software module instead of from a parameter. A null id returns at
	 * once; a module with no definition template, or a template with no broker id, also returns
	 * without allocating.
	 */
	public void allocate(Connection conn, Integer softwareProductId, Integer hostSystemId, boolean forInstall) throws LicenseManagementException {
		try {
		if ( softwareProductId == null || hostSystemId == null) {
			return;
		}
		
		SoftwareModule module = SoftwareProduct.getSoftwareModule(conn, softwareProductId);
		if (module == null) {
			throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + softwareProductId);
		}

		// find template
		Collection resourceTemplates = SoftwareResourceTemplate.findAllDefinitionTemplates(conn,false, new Integer(module.getId()));
		// At most one definition template per module is accepted; two or more raise an exception
		// carrying the module id rather than one of them being picked.
		if (resourceTemplates.size() > 1){
			// should never have this many
			throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + module.getId());
		}
		if (resourceTemplates.isEmpty()) {
			// no template is specified, nothing to allocate
			return;
		}
		else {
			SoftwareResourceTemplate resourceTemplate = (SoftwareResourceTemplate) resourceTemplates.iterator().next();
			if (resourceTemplate.getBrokerId() != null) {
				LicenseBroker licenseBroker = resourceTemplate.getLicenseBroker(conn);
				if (licenseBroker == null) {
					throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + resourceTemplate.getBrokerId());
				}
				String ejbLicenseBrokerProxyName = licenseBroker.getJndiName();
				Object methodReceiver = null;
				methodReceiver = Class.forName(ejbLicenseBrokerProxyName).newInstance();
				// The count is fixed at 1, and the broker id comes from the loaded broker entity
				// rather than from the template.
				Object[] args = {new Integer(1), new Integer(licenseBroker.getBrokerId()), softwareProductId, hostSystemId, new Boolean(forInstall)};
				Evaluator.eval(methodReceiver, LicenseBrokerInterface.ALLOCATE_METHOD_NAME, args, null);
			}
		}
		} catch (Exception ex) {
			logAndRethrow(ex, log);
		}

	}
	
	
	/**
	 * Follows the same flow as the single-license allocate, but starts from a known resource
	 * template id. It calls the proxy's allocateByTemplate with the template id in the slot where
	 * allocate takes the product id.
	 */
	public void allocateByTemplate(Connection conn, Integer softwareResourceTemplateId, Integer hostSystemId, boolean forInstall) throws LicenseManagementException {
		try {
			if (softwareResourceTemplateId == null || hostSystemId == null) {
				return;
			}

			SoftwareResourceTemplate resourceTemplate = SoftwareResourceTemplate.findById(conn, false, softwareResourceTemplateId);
			// A template without a broker id needs no license, so the method ends without
			// contacting any broker.
			if (resourceTemplate.getBrokerId() != null) {
				LicenseBroker licenseBroker = resourceTemplate.getLicenseBroker(conn);
				if (licenseBroker == null) {
					throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + resourceTemplate.getBrokerId());
				}
				String ejbLicenseBrokerProxyName = licenseBroker.getJndiName();
				Object methodReceiver = null;
				methodReceiver = Class.forName(ejbLicenseBrokerProxyName).newInstance();
				Object[] args = {new Integer(1),
						new Integer(licenseBroker.getBrokerId()),
						softwareResourceTemplateId,
						hostSystemId,
						new Boolean(forInstall)};
				Evaluator.eval(methodReceiver, LicenseBrokerInterface.ALLOCATE_BY_TEMPLATE_METHOD_NAME, args, null);
			} 
		} catch (Exception ex) {
			logAndRethrow(ex, log);
		}

	}

	
	/**
	 * Releases the license held by a product's installation on a host, using the broker recorded
	 * on the existing allocation rather than one from a template.
	 */
	public void deallocate(Connection conn, Integer softwareProductId, Integer hostSystemId, boolean forUninstall) throws LicenseManagementException{
		LicenseAllocation licenseAllocation = null;
		LicenseBroker licenseBroker = null;
		try {

			if (softwareProductId == null || hostSystemId == null) {
				return;
			}
			
			// first, locate the installation
			Collection softwareInstallations = SoftwareInstallation.findByManagedSystemIdAndInstallableId(conn, hostSystemId, softwareProductId);
			// The host and product pair must map to exactly one installation; zero matches and
			// several matches both raise the product-not-found error.
			if (softwareInstallations.size() != 1) {
				//software product was not found
				throw new LicenseManagementException(ErrorCode.COPJEE019EccSoftwareProductwasnotfoundforid_, " " + softwareProductId);
			}
			
			SoftwareInstallation installation = (SoftwareInstallation) softwareInstallations.iterator().next();

			// locate the license allocation
			licenseAllocation = SoftwareResource.getLicenseAllocation(conn, installation.getId());
			if(licenseAllocation == null) {
				// no licences allocated. Total success.
				return;
			}
			// find the host system entity if possible
			ManagedSystem host =  ManagedSystem.findManagedSystemById(conn, hostSystemId);
			if (host == null){
				//Host system was not found
				throw new LicenseManagementException(ErrorCode.COPJEE015EccHostSystemwasnotfoundforid_, " " + hostSystemId);
			}
			SoftwareProduct sp = SoftwareProduct.findById(conn, softwareProductId);
			if(sp == null) {
				//Software product was not found
				throw new LicenseManagementException(ErrorCode.COPJEE019EccSoftwareProductwasnotfoundforid_, " " + softwareProductId);
			}
			
			// get the licence broker
			licenseBroker = LicenseBroker.findById(conn, licenseAllocation.getBrokerId());
			if(licenseBroker == null) {
				// we did get an id from the database...
				// we should not get here
				throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + licenseAllocation.getBrokerId());
			}
			
			//The JNDI name holds the class name of the broker proxy; instantiate it and invoke it reflectively.
			String ejbLicenseBrokerProxyName = licenseBroker.getJndiName();
			Object methodReceiver = null;
			methodReceiver = Class.forName(ejbLicenseBrokerProxyName).newInstance();
			// Only the product id, host id and uninstall flag are passed on; the allocation and
			// broker id found above are not.
			Object[] args = {softwareProductId, hostSystemId, new Boolean(forUninstall)};
			Evaluator.eval(methodReceiver, LicenseBrokerInterface.DEALLOCATE_METHOD_NAME, args, null);
		} catch (Exception ex) {
		logAndRethrow(ex, log);
		}
 


	}
	
	
	/**
	 * Releases the allocation attached to one software resource, without the installation lookup
	 * and host and product checks that deallocate performs. A null id or a resource with no
	 * allocation returns quietly.
	 */
	public void deallocateByResource(Connection conn, Integer softwareResourceId, boolean forUninstall) throws LicenseManagementException{
		LicenseAllocation licenseAllocation = null;
		LicenseBroker licenseBroker = null;
		try {
			if (softwareResourceId == null) {
				return;
			}

			licenseAllocation = SoftwareResource.getLicenseAllocation(conn, softwareResourceId);

			if(licenseAllocation == null) {
				// no licences allocated. Total success.
				return;
			}
			
			
			
			// get the licence broker
			licenseBroker = LicenseBroker.findById(conn, licenseAllocation.getBrokerId());
			if(licenseBroker == null) {
				// we did get an id from the database...
				// we should not get here
				throw new LicenseManagementException(ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, " " + licenseAllocation.getBrokerId());
			}
			
			//The JNDI name holds the class name of the broker proxy; instantiate it and invoke it reflectively.
			String ejbLicenseBrokerProxyName = licenseBroker.getJndiName();
			Object methodReceiver = null;
			methodReceiver = Class.forName(ejbLicenseBrokerProxyName).newInstance();
			// Arguments for the proxy's deallocateByResource, in order: resource id, then
			// uninstall flag.
			Object[] args = {softwareResourceId, new Boolean(forUninstall)};
			Evaluator.eval(methodReceiver, LicenseBrokerInterface.DEALLOCATE_BY_RESOURCE_METHOD_NAME, args, null);
		} catch (Exception ex) {
			logAndRethrow(ex, log);
		}
	}

	
	
	/**
	 * Scans the entries of the given stack in iteration order and returns the first one whose
	 * module id does not resolve to a software stack. It returns null for an empty stack or when
	 * every entry is itself a stack.
	 */
	private SoftwareStackEntry findStackEntryForSoftwareProduct(Connection conn, int stackId, int softwareProductId) throws SQLException {
		Collection stackEntries = daoFactory.getSoftwareStackEntryDao().findByStackId(conn, stackId);
		Iterator iterStackEntry = stackEntries.iterator();
		while(iterStackEntry.hasNext()) {
			SoftwareStackEntry stackEntry = (SoftwareStackEntry) iterStackEntry.next();
			int childStackId = stackEntry.getModuleId();
			if (daoFactory.getSoftwareStackDao().findByPrimaryKey(conn, childStackId) == null) {
				// not a nested stack, so this entry holds the module itself
				return stackEntry;
			}
			findStackEntryForSoftwareProduct(conn, childStackId, softwareProductId);
		}
		return null;
	}


	/**
	 * Logs any failure from the methods above and then turns it into one of three types.
	 * LicenseManagementException and KanahaSystemException pass through unchanged, an existing
	 * EJBException is rethrown as is, and anything else is wrapped in a new EJBException.
	 */
	protected void logAndRethrow(Exception ex, TIOLogger log) throws LicenseManagementException {
		if (ex instanceof LicenseManagementException){
			LicenseManagementException kEx = (LicenseManagementException) ex;
			log.errorMessage(kEx);
			throw kEx;
		} else
		if ((ex instanceof InvocationTargetException) ) {
			InvocationTargetException invocationTargetException = (InvocationTargetException)ex;
			Throwable targetException = invocationTargetException.getTargetException();
			// A null target means no underlying cause was recorded, so the wrapper's own message
			// is used instead.
			if (null != targetException) {
				if (targetException instanceof LicenseManagementException){ 
					log.errorMessage(ErrorCode.COPJEE105EunexpectedKanahaException,invocationTargetException.getMessage(),invocationTargetException);
					LicenseManagementException kEx = (LicenseManagementException)targetException;
					log.errorMessage(kEx);
					throw kEx;
				}
				log.errorMessage(ErrorCode.COPJEE105EunexpectedKanahaException,targetException.getMessage(),invocationTargetException);
				throw new EJBException(targetException.getMessage(),invocationTargetException);
			}
			log.errorMessage(ErrorCode.COPJEE105EunexpectedKanahaException,invocationTargetException.getMessage(),invocationTargetException);
			throw new EJBException(invocationTargetException.getMessage(),invocationTargetException);
		} else
		if (ex instanceof KanahaSystemException){
			KanahaSystemException kEx = (KanahaSystemException) ex;
			log.errorMessage(kEx);
			throw kEx; 
		} else
		if (ex instanceof EJBException) {
			log.errorMessage(ErrorCode.COPJEE105EunexpectedKanahaException, ex.getMessage(), ex);
			throw (EJBException)ex;
		}
		else {
			log.errorMessage(ErrorCode.COPJEE105EunexpectedKanahaException, ex.getMessage(), ex);
			throw new EJBException(ex.getMessage(),ex);
		}
	}
}
