/*
 * Extends DcmFixture with builders for the software catalogue: modules with capabilities,
 * installables with their mechanisms, requirements, installed resources and templates, and a call
 * that always targets SoftwareHelper. Each builder inserts the main row first and uses its
 * generated id for the dependent rows.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

/** Rows for the software tests, and calls made the way the call runner makes them. */
class SoftwareFixture extends DcmFixture {

    /** A module with capabilities given as name, value, name, value... */
    int module(String name, String... caps) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (13, ?)", name);
        sql("INSERT INTO software_module (software_module_id, locale) VALUES (?, 'en')", id);
        // caps must come in pairs; an odd count makes caps[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < caps.length; i += 2) {
            sql("INSERT INTO software_capability (software_module_id, name, capability_value) VALUES (?, ?, ?)", id, caps[i], caps[i + 1]);
        }
        return id;
    }

    int installable(int moduleId, int priority) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (14, 'inst')");
        sql("INSERT INTO software_product (software_product_id, software_module_id) VALUES (?, ?)", id, moduleId);
        // Each installable gets one mechanism tying it to the module with the given priority.
        sql("INSERT INTO software_installation_mechanism (software_module_id, software_product_id, priority) VALUES (?, ?, ?)",
                moduleId, id, priority);
        return id;
    }

    int requirement(String name, String value) throws Exception {
        // A mandatory requirement with exactly one accepted value.
        int id = sql("INSERT INTO requirement (name, enforcement) VALUES (?, 'MANDATORY')", name);
        sql("INSERT INTO requirement_value (requirement_id, requirement_value) VALUES (?, ?)", id, value);
        return id;
    }

    /** Installs the module on the device (not pending). */
    void install(int moduleId, int deviceId) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (15, 'r')");
        // Only the columns shown are set; the others, pending included, take their defaults.
        sql("INSERT INTO software_resource (software_resource_id, resource_type, software_module_id, managed_system_id) "
                + "VALUES (?, 2, ?, ?)", id, moduleId, deviceId);
    }

    int template(int type, Integer moduleId, Integer parentId, String... params) throws Exception {
        int id = sql("INSERT INTO software_resource_template (software_resource_type, software_module_id, "
                + "parent_template_id, definition, default_template) VALUES (?, ?, ?, ?, ?)", type, moduleId, parentId,
                parentId == null, parentId == null);
        // Parameters come as name, value pairs, and a value may be null.
        for (int i = 0; i < params.length; i += 2) {
            sql("INSERT INTO template_param (software_resource_template_id, name, param_value) VALUES (?, ?, ?)", id,
                    params[i], params[i + 1]);
        }
        return id;
    }

    /** SoftwareHelper's method called with string arguments, as a workflow's Java call does. */
    Object call(String method, Object... args) throws Throwable {
        // Overload of DcmFixture.call with the helper fixed; the arguments are passed on as given.
        return call(SoftwareHelper.class, method, args);
    }
}
