/*
 * Checks the DCM look-up plug-ins family by family. Each test writes the rows that a plug-in
 * reads, runs the plug-in, and compares the outputs, which come back as strings keyed by display
 * name, with the ids and values it wrote. Missing objects are named by 999999 or by a made-up
 * name, and error returns the code the plug-in fails with.
 */
package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

/** The DCM look-up plug-ins, one family each: the values put in come out; an unknown id fails. */
public class LookupPluginsTest extends PluginFixture {

    @Test
    public void server() throws Exception {
        int server = object("lookup-srv", "managed_system", "server");
        int nic = object("lookup-nic");
        // The NIC and the interface are both managed, so FindServer reports them as the server's
        // NIC ID and managed interface.
        sql("INSERT INTO nic (nic_id, system_id, managed) VALUES (?, ?, TRUE)", nic, server);
        int itf = object("lookup-eth0");
        // management is true, so this address is reported as the Management IP Address.
        sql("INSERT INTO network_interface (network_interface_id, system_id, ipaddress, managed, management) "
                + "VALUES (?, ?, '127.0.0.5', TRUE, TRUE)", itf, server);
        Map out = run("FindServer", "Server ID=" + server);
        assertEquals("lookup-srv", out.get("Name"));
        assertEquals("127.0.0.5", out.get("Management IP Address"));
        assertEquals("" + nic, out.get("NIC ID"));
        assertEquals("" + itf, out.get("Managed Network Interface ID"));
        // The server belongs to no cluster, so the output is null rather than an empty string.
        assertNull(out.get("Cluster ID"));
        assertEquals("" + server, run("FindServerByName", "Server Name=lookup-srv").get("Server ID"));
        // An unknown numeric id, a non-numeric id and an unknown name each fail with a code of
        // their own.
        assertEquals("COPJEE031EdcmObjectNotFound", error("FindServer", "Server ID=999999"));
        assertEquals("COPTDM113EdeInvalidVariableValue", error("FindServer", "Server ID=abc"));
        assertEquals("COPDEX154EcannotFindServer", error("FindServerByName", "Server Name=no-such"));
    }

    @Test
    public void cluster() throws Exception {
        int cluster = object("lookup-cluster");
        // Tier 2 and max_servers 4 reappear as the strings "2" and "4".
        sql("INSERT INTO cluster (cluster_id, tier, min_servers, max_servers) VALUES (?, 2, 1, 4)", cluster);
        int lb = object("lookup-lb", "managed_system", "load_balancer");
        // The virtual IP links the cluster to the load balancer; its generated id and first TCP
        // port appear among the cluster's outputs.
        int vip = sql("INSERT INTO virtual_ip (load_balancer_id, cluster_id, ipaddress, in_tcp_port_first) "
                + "VALUES (?, ?, '127.0.0.9', 80)", lb, cluster);
        Map out = run("FindCluster", "Cluster ID=" + cluster);
        assertEquals("lookup-cluster", out.get("Name"));
        assertEquals("2", out.get("Tier Number"));
        assertEquals("4", out.get("Max Number of Servers"));
        assertEquals("" + vip, out.get("Virtual IP ID"));
        assertEquals("" + lb, out.get("Load Balancer ID"));
        assertEquals("80", out.get("Virtual Port"));
        // No admin server was set, so this output is null.
        assertNull(out.get("Admin Server ID"));
        assertEquals("COPJEE031EdcmObjectNotFound", error("FindCluster", "Cluster ID=999999"));
    }

    @Test
    public void network() throws Exception {
        int server = object("lookup-router", "managed_system");
        int itf = object("lookup-eth1");
        sql("INSERT INTO network_interface (network_interface_id, system_id) VALUES (?, ?)", itf, server);
        int subnet = sql("INSERT INTO subnetwork (name, ipaddress, netmask) VALUES ('lab', '127.1.0.0', '255.255.0.0')");
        // Destination and Net Mask come from the route's subnetwork, not from the route row.
        int route = sql("INSERT INTO route (network_interface_id, subnetwork_id, gateway) VALUES (?, ?, '127.0.0.1')",
                itf, subnet);
        Map out = run("FindRoute", "Route ID=" + route);
        assertEquals("127.0.0.1", out.get("Gateway"));
        assertEquals("127.1.0.0", out.get("Destination"));
        assertEquals("255.255.0.0", out.get("Net Mask"));
        assertEquals("" + itf, out.get("Network Interface ID"));
        assertEquals("lab", run("FindSubnetwork", "Subnetwork ID=" + subnet).get("Name"));
        assertEquals("COPJEE031EdcmObjectNotFound", error("FindSubnetwork", "Subnetwork ID=999999"));
    }

    @Test
    public void software() throws Exception {
        int module = object("lookup-module", "software_module");
        int product = object("lookup-product");
        sql("INSERT INTO software_product (software_product_id, software_module_id) VALUES (?, ?)", product, module);
        int stack = object("lookup-stack", "software_module", "software_stack");
        int inner = object("lookup-inner", "software_module", "software_stack");
        // stack holds inner, and inner holds module, so the product sits one level down.
        sql("INSERT INTO software_stack_entry (software_stack_id, software_module_id) VALUES (?, ?)", stack, inner);
        // This entry's id is kept for the entry parameter below.
        int entry = sql("INSERT INTO software_stack_entry (software_stack_id, software_module_id) VALUES (?, ?)", inner, module);
        // The columns are filled by position: the parameter belongs to the MODULE with this id.
        sql("INSERT INTO software_entity_parameter VALUES ('MODULE', ?, 'port', '8080')", module);
        // found in the nested stack, from the module of its entry
        assertEquals("8080", run("FindSoftwareStackProductParameter", "Stack ID=" + stack, "Product ID=" + product,
                "Parameter Name=port").get("Parameter Value"));
        // The same parameter name with a different value on the ENTRY shows that the entry look-up
        // reads the entry's own parameter.
        sql("INSERT INTO software_entity_parameter VALUES ('ENTRY', ?, 'port', '9090')", entry);
        assertEquals("9090", run("FindSoftwareStackEntryParameter", "Stack Entry ID=" + entry,
                "Parameter Name=port").get("Parameter Value"));
        // A software module that is not a stack holds no product, so the stack look-up fails.
        assertEquals("COPTDM097EdeCannotLocateSoftwareProductInStack", error("FindSoftwareStackProductParameter",
                "Stack ID=" + module, "Product ID=" + product, "Parameter Name=port"));
        // port is defined on the module and on the entry but not on the product, so the product's
        // own look-up fails.
        assertEquals("COPTDM081EdeCannotFindProductParameter", error("FindSoftwareProductParameter",
                "Product ID=" + product, "Parameter Name=port"));
    }

    @Test
    public void deviceModel() throws Exception {
        int model = object("lookup-model", "device_model");
        // The look-up by name matches the name given to the dcm_object.
        assertEquals("" + model, run("FindDeviceModelByName", "Model Name=lookup-model").get("Model ID"));
        assertEquals("COPJEE031EdcmObjectNotFound", error("FindDeviceModelByName", "Model Name=no-such"));
    }

    @Test
    public void storage() throws Exception {
        int a = sql("INSERT INTO system_storage_cap_settings (volume_container_settings_id) VALUES (4711)");
        int b = sql("INSERT INTO system_storage_cap_settings (volume_container_settings_id) VALUES (4711)");
        // Both settings rows share container 4711, and the list puts a space before each id: " " +
        // a + " " + b.
        assertEquals(" " + a + " " + b, run("FindSanStorageSettings", "Volume Container Settings ID=4711")
                .get("San Storage Settings ID List"));
        // A settings id with no row fails with the settings error code.
        assertEquals("COPDEX156EcannotFindSystemStorageCapSettings", error("GetStorageVolumeInStoragePool",
                "Storage Pool ID=1", "Storage Capabilities Settings ID List=999999"));
    }

    @Test
    public void serviceAccessPoint() throws Exception {
        int device = object("lookup-device", "managed_system");
        int sap = object("lookup-sap");
        sql("INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, app_protocol_id, port, context, "
                + "domain) VALUES (?, ?, 3, 22, 'ssh', 'lab')", sap, device);
        // Makes sap the device's default for the operation type in the middle column; the test
        // expects execute-command to find it and file-transfer not to.
        sql("INSERT INTO default_protocol_end_point VALUES (?, 2, ?)", device, sap);
        Map out = run("FindServiceAccessPoint", "Service Access Point ID=" + sap);
        assertEquals("22", out.get("Port"));
        assertEquals("ssh", out.get("Context"));
        assertEquals("" + device, out.get("Managed System ID"));
        assertEquals("" + sap, run("FindDefaultSAP", "Device ID=" + device, "Operation Type=execute-command").get("SAP ID"));
        assertEquals("COPTDM020EcannotFindSAP", error("FindServiceAccessPoint", "Service Access Point ID=999999"));
        assertEquals("COPTDM017EcannotFindDefaultProtocolEndPoint", error("FindDefaultSAP", "Device ID=" + device,
                "Operation Type=file-transfer"));
        // An operation type name that does not exist fails with a different code from a known type
        // that has no default.
        assertEquals("COPTDM018EcannotFindDeviceOperationType", error("FindDefaultSAP", "Device ID=" + device,
                "Operation Type=teleport"));
    }
}
