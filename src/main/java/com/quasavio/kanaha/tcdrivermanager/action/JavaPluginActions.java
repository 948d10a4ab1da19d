package com.quasavio.kanaha.tcdrivermanager.action;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.tcdrivermanager.DatabaseHelper;
import com.quasavio.kanaha.tcdrivermanager.JavaPluginDescriptor;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

/**
 * Actions to be performed on Java plugins. This class handles all types of java plugins.
 * 
 */
public class JavaPluginActions
    extends AbstractDriverItemActions
{
    /**
     * IBM Copyright notice
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
        + "\n5724-F75"
        + "\n(C) Copyright IBM Corp.  2003, 2004, 2005"
        + "\nAll Rights Reserved"
        + "\nUS Government Users Restricted Rights -Use, duplication or "
        + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Logger for this class
     */
    private static TIOLogger log = TIOLogger.getTIOLogger( JavaPluginActions.class.getName() );

    /**
     * @return the type of the item handled by this instance of the driver item actions
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#getType()
     */
    public String getType()
    {
        return "_java_plugin_";
    }

    /**
     * Installs a java plugin.
     * 
     * @param dbHelper the database helper
     * @param itemDefinition the XML definition or archive to handle.
     * @param parameters parameters for the installation (for some types)
     * @param tcdriver the tc driver where this plugin is installed
     * @return the id of the java plugin read from the definition.
     * @throws TCDriverManagerException
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#install(com.quasavio.kanaha.tcdrivermanager.DatabaseHelper,
     *      java.io.InputStream, java.util.Properties, com.quasavio.kanaha.datacentermodel.TCDriver)
     */
    public String install( DatabaseHelper dbHelper, InputStream itemDefinition, Properties parameters,
        TCDriver tcdriver )
        throws TCDriverManagerException
    {
        try
        {
            // The definition is parsed before any database access, so a malformed descriptor fails
            // here and leaves existing rows untouched.
            JavaPluginDescriptor descriptor = new JavaPluginDescriptor( itemDefinition );

            String javaPluginId = descriptor.getJavaPluginInfo().getId();

            DTOFactory dtos = new DTOFactoryImpl();
            Connection conn = dbHelper.getConnection();
            JavaPluginInfo existingJavaPlugin = dtos.getJavaPluginInfoDto().findByPrimaryKey(
                conn, javaPluginId );
            // An existing plugin is found by the id taken from the definition, not by its name,
            // and its content is never compared with the new definition.
            if ( existingJavaPlugin != null )
            {
                if ( !force )
                {
                    log.info( "Item '" + descriptor.getJavaPluginInfo().getName()
                        + "' was already installed. Skipping installation." );
                    // The id is returned even when installation is skipped, so callers handle an
                    // already-present plugin the same way as a fresh install.
                    return javaPluginId;
                }
                else
                {
                    // This item has been forced for installation
                    // => remove the item

                    // First remove parameters
                    Collection params = dtos.getJavaPluginParameterInfoDto().findByJavaPluginInfoId( conn,
                        javaPluginId );
                    // Parameter rows are deleted before the plugin row, so no parameter is ever
                    // left pointing at a removed plugin id. deletePlugin uses the same order.
                    Iterator paramsIter = params.iterator();
                    while ( paramsIter.hasNext() )
                    {
                        dtos.getJavaPluginParameterInfoDto().delete( conn,
                            ( (JavaPluginParameterInfo) paramsIter.next() ).getId() );
                    }

                    // Now remove plugin descriptor
                    dtos.getJavaPluginInfoDto().delete( conn, existingJavaPlugin.getId() );
                    // From here on, a forced reinstall follows the same insert path as a first
                    // install.
                    log.info( "Item '" + descriptor.getJavaPluginInfo().getName()
                        + "' was deleted for force installation." );
                }
            }

            // now, associate the java plugin to the tcdriver
            descriptor.getJavaPluginInfo().setTcDriverId( tcdriver.getIntegerId() );

            // The plugin info now carries this tcdriver's id, so uninstall can later find it
            // through findByTCDriverId.
            log.info( "Installing item '" + descriptor.getJavaPluginInfo().getName() + "'." );

            // save java plugin info
            dtos.getJavaPluginInfoDto().insert( conn, descriptor.getJavaPluginInfo() );

            // save java plugin parameters info
            for ( int i = 0; i < descriptor.getParameters().length; i++ )
            {
                // Parameters are inserted only after their plugin row. An empty parameter array
                // inserts none.
                dtos.getJavaPluginParameterInfoDto().insert( conn, descriptor.getParameters()[i] );
            }

            return javaPluginId;
        }
        catch ( SQLException e )
        {
            // Every checked failure from parsing or SQL maps to the same error code, keeping the
            // original message and cause.
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
        catch ( JDOMException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
        catch ( SAXException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
        catch ( IOException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
        catch ( ParserConfigurationException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
    }

    /**
     * Uninstalls all java plugin items for the given tcdriver.
     * 
     * @param dbHelper the database helper
     * @param tcdriver the tcdriver
     * @throws TCDriverManagerException
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#uninstall(com.quasavio.kanaha.tcdrivermanager.DatabaseHelper,
     *      com.quasavio.kanaha.datacentermodel.TCDriver)
     */
    public void uninstall( DatabaseHelper dbHelper, TCDriver tcdriver )
        throws TCDriverManagerException
    {
        try
        {
            DTOFactory dtos = new DTOFactoryImpl();
            Connection conn = dbHelper.getConnection();
            // Only plugins linked to this tcdriver's id are removed. An empty result deletes
            // nothing.
            Collection plugins = dtos.getJavaPluginInfoDto().findByTCDriverId( conn, tcdriver.getIntegerId() );
            Iterator pluginsIter = plugins.iterator();
            while ( pluginsIter.hasNext() )
            {
                // If a delete throws, the loop stops and the remaining plugins stay in place.
                deletePlugin( (JavaPluginInfo) pluginsIter.next(), dtos, conn );
            }
        }
        catch ( SQLException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );

        }
    }

    /**
     * Deletes the given plugin and its parameters
     * 
     * @param javaPlugin the java plugin to delete
     * @param dtos the dto factory
     * @param conn the DB connection
     * @throws SQLException
     */
    private void deletePlugin( JavaPluginInfo javaPlugin, DTOFactory dtos, Connection conn )
        throws SQLException
    {
        // delete parameters
        Collection jpParams = dtos.getJavaPluginParameterInfoDto().findByJavaPluginInfoId( conn, javaPlugin.getId() );
        // A plugin's parameters are deleted first, then the plugin itself.
        Iterator jpParamsIter = jpParams.iterator();
        while ( jpParamsIter.hasNext() )
        {
            dtos.getJavaPluginParameterInfoDto().delete( conn,
                ( (JavaPluginParameterInfo) jpParamsIter.next() ).getId() );
        }
        // delete java plugin
        dtos.getJavaPluginInfoDto().delete( conn, javaPlugin.getId() );
    }
}
