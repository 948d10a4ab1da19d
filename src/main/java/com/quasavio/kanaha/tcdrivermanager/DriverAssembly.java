/*
 * Parses a driver's descriptor text once, in the constructor, and exposes its parts: name and
 * version, dependencies, install items, DCM items, device models, workflows and update operations.
 * Properties are read first because actions and param values substitute them, and actions come
 * before items because each item resolves its action by name. Simple values and the software and
 * analyzer element lists are read from the kept root element on each call. Items, device models
 * and updates are built once and returned as the same arrays. A malformed item, device model id or
 * property component aborts construction with a TCDriverManagerException.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.DcmObjectPropertyTemplate;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.datacentermodel.TemplateProperty;
import com.quasavio.kanaha.datacentermodel.TemplatePropertyValue;
import com.quasavio.kanaha.tcdrivermanager.action.ActionUtil;
import com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions;
import com.quasavio.kanaha.util.SAXEntityResolver;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A driver's descriptor, TC-INF/tc-driver.xml:
 * <pre>
 * &lt;tc-driver&gt;
 *   &lt;name&gt;..&lt;/name&gt; &lt;version&gt;1.0&lt;/version&gt; [&lt;description&gt;..&lt;/description&gt;]
 *   [&lt;documentation location="doc/readme.txt"/&gt;]
 *   [&lt;dependencies&gt;&lt;dependency name=".."/&gt;...&lt;/dependencies&gt;]
 *   &lt;property name=".." location=".."/&gt;...          (${name} in class, param name and value)
 *   [&lt;actions&gt;&lt;action name=".." class=".."/&gt;...&lt;/actions&gt;]   (besides those of tcdrivermanager.xml)
 *   [&lt;items&gt;&lt;item name="zip entry" action=".."&gt;&lt;param name=".." value=".."/&gt;...&lt;/item&gt;...&lt;/items&gt;]
 *   [&lt;device-models&gt;
 *      [&lt;default-device-model name=".." [id="1"]&gt;..&lt;/default-device-model&gt;]
 *      &lt;device-model name=".." [category=".."]&gt;
 *        &lt;workflow name=".."/&gt;... &lt;property [component="KANAHA"] name=".." value=".."/&gt;...
 *        [&lt;property-template name=".." [description]&gt;&lt;template-property name=".." [description]&gt;
 *           &lt;template-property-value value=".." [default="true"]/&gt;...&lt;/template-property&gt;...&lt;/property-template&gt;]
 *      &lt;/device-model&gt;...&lt;/device-models&gt;]
 *   [&lt;dcm&gt;&lt;item .../&gt;...&lt;/dcm&gt;]
 *   [&lt;post-install-workflow name=".."&gt;&lt;param .../&gt;&lt;/post-install-workflow&gt;] [&lt;pre-uninstall-workflow .../&gt;]
 *   &lt;software-category/&gt;, &lt;software-module/&gt;, &lt;software-stack/&gt;, &lt;objective-analyzer-type/&gt; (DCM import)
 *   &lt;update version=".."&gt;&lt;item name=".." action="update-workflow"/&gt;...&lt;/update&gt;...
 * &lt;/tc-driver&gt;
 * </pre>
 */
public class DriverAssembly {

    /**
     * The raw descriptor text, kept so getTCDriver can store exactly what was parsed.
     */
    private String descriptor;

    private Element root;

    /**
     * Built by TCPropertyHelper from the descriptor's property elements and the configuration
     * properties passed in; used for substitution in actions and params.
     */
    private Properties properties;

    /**
     * Actions declared by this descriptor, keyed by name; they are checked before the global
     * driver actions.
     */
    private Map actions;

    private DriverItem[] driverItems;

    private DriverItem[] dcmItems;

    /**
     * One UpdateOperation per update element, in document order; the list is sorted only when
     * filtered.
     */
    private List updates = new ArrayList();

    private DeviceModelInfo defaultDeviceModel;

    private DeviceModelInfo[] deviceModels;

    public DriverAssembly(InputStream descriptorStream, Properties configProperties)
            throws JDOMException, IOException, TCDriverManagerException {
        // Reading into a string first lets the same text be both parsed and kept.
        descriptor = InputStreamUtil.InputStream2String(descriptorStream);
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(new SAXEntityResolver());
        root = builder.build(new StringReader(descriptor)).getRootElement();
        // A missing name element rejects the descriptor before any step that reports errors using
        // the driver name.
        if (getDriverName() == null) {
            throw new JDOMException("The descriptor names no driver");
        }
        // Must precede action and item parsing, which substitute these properties.
        properties = TCPropertyHelper.parsePropertyElements(root, configProperties);
        actions = ActionUtil.parseActions(root.getChild("actions"), properties);
        // Items need the actions map, so this step follows parseActions.
        driverItems = parseItems(root.getChild("items"));
        dcmItems = parseItems(root.getChild("dcm"));
        defaultDeviceModel = parseDefaultDeviceModel();
        deviceModels = parseDeviceModels();
        for (Iterator i = root.getChildren("update").iterator(); i.hasNext();) {
            updates.add(new UpdateOperation((Element) i.next(), properties));
        }
    }

    private DriverItem[] parseItems(Element items) throws TCDriverManagerException {
        // An absent element yields an empty array, never null, so getItems can join both arrays.
        if (items == null) {
            return new DriverItem[0];
        }
        List children = items.getChildren("item");
        DriverItem[] result = new DriverItem[children.size()];
        for (int i = 0; i < result.length; i++) {
            Element item = (Element) children.get(i);
            String name = item.getAttributeValue("name");
            String actionName = item.getAttributeValue("action");
            // An action declared in this descriptor shadows a global action of the same name.
            DriverItemActions action = (DriverItemActions) actions.get(actionName);
            if (action == null) {
                action = (DriverItemActions) ActionUtil.getDriverActions().get(actionName);
            }
            // An item with no name, or whose action is found in neither map, aborts the whole
            // descriptor.
            if (name == null || action == null) {
                throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {
                        getDriverName(), "item " + name + " with action " + actionName });
            }
            Properties params = new Properties();
            params.put(DriverItemActions.ITEM_NAME, name);
            // Added after the item name, so a param named the same as the ITEM_NAME key would
            // replace it.
            params.putAll(getParams(item));
            result[i] = new DriverItem(name, action, params);
        }
        return result;
    }

    private Properties getParams(Element element) throws TCDriverManagerException {
        Properties params = new Properties();
        for (Iterator i = element.getChildren("param").iterator(); i.hasNext();) {
            Element param = (Element) i.next();
            // Name and value both go through substitution with the driver's properties; a repeated
            // name keeps the last value.
            params.put(ActionUtil.getAttributeWithSubst(param, "name", properties),
                    ActionUtil.getAttributeWithSubst(param, "value", properties));
        }
        return params;
    }

    public String getDriverName() {
        // JDOM returns null when the child is absent, and the constructor rejects that case.
        return root.getChildTextTrim("name");
    }

    public String getVersion() {
        return root.getChildTextTrim("version");
    }

    public String getDescription() {
        return root.getChildTextTrim("description");
    }

    public String getDescriptor() {
        return descriptor;
    }

    /** A new driver, not stored, with the name, version and descriptor. */
    public TCDriver getTCDriver() {
        TCDriver driver = new TCDriver(-1, getDriverName());
        driver.setVersion(getVersion());
        driver.setDescriptor(descriptor);
        return driver;
    }

    public DriverInfo[] getDependencies() {
        List result = new ArrayList();
        Element dependencies = root.getChild("dependencies");
        if (dependencies != null) {
            for (Iterator i = dependencies.getChildren("dependency").iterator(); i.hasNext();) {
                // Only the dependency name is known from the descriptor; the other two DriverInfo
                // fields stay null.
                result.add(new DriverInfo(((Element) i.next()).getAttributeValue("name"), null, null));
            }
        }
        // Returns an empty array when there is no dependencies element.
        return (DriverInfo[]) result.toArray(new DriverInfo[result.size()]);
    }

    public String getDocumentationLocation() {
        Element documentation = root.getChild("documentation");
        // Returns null when either the element or its location attribute is missing.
        return documentation == null ? null : documentation.getAttributeValue("location");
    }

    public DeviceModelInfo getDefaultDeviceModel() {
        return defaultDeviceModel;
    }

    public DeviceModelInfo[] getDeviceModels() {
        return deviceModels;
    }

    private DeviceModelInfo parseDefaultDeviceModel() throws TCDriverManagerException {
        Element models = root.getChild("device-models");
        Element model = models == null ? null : models.getChild("default-device-model");
        if (model == null) {
            return null;
        }
        // Without an id attribute the id is 1. String.matches must match the whole string, so 12
        // passes, while -1, 1.0 or an empty value is rejected.
        String id = model.getAttributeValue("id", "1");
        if (!id.matches("\\d+")) {
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {
                    getDriverName(), "default-device-model id " + id });
        }
        return fillDeviceModel(new DeviceModelInfo(model.getAttributeValue("name"), Integer.parseInt(id)), model);
    }

    private DeviceModelInfo[] parseDeviceModels() throws TCDriverManagerException {
        Element models = root.getChild("device-models");
        // Only device-model children are read, so the default-device-model element never appears
        // in this array.
        List children = models == null ? new ArrayList() : models.getChildren("device-model");
        DeviceModelInfo[] result = new DeviceModelInfo[children.size()];
        for (int i = 0; i < result.length; i++) {
            Element model = (Element) children.get(i);
            result[i] = fillDeviceModel(new DeviceModelInfo(model.getAttributeValue("name"),
                    model.getAttributeValue("category")), model);
        }
        return result;
    }

    private DeviceModelInfo fillDeviceModel(DeviceModelInfo info, Element model) throws TCDriverManagerException {
        // Shared by default and regular device models; workflow names are added in document order.
        for (Iterator i = model.getChildren("workflow").iterator(); i.hasNext();) {
            info.addWorkflowName(((Element) i.next()).getAttributeValue("name"));
        }
        for (Iterator i = model.getChildren("property").iterator(); i.hasNext();) {
            Element property = (Element) i.next();
            // The component defaults to KANAHA; a name that getKanahaComponent does not resolve
            // aborts parsing.
            KanahaComponent component = KanahaComponent.getKanahaComponent(property.getAttributeValue("component", "KANAHA"));
            if (component == null) {
                throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {
                        getDriverName(), "component " + property.getAttributeValue("component") });
            }
            info.addDcmProperty(new DcmObjectProperty(component, property.getAttributeValue("name"),
                    property.getAttributeValue("value")));
        }
        // getChild returns only the first property-template, so any further ones are ignored.
        Element template = model.getChild("property-template");
        if (template != null) {
            DcmObjectPropertyTemplate t = new DcmObjectPropertyTemplate(template.getAttributeValue("name"),
                    template.getAttributeValue("description"));
            for (Iterator i = template.getChildren("template-property").iterator(); i.hasNext();) {
                Element property = (Element) i.next();
                TemplateProperty p = new TemplateProperty(property.getAttributeValue("name"),
                        property.getAttributeValue("description"));
                for (Iterator v = property.getChildren("template-property-value").iterator(); v.hasNext();) {
                    Element value = (Element) v.next();
                    // A value is marked default only when its default attribute is exactly true;
                    // any other text, or no attribute, gives false.
                    p.getTemplatePropertyValues().add(new TemplatePropertyValue(value.getAttributeValue("value"),
                            "true".equals(value.getAttributeValue("default"))));
                }
                t.getTemplateProperties().add(p);
            }
            info.setTemplate(t);
        }
        return info;
    }

    public DriverItem[] getDriverItems() {
        return driverItems;
    }

    public DriverItem[] getDcmItems() {
        return dcmItems;
    }

    /** The driver and DCM items whose action handles the type. */
    public ArrayList getItems(String actionType) {
        ArrayList result = new ArrayList();
        // A copy of the driver items with the DCM items appended, so results list driver items
        // first, each group in document order.
        List all = new ArrayList(Arrays.asList(driverItems));
        all.addAll(Arrays.asList(dcmItems));
        for (Iterator i = all.iterator(); i.hasNext();) {
            DriverItem item = (DriverItem) i.next();
            // A null actionType matches nothing, giving an empty list.
            if (item.getAction().getType().equals(actionType)) {
                result.add(item);
            }
        }
        return result;
    }

    public List getSoftwareCategoryElementList() {
        // JDOM's live child list of root, in document order, possibly empty.
        return root.getChildren("software-category");
    }

    public List getSoftwareElementList() {
        return root.getChildren("software-module");
    }

    public List getSoftwareStackElementList() {
        return root.getChildren("software-stack");
    }

    public List getOaTypeElementList() {
        return root.getChildren("objective-analyzer-type");
    }

    public WorkflowInvocation getPostInstallWorkflow() throws TCDriverManagerException {
        return getWorkflowInvocation("post-install-workflow");
    }

    public WorkflowInvocation getPreUninstallWorkflow() throws TCDriverManagerException {
        return getWorkflowInvocation("pre-uninstall-workflow");
    }

    private WorkflowInvocation getWorkflowInvocation(String elementName) throws TCDriverManagerException {
        Element workflow = root.getChild(elementName);
        // Returns null when the element is absent; params are substituted the same way as item
        // params.
        return workflow == null ? null : new WorkflowInvocation(workflow.getAttributeValue("name"), getParams(workflow));
    }

    /** The update operations of versions after the installed one, up to the new one, oldest first. */
    public UpdateOperation[] getFilteredUpdateOperations(String installedVersion, String newVersion)
            throws TCDriverManagerException {
        List result = new ArrayList();
        for (Iterator i = updates.iterator(); i.hasNext();) {
            UpdateOperation update = (UpdateOperation) i.next();
            // Keeps versions strictly after the installed one, up to and including the new one.
            // For example, installed 1.0 and new 1.2 with updates 1.3, 1.1, 1.2 and 1.0 keep 1.1
            // and 1.2.
            if (DriverInfo.compareVersionNumbers(installedVersion, update.getVersion()) < 0
                    && DriverInfo.compareVersionNumbers(update.getVersion(), newVersion) <= 0) {
                result.add(update);
            }
        }
        // The order comes from UpdateOperation's own compareTo.
        java.util.Collections.sort(result);
        return (UpdateOperation[]) result.toArray(new UpdateOperation[result.size()]);
    }
}
