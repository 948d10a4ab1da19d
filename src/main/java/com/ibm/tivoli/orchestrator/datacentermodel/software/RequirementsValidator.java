/*
 * A single stateless instance serves every check. Every public check ends in getCapabilities,
 * which gathers the device's software capabilities plus any extra ones, and in satisfied, which
 * requires every non-optional requirement to be met by that whole collection. Functional checks
 * use a module's requirements and install checks use a product's requirements. canInstallSoftware
 * either checks the one installable it is given or tries each installation mechanism's product
 * until one fits. An unknown module or product gives false rather than an exception.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.software;

import com.quasavio.kanaha.datacentermodel.Requirement;
import com.quasavio.kanaha.datacentermodel.SoftwareCapability;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallationMechanism;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.SoftwareProduct;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Checks a device's capabilities (those of the software installed on it and its own properties),
 * plus any additional capabilities, against the mandatory requirements of a module or an installable.
 */
public class RequirementsValidator {

    /**
     * The class has no fields, so this one instance can be shared by all callers.
     */
    private static final RequirementsValidator instance = new RequirementsValidator();

    public static RequirementsValidator getInstance() {
        return instance;
    }

    private Collection getCapabilities(Connection conn, int deviceId, Collection additionalCapabilities) {
        // Copying into a new ArrayList means the additions here and in areRequirementsSatisfied
        // never touch the collection that findByManagedSystemId returned.
        List capabilities = new ArrayList(SoftwareCapability.findByManagedSystemId(conn, deviceId));
        if (additionalCapabilities != null) {
            capabilities.addAll(additionalCapabilities);
        }
        return capabilities;
    }

    /**
     * Optional requirements are skipped, and an empty requirement collection gives true. Every
     * requirement is tested against the whole capability list, so one capability may satisfy
     * several requirements.
     */
    private boolean satisfied(Collection requirements, Collection capabilities) {
        for (Iterator it = requirements.iterator(); it.hasNext();) {
            Requirement r = (Requirement) it.next();
            if (!r.isOptional() && !r.isSatisfiedBy(capabilities)) {
                return false;
            }
        }
        return true;
    }

    /** The module's functional requirements against the device; false for an unknown module. */
    public boolean areFunctionalRequirementsSatisfied(Connection conn, int moduleId, int deviceId,
            Collection additionalCapabilities) {
        SoftwareModule module = SoftwareModule.findById(conn, false, moduleId);
        // With an unknown module the && stops early, so no capability lookup is made.
        return module != null && satisfied(module.getRequirements(conn), getCapabilities(conn, deviceId, additionalCapabilities));
    }

    /** The installable's requirements against the device; false for an unknown installable. */
    public boolean areInstallRequirementsSatisfied(Connection conn, int installableId, int deviceId,
            Collection additionalCapabilities) {
        SoftwareProduct installable = SoftwareProduct.findById(conn, installableId);
        return installable != null
                && satisfied(installable.getRequirements(conn), getCapabilities(conn, deviceId, additionalCapabilities));
    }

    /** The requirements against the device, with the capabilities of the additional modules. */
    public boolean areRequirementsSatisfied(Connection conn, Requirement[] requirements, int deviceId,
            Collection additionalCapabilities, SoftwareModule[] additionalModules) {
        Collection capabilities = getCapabilities(conn, deviceId, additionalCapabilities);
        // The loop condition skips a null additionalModules array; each module's capabilities go
        // into the mutable list built by getCapabilities.
        for (int i = 0; additionalModules != null && i < additionalModules.length; i++) {
            capabilities.addAll(additionalModules[i].getCapabilities(conn));
        }
        // The array is copied into a list because satisfied takes a Collection; a null
        // requirements array throws NullPointerException at requirements.length.
        List list = new ArrayList();
        for (int i = 0; i < requirements.length; i++) {
            list.add(requirements[i]);
        }
        return satisfied(list, capabilities);
    }

    /** The given installable, or with none any installable of the module's mechanisms, can go on the device. */
    public boolean canInstallSoftware(Connection conn, int moduleId, Integer installableId, int deviceId,
            Collection additionalCapabilities) {
        // When an installable is named, only it counts and the module's mechanisms are not
        // consulted.
        if (installableId != null) {
            return areInstallRequirementsSatisfied(conn, installableId.intValue(), deviceId, additionalCapabilities);
        }
        for (Iterator it = SoftwareInstallationMechanism.findByModuleId(conn, moduleId).iterator(); it.hasNext();) {
            Integer productId = ((SoftwareInstallationMechanism) it.next()).getProductId();
            // Mechanisms without a product id are skipped and the first product that passes
            // returns true. For example, with products 7 and 9, where 7 fails and 9 passes, the
            // result is true; a module with no mechanisms gives false.
            if (productId != null && areInstallRequirementsSatisfied(conn, productId.intValue(), deviceId, additionalCapabilities)) {
                return true;
            }
        }
        return false;
    }
}
