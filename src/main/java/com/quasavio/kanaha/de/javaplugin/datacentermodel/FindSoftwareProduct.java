package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.File;
import com.quasavio.kanaha.datacentermodel.SoftwareProduct;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Writes a software product's install path and name, and its package path when the product has a
 * file.
 */
public class FindSoftwareProduct extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	public static final String SOFTWARE_PRODUCT_ID_PROPNAME = "Software Product ID";
    public static final String INSTALL_PATH_PROPNAME = "Install Path";
    public static final String NAME_PROPNAME = "Name";
    public static final String PACKAGE_PATH_PROPNAME = "Package Path";
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSoftwareProduct()
	throws DeploymentException {
		super();
	}
		
	/**
	 * this is invoked by the framework.  
	 * @param runtimeParameters the parameters into the operation and also used to return the properties
	 * of the requested object.
	 * @throws DeploymentException if there is a problem getting the object from the DCM or the object
	 * could not be found.
	 */
	public void doIt (ParameterStack runtimeParameters) 
	throws DeploymentException {			
		
		// get the arguments to the plugin operation.
		// ID of the product is assumed to be passed in as the Software Product ID, an int (stored as a String in input array)
		int productId =
				stringToInt( runtimeParameters.getVariableNewValue(SOFTWARE_PRODUCT_ID_PROPNAME) );
		
        // get a database connection used to look up the product's file
        Connection context = ConnectionManager.getConnection();

        // The connection is opened before the try so finally can always close it. Commit is
        // reached only after all outputs are set.
        try {
			// get a reference to the data center deployment engine facade
			DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
	        
	        // ask the data center deployment engine facade to return the product
	        // with the supplied Id
	        SoftwareProduct product = dcm.findSoftwareProduct( productId );
	        
	    	runtimeParameters.setVariableNewValue(INSTALL_PATH_PROPNAME, product.getInstallPath() );
	    	runtimeParameters.setVariableNewValue(NAME_PROPNAME, product.getName() );
	    	
	    	// The file is read through the connection opened above. The false argument is passed
	    	// as it stands.
	    	File file = product.getFile( context, false );
	    	
	    	// With no file, "Package Path" is not set by this call and keeps whatever value the
	    	// stack already held.
	    	if ( file != null ) {
	    		runtimeParameters.setVariableNewValue( PACKAGE_PATH_PROPNAME,
	    		                                       file.getPath() );
	    	}

	    	// Ends the transaction on this connection before it is closed.
	    	context.commit();
        } catch ( SQLException e ) {
        	// SQL errors inside the try are rethrown as a data center system exception. The
        	// connection is still closed by finally.
        	throw new DataCenterSystemException( e );
        } finally {
        	// Runs on success and on failure, so the connection is released on every path.
        	ConnectionManager.closeConnection( context );
        }
    }
}
