/*
 * Checks SoftwareHelper against the database. Each test builds catalogue rows through
 * SoftwareFixture, calls helper methods by name with string arguments, and verifies the rows or
 * values they produce. Covered are resources made from templates, template copies and their
 * parameters, operating-system lookups, requirement-driven choice of installables, stack
 * validation, image copying with mechanism priorities, and patch recommendations. failure() turns
 * an expected error into its cause, so a test can check its type or code.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/** SoftwareHelper's jobs, called the way a workflow's Java call (and the call runner) calls them. */
public class SoftwareHelperTest {

    private final SoftwareFixture f = new SoftwareFixture();

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    /**
     * Runs the call and returns the cause of the exception it throws, since that exception wraps
     * the helper's own; a call that returns normally fails the test. Only Exception is caught, so
     * an Error passes through.
     */
    private Throwable failure(String method, Object... args) throws Throwable {
        try {
            f.call(method, args);
        } catch (Exception e) {
            return e.getCause();
        }
        fail(method + " did not fail");
        // Never reached because fail throws; it only satisfies the compiler.
        return null;
    }

    @Test
    public void resourcesFromTemplateAreCreatedUpdatedAndDeleted() throws Throwable {
        int dev = f.device("web1");
        int mod = f.module("Apache");
        // A device model object set on the module, to check that it is passed on to the created
        // resources.
        int dm = f.sql("INSERT INTO dcm_object (type_id, name) VALUES (12, 'dm')");
        f.sql("UPDATE dcm_object SET device_model_id = ? WHERE dcm_object_id = ?", dm, mod);
        int inst = f.installable(mod, 1);
        // The root template carries the installation's name, install path and backup system; the
        // child of type 3 describes an instance beneath it.
        int root = f.template(2, mod, null, "resource-name", "apache-main", "install-path", "/opt/a", "backup-system", "tsm");
        int child = f.template(3, mod, root, "backup", "true");
        f.sql("INSERT INTO file (software_resource_template_id, name, file_value) VALUES (?, 'httpd.conf', 'conf')", child);
        // One call creates the installation from the root template and an instance under it from
        // the child.
        f.call("createSoftwareResources", inst, dev, root);
        int installation = (Integer) f.query("SELECT software_resource_id FROM software_resource WHERE software_resource_template_id = ?", root);
        int instance = (Integer) f.query("SELECT software_resource_id FROM software_resource WHERE parent_resource_id = ?", installation);
        assertEquals("apache-main", f.query("SELECT name FROM dcm_object WHERE dcm_object_id = ?", installation));
        // The install-path parameter is stored as a file value of the installation.
        assertEquals("/opt/a", f.query("SELECT file_value FROM file WHERE software_resource_id = ?", installation));
        // The instance takes the module's device model, the child template's file, and the backup
        // system named in the root's parameters, since the child asked for backup.
        assertEquals(dm, f.query("SELECT device_model_id FROM dcm_object WHERE dcm_object_id = ?", instance));
        assertEquals("conf", f.query("SELECT file_value FROM file WHERE software_resource_id = ?", instance));
        assertEquals("tsm", f.query("SELECT s.name FROM backup_resource b JOIN backup_system s ON s.backup_system_id = "
                + "b.backup_system_id WHERE b.software_resource_id = ?", instance));
        // Looking up by template returns the installation made from it.
        assertEquals(installation, f.call("getSoftwareResource", root));

        f.call("updateResourceFlag", installation, false);
        // The flag is cleared on the installation but checked on the instance, so the update
        // reaches child resources.
        assertEquals(false, f.query("SELECT pending FROM software_resource WHERE software_resource_id = ?", instance));
        f.call("updateResourceStatus", instance, "running");
        assertEquals("running", f.query("SELECT observed_state FROM software_resource WHERE software_resource_id = ?", instance));
        f.call("deletePendingSoftwareInstances", installation);
        // The instance is not pending, so deleting pending instances keeps it.
        assertEquals(instance, f.query("SELECT software_resource_id FROM software_resource WHERE software_resource_id = ?", instance));
        f.call("updateResourceFlag", instance, true);
        f.call("deletePendingSoftwareInstances", installation);
        // Once it is marked pending again, it is removed.
        assertNull(f.query("SELECT 1 FROM software_resource WHERE software_resource_id = ?", instance));

        // An installation cannot be deleted as an instance; deleteSoftwareInstallation is needed.
        assertTrue(failure("deleteSoftwareInstance", installation) instanceof DataCenterException);
        f.call("deleteSoftwareInstallation", installation);
        assertNull(f.query("SELECT 1 FROM dcm_object WHERE dcm_object_id = ?", installation));
    }

    @Test
    public void resourcesWithoutTemplateArePlainInstallations() throws Throwable {
        int dev = f.device("web2");
        int mod = f.module("Tomcat");
        int inst = f.installable(mod, 1);
        f.call("createSoftwareResources", inst, dev);
        // Called directly rather than by name, with a null template; together with the call above
        // it must leave two pending resources named after the module and tied to the installable.
        new SoftwareHelper().createPendingSoftwareResources(inst, mod, dev, null);
        assertEquals(2L, f.query("SELECT COUNT(*) FROM software_resource r JOIN dcm_object d ON d.dcm_object_id = "
                + "r.software_resource_id WHERE r.managed_system_id = ? AND r.pending AND d.name = 'Tomcat' "
                + "AND r.software_product_id = ?", dev, inst));
    }

    @Test
    public void templateIsInstantiatedAndItsParametersRead() throws Throwable {
        int mod = f.module("Db2");
        int root = f.template(2, mod, null, "install-path", "/opt/db2");
        int child = f.template(3, mod, root, "install-path", null);
        // With a null source, the module's default root template is copied, giving a new template
        // id.
        int copy = (Integer) f.call("instantiateSoftwareResourceTemplate", mod, null);
        assertNotEquals(root, copy);
        // Parameters are addressed as template id, a dot, then the name.
        assertEquals("/opt/db2", f.call("getTemplateParamValueByName", copy + ".install-path"));
        // The copy gains an INSTANCE_LEVEL parameter set to true, which the originals never get,
        // as the later query confirms.
        assertEquals("true", f.call("getTemplateParamValueByName", copy + ".INSTANCE_LEVEL"));
        Object childParam = f.query("SELECT p.template_param_id FROM template_param p JOIN software_resource_template t ON "
                + "t.software_resource_template_id = p.software_resource_template_id WHERE t.parent_template_id = ?", copy);
        // The copied child's install-path had no value of its own, yet reading it returns the
        // parent's /opt/db2.
        assertEquals("/opt/db2", f.call("getTemplateParamValueById", childParam));
        assertNull(f.query("SELECT 1 FROM template_param WHERE software_resource_template_id IN (?, ?) AND name = "
                + "'INSTANCE_LEVEL'", root, child));
        // Copying from an existing copy gives yet another template.
        assertNotEquals(copy, f.call("instantiateSoftwareResourceTemplate", mod, copy));
        // An unknown name fails with ObjectNotFoundException.
        assertTrue(failure("getTemplateParamValueByName", root + ".nothing") instanceof ObjectNotFoundException);
        assertEquals(3, f.call("getSoftwareResourceTypeId", "instance"));
        // An unknown type name gives null rather than an error.
        assertNull(f.call("getSoftwareResourceTypeId", "bogus"));
    }

    @Test
    public void operatingSystemOfDeviceIsRead() throws Throwable {
        int dev = f.device("os1");
        int os = f.module("Linux", "os.family", "Linux", "os.version", "9", "os.servicepack", "SP2");
        f.install(os, dev);
        // The three OS values come from the os.family, os.version and os.servicepack capabilities
        // of the module installed on the device.
        assertEquals("Linux", f.call("getOperatingSystemFamilyInstalledOnDeviceId", dev));
        assertEquals("9", f.call("getOperatingSystemVersionInstalledOnDeviceId", dev));
        assertEquals("SP2", f.call("getOperatingSystemServicePackInstalledOnDeviceId", dev));
        // The OS itself is reported as the module id, turned into a string.
        assertEquals(String.valueOf(os), f.call("getOperatingSystemInstalledOnDeviceId", dev));
        // A device with no OS module gives null.
        assertNull(f.call("getOperatingSystemFamilyInstalledOnDeviceId", f.device("bare")));
    }

    @Test
    public void requirementsSelectInstallableAndRefuseDevice() throws Throwable {
        int linux = f.device("lin");
        int windows = f.device("win");
        f.install(f.module("L", "os.family", "Linux"), linux);
        f.install(f.module("W", "os.family", "Windows"), windows);
        int app = f.module("App");
        // The module requires Linux for all its installables, and each installable adds its own OS
        // requirement.
        f.sql("INSERT INTO software_module_requirement VALUES (?, ?)", app, f.requirement("os.family", "Linux"));
        int forWin = f.installable(app, 1);
        int forLinux = f.installable(app, 2);
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", forWin, f.requirement("os.family", "Windows"));
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", forLinux, f.requirement("os.family", "Linux"));
        // On the Linux device only forLinux meets its own requirement, so it is chosen.
        assertEquals(forLinux, f.call("selectSoftwareInstallable", app, linux, false));
        // The mechanism id returned belongs to that same installable.
        assertEquals(f.query("SELECT software_installation_mechanism_id FROM software_installation_mechanism WHERE "
                + "software_product_id = ?", forLinux), f.call("selectSoftwareInstallationMechanismId", app, linux, false));
        assertEquals(true, f.call("validateRequirements", app, forLinux, linux, false));
        // On Windows both the module's and forLinux's Linux requirements fail.
        assertEquals(false, f.call("validateRequirements", app, forLinux, windows, false));
        // With the last argument true the test expects forWin on Windows, while false makes the
        // same call fail with the error code checked below.
        assertEquals(forWin, f.call("selectSoftwareInstallable", app, windows, true));
        Throwable refused = failure("selectSoftwareInstallable", app, windows, false);
        assertEquals("COPCOM491EcannotValidateSoftwareInstallable", ((ObjectNotFoundException) refused).getErrorCode().getName());
        // forWin is expected to fail the hardware check on the Linux device.
        assertEquals(false, f.call("areInstallableHardwareRequirementsSatisfied", forWin, linux, true));
    }

    @Test
    public void stackEntriesSeeCapabilitiesOfEarlierEntries() throws Throwable {
        int dev = f.device("stackhost");
        int java = f.module("Java", "java", "1.4");
        int tool = f.module("Tool");
        int javaInst = f.installable(java, 1);
        int toolInst = f.installable(tool, 1);
        // The tool's installable needs java 1.4, a capability the device lacks but the Java module
        // provides.
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", toolInst, f.requirement("java", "1.4"));
        int stack = f.module("Stack");
        f.sql("INSERT INTO software_stack (software_stack_id) VALUES (?)", stack);
        // Java comes first in the stack, and each entry is fixed to its module's single mechanism.
        for (int m : new int[] { java, tool }) {
            f.sql("INSERT INTO software_stack_entry (software_stack_id, software_module_id, software_installation_mechanism_id) "
                    + "SELECT ?, ?, software_installation_mechanism_id FROM software_installation_mechanism WHERE "
                    + "software_module_id = ?", stack, m, m);
        }
        // Validating the stack counts the Java entry's capability for the tool entry after it, so
        // it passes.
        assertEquals(true, f.call("validateAggregatedRequirements", stack, dev, false));
        // Checked alone against the bare device, the tool's requirement fails.
        assertEquals(false, f.call("validateInstallationRequirements", tool, toolInst, dev, null));
        // an entry without a fixed mechanism that validates does not end the check of the entries after it
        int other = f.module("Other");
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", f.installable(other, 1), f.requirement("os.family", "Solaris"));
        int stack2 = f.module("Stack2");
        f.sql("INSERT INTO software_stack (software_stack_id) VALUES (?)", stack2);
        f.sql("INSERT INTO software_stack_entry (software_stack_id, software_module_id) VALUES (?, ?)", stack2, java);
        f.sql("INSERT INTO software_stack_entry (software_stack_id, software_module_id, software_installation_mechanism_id) "
                + "SELECT ?, ?, software_installation_mechanism_id FROM software_installation_mechanism WHERE "
                + "software_module_id = ?", stack2, other, other);
        // The Solaris requirement of the last entry fails on the device, so the stack is refused.
        assertEquals(false, f.call("validateAggregatedRequirements", stack2, dev, false));
    }

    @Test
    public void imageIsCopiedAndMechanismPrioritiesRecalculated() throws Throwable {
        int dev = f.device("target");
        int mod = f.module("Img");
        int image = f.installable(mod, 1);
        int sap = f.sql("INSERT INTO dcm_object (type_id, name) VALUES (9, 'ssh')");
        // The image's SAP is an endpoint on port 22, registered with the image as its managed
        // system.
        f.sql("INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, app_protocol_id, port) VALUES (?, ?, 1, 22)", sap, image);
        int req = f.requirement("x", "1");
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", image, req);
        f.sql("INSERT INTO requirement_value_option (requirement_id, option_value) VALUES (?, 'opt')", req);
        int prop = f.sql("INSERT INTO dcm_object_property (dcm_object_id, component_id, property_key, property_value, "
                + "description) VALUES (?, 1, 'k', 'v', 'd')", image);
        f.sql("INSERT INTO dcm_object_property_value_option (dcm_object_property_id, option_value) VALUES (?, 'v')", prop);
        f.sql("INSERT INTO dcm_object_workflow_assoc (dcm_object_id, workflow_name) VALUES (?, 'Image.Install')", image);
        // newImage is a second installable of the same module, at priority 2, to receive the
        // copies.
        int newImage = f.installable(mod, 2);
        f.call("copySourceImageSAPsToManagedSystem", image, dev);
        f.call("copySourceImageReqsToDestImage", image, newImage);
        f.call("copySourceImagePropertiesToDestImage", image, newImage);
        f.call("copySourceImageWorkflowsToDestImage", image, newImage);
        // The SAP is copied onto the device together with its port.
        assertEquals(22, f.query("SELECT port FROM protocol_end_point WHERE managed_system_id = ?", dev));
        // The requirement is copied as a new requirement row, with an id other than req, and keeps
        // its value option.
        assertEquals("opt", f.query("SELECT o.option_value FROM software_installable_requirement i JOIN requirement_value_option o "
                + "ON o.requirement_id = i.requirement_id WHERE i.software_product_id = ? AND i.requirement_id <> ?", newImage, req));
        assertEquals("d", f.query("SELECT description FROM dcm_object_property WHERE dcm_object_id = ?", newImage));
        assertEquals("v", f.query("SELECT o.option_value FROM dcm_object_property p JOIN dcm_object_property_value_option o "
                + "ON o.dcm_object_property_id = p.dcm_object_property_id WHERE p.dcm_object_id = ?", newImage));
        assertEquals("Image.Install", f.query("SELECT workflow_name FROM dcm_object_workflow_assoc WHERE dcm_object_id = ?", newImage));
        // Copying the SAPs onto newImage fails, and the test checks that the message contains
        // COPJEE031E.
        assertTrue(failure("copySourceImageSAPsToManagedSystem", image, newImage).getMessage().contains("COPJEE031E"));

        int stricter = f.installable(mod, 3);
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", stricter, f.requirement("x", "1"));
        f.sql("INSERT INTO software_installable_requirement VALUES (?, ?)", stricter, f.requirement("y", "2"));
        Object mech = f.query("SELECT software_installation_mechanism_id FROM software_installation_mechanism WHERE software_product_id = ?", stricter);
        // Before this call the priorities are image 1, newImage 2, stricter 3; recalculating with
        // stricter's mechanism is expected to move it to 1 and shift image to 2 and newImage to 3,
        // keeping their order.
        f.call("recalculateInstallMechanismPriority", mod, mech);
        assertEquals(1, f.query("SELECT priority FROM software_installation_mechanism WHERE software_product_id = ?", stricter));
        assertEquals(2, f.query("SELECT priority FROM software_installation_mechanism WHERE software_product_id = ?", image));
        assertEquals(3, f.query("SELECT priority FROM software_installation_mechanism WHERE software_product_id = ?", newImage));
    }

    @Test
    public void patchIsRecommendedWhereItAppliesAndIsMissing() throws Throwable {
        int linux = f.device("plin");
        int windows = f.device("pwin");
        f.install(f.module("PL", "os.family", "Linux"), linux);
        int patch = f.module("Fix");
        f.sql("UPDATE software_module SET patch = TRUE WHERE software_module_id = ?", patch);
        f.sql("INSERT INTO software_module_requirement VALUES (?, ?)", patch, f.requirement("os.family", "Linux"));
        // Recommendations are computed once here, after the patch and its Linux requirement exist.
        f.call("updateInternalRecommendations");
        assertEquals(true, f.call("isPatchRecommendedForSystem", patch, linux));
        // The Windows device has no OS installed, so the patch's Linux requirement is not met.
        assertEquals(false, f.call("isPatchRecommendedForSystem", patch, windows));
        assertEquals(linux, f.query("SELECT managed_system_id FROM software_recommendation WHERE software_module_id = ?", patch));
        f.install(patch, linux);
        // Installing the patch turns the answer to false without another recommendation update.
        assertEquals(false, f.call("isPatchRecommendedForSystem", patch, linux));
    }
}
