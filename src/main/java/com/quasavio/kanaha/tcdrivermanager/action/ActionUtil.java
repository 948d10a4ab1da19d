package com.quasavio.kanaha.tcdrivermanager.action;

import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerImpl;
import com.quasavio.kanaha.tcdrivermanager.TCPropertyHelper;
import com.quasavio.kanaha.util.PathHelper;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ActionUtil {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n" +
    "5724-F75\n"+
    "(C) Copyright ExampleSoft  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -"+
    "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"+
    " Contract with ExampleSoft.";

    private static TIOLogger log = TIOLogger.getTIOLogger(ActionUtil.class);

    public static final String DRIVER_ACTIONS = "actions";
    /**
     * Filled by the first successful getDriverActions call; a failed load leaves it null so the
     * next call reads the file again.
     */
    private static Map driverActions = null;

    /**
     * Returns a collection of driver actions which will process the driver items.
     *
     * @return DriverItemActions collection
     * @throws TCDriverManagerException
     */
    public static Map getDriverActions() throws TCDriverManagerException {

        // The configuration file is read once; later calls return the same map and so the same
        // action instances.
        if (driverActions != null) return driverActions;

        driverActions = getActions(DRIVER_ACTIONS);
        return driverActions;
    }

    /**
     * This function allows to return a list of actions loaded from the
     * configuration file, for a specified element.
     *
     * @param actionType the element to look into
     * @throws TCDriverManagerException
     */
    private static Map getActions(String actionType) throws TCDriverManagerException {
        String configPath = System.getProperty("kanaha.config");
        // A property unset or set to an empty string is reported as an unspecified configuration
        // directory below.
        if (configPath != null && !"".equals(configPath)) {
            // Make sure directory is ended by platform appropriate file separator
            configPath = PathHelper.addEndSlash(configPath);

            log.infoMessage(MessageCode.COPTDM004ItdmConfigDir, configPath);
            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities in the configuration file
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Element root = null;
            try {
                // The file name is fixed and configPath supplies the directory, e.g. "/opt/conf/"
                // + "tcdrivermanager.xml".
                root = builder.build(configPath + "tcdrivermanager.xml").getRootElement();
            } catch (IOException e) {
                throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                        "Unable to determine properties in TCDriverManager configuration file", e);
            } catch (JDOMException jde) {
                throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                        "Unable to determine properties in TCDriverManager configuration file", jde);
            }

            // If the root has no child named actionType this is null, and parseActions then
            // returns an empty map.
            Element actionElements = root.getChild(actionType);
            // Class attributes may contain property references, resolved against the manager
            // configuration.
            Map result = ActionUtil.parseActions(actionElements,
                    TCDriverManagerImpl.getConfig());
            return result;
        }

        TCDriverManagerException tdx = new TCDriverManagerException(
                ErrorCode.COPTDM173EunspecifiedConfigDirectory);
        // The error is logged here as well as thrown to the caller.
        log.error(tdx.getMessage(), tdx);

        throw tdx;
    }

    /**
     * Parses action elements.
     *
     * @param actionElements action elements.
     * @param substitutions properties
     * @return map of action classes
     * @throws TCDriverManagerException
     */
    public static Map parseActions(Element actionElements, Properties substitutions)
            throws TCDriverManagerException {
         // Maps each action name to a new instance of its class; a null element gives an empty
         // map.
         Map hmActions = new HashMap();
        if (actionElements != null) {

            Iterator iter = (actionElements.getChildren("action")).iterator();

            while (iter.hasNext()) {
                Element actionElement = (Element) iter.next();

                String actionName = actionElement.getAttributeValue("name");

                String actionClass = null;
                actionClass = getAttributeWithSubst(actionElement, "class", substitutions);
                Exception exceptionCaught = null;

                //starting 2.1 please use workflow to write your simple commands.
                if (actionClass.equals("com.quasavio.kanaha.tcdrivermanager.action.SimpleCommandActions")) {
                    log.warn(actionName +
                            " has been deprecated since TIO 2.1, please migrate all of your simple commands to workflow and use workflow action instead.");
                    // Deprecated action classes are left out of the returned map, so their names
                    // get no entry.
                    continue;

                    //starting 2.1 please use txt workflow.  The xml workflow has been deprecated.
                } else if (actionClass.equals("com.quasavio.kanaha.tcdrivermanager.action.WorkflowActions")) {
                    log.warn("The XML based workflow has been deprecated since TIO 2.1, " +
                            "please migrate all of your XML based workflows to text based workflows using " +
                            "provided tools in TIO 2.1. Workflows using this action will not be installed.");
                    continue;
                }

                try {
                    // The class needs a public no-argument constructor; a class not implementing
                    // DriverItemActions fails the cast with a ClassCastException that is not
                    // caught here.
                    DriverItemActions action = (DriverItemActions) Class.forName(actionClass).newInstance();

                    // A later action with the same name replaces an earlier one.
                    hmActions.put(actionName, action);
                } catch (InstantiationException e) {
                    exceptionCaught = e;
                } catch (IllegalAccessException e) {
                    exceptionCaught = e;
                } catch (ClassNotFoundException e) {
                    exceptionCaught = e;
                }

                // Any action that cannot be created aborts the whole parse; no partial map is
                // returned.
                if (exceptionCaught != null) {
                    log.error("Cannot create action object'" + actionName + "'.", exceptionCaught);
                    throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat,
                            exceptionCaught);
                }

            }

            return hmActions;
        } else {
            return hmActions;
        }
    }

    /**
     * Gets an attribute of a specified element and substitutes it with properties if any.
     *
     * @param element element from which we retreive the attribute
     * @param name attribute name
     * @param substitutions properties
     * @return attribute value
     * @throws TCDriverManagerException
     */
    public static String getAttributeWithSubst(Element element, String name,
            Properties substitutions) throws TCDriverManagerException {
        String value = element.getAttributeValue(name);
        return TCPropertyHelper.substituteProperties(substitutions, value);
    }

}
