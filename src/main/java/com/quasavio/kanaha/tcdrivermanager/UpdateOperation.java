/*
 * Builds one update step from an "update" element: its version plus the driver items it applies.
 * Each "item" child is resolved to an action through a shared map keyed by the action attribute.
 * Items with an unknown action or a type other than update-workflow are rejected. Each item's
 * params are collected with ${...} placeholders resolved. Operations order themselves by version
 * via DriverInfo.compareVersionNumbers.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.tcdrivermanager.action.ActionUtil;
import com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions;
import com.quasavio.kanaha.tcdrivermanager.action.UpdateWorkflowAction;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;

/**
 * This class represents an update 'operation'. 
 * An update operation is comprised of a set of update actions.
 */
public class UpdateOperation implements Comparable {
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-F75\n"+
        "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
        "All Rights Reserved\n"+
        "US Government Users Restricted Rights -Use, duplication or \n"+
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Read as an attribute of the update element, not as a child element.
     */
    public static final String VERSION_ELEMENT = "version";        // attr
    public static final String ITEMS_ELEMENT = "items";
    public static final String ITEM_ELEMENT = "item";              // list
    public static final String PARAM_ELEMENT = "param";            // list

    private String version = null;
    private List itemList = new ArrayList();  //<DriverItem>

    /**
     * Shared by all instances and filled on first use with a single entry, update-workflow.
     */
    private static Map updateActions = null;


    /**
     * Creates an update operation from an "update" element.
     */
    public UpdateOperation( Element updateElement,
                             Properties substitutions )
        throws TCDriverManagerException
    {
        this.version = updateElement.getAttributeValue(VERSION_ELEMENT);
        // Only direct item children of the update element are read, in document order.
        Iterator iterI = updateElement.getChildren(ITEM_ELEMENT).iterator();
        while (iterI.hasNext()) {
            Element itemElement = (Element)iterI.next();
            String itemName =
                itemElement.getAttributeValue("name");
            String itemActionName =
                itemElement.getAttributeValue("action");
            if( updateActions == null ) {
                String actionName = "update-workflow";
                DriverItemActions actionClass = new UpdateWorkflowAction();
                updateActions = new HashMap();
                updateActions.put(actionName, actionClass);
            }
            DriverItemActions action =
                (DriverItemActions)updateActions.get(itemActionName);
            // A missing action attribute also fails here, because get(null) on a HashMap without a
            // null key returns null.
            if (action == null) {
                throw new TCDriverManagerException(
                    ErrorCode.COPTDM151EtdmInvalidDriverItemFormat,
                    "Unknown update action: '" +
                        itemActionName + "'" );
            }
            String itemFormatString = action.getType();
            // Even a registered action is refused unless its type is _update_workflow_.
            if (!"_update_workflow_".equals(itemFormatString))
            {
                throw new TCDriverManagerException(
                    ErrorCode.COPTDM151EtdmInvalidDriverItemFormat,
                    "Action '" + itemActionName + "' is unsupported for updating");
            }

            Properties params = new Properties();
            Iterator iterP = itemElement.getChildren(PARAM_ELEMENT).iterator();
            // The item name is stored before the params, so a param named _item_name_ would
            // replace it.
            params.put("_item_name_", itemName);
            while (iterP.hasNext()) {
                Element paramElement = (Element)iterP.next();
                // Both the name and the value get ${...} placeholders resolved from substitutions.
                String paramName = ActionUtil.getAttributeWithSubst(
                    paramElement, "name",
                    substitutions);
                String paramValue = ActionUtil.getAttributeWithSubst(
                    paramElement, "value",
                    substitutions);
                params.put(paramName, paramValue);
            }
            DriverItem driverItem = new DriverItem(itemName, action, params);
            itemList.add(driverItem);
        }
    }

    public DriverItem[] getDriverItems()
    {
        return (DriverItem[])itemList.toArray(
            new DriverItem[itemList.size()]);
    }

    public int compareTo( Object o )
    {
        try {
            // A version comparison failure is rethrown as IllegalArgumentException with the same
            // message but without the original cause. A non-UpdateOperation argument fails the
            // cast with ClassCastException.
            return DriverInfo.compareVersionNumbers(version,
                ((UpdateOperation)o).getVersion());
        }
        catch( TCDriverManagerException e ) {
            throw new IllegalArgumentException( e.getMessage());
        }
    }

    public String getVersion()
    {
        return version;
    }

}
