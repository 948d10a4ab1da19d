/*
 * Reads name and value pairs as capabilities, either those one software module declares or
 * everything a device has. Both queries go through one mapper that reads columns by position. The
 * device query joins installed, non-pending software of the installation type with its modules'
 * capabilities, then appends the device's own properties.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A name and value that a software module gives the device it is installed on (an operating
 * system gives os.family, os.version, os.servicepack). Requirements are met by capabilities.
 */
public class SoftwareCapability {

    public static final String OS_FAMILY = "os.family";

    public static final String OS_VERSION = "os.version";

    public static final String OS_SERVICE_PACK = "os.servicepack";

    private String name;

    private String value;

    private static Collection find(Connection conn, String sql, Object[] params) {
        return new SqlStatementTemplate(conn, sql, params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                SoftwareCapability c = new SoftwareCapability();
                // By position because the device query's second half has different column names
                // (property_key, property_value); the first and second columns line up in both
                // queries.
                c.name = rset.getString(1);
                c.value = rset.getString(2);
                return c;
            }
        }.select(false);
    }

    public static Collection findByModuleId(Connection conn, int moduleId) {
        return find(conn, "SELECT name, capability_value FROM software_capability WHERE software_module_id = ? "
                + "ORDER BY software_capability_id", new Object[] { Integer.valueOf(moduleId) });
    }

    /**
     * What the device has: the capabilities of the software installed on it (not pending) and the
     * device's own properties of the KANAHA component (hardware, e.g. memory).
     */
    public static Collection findByManagedSystemId(Connection conn, int deviceId) {
        // UNION ALL keeps duplicates, so one name can appear more than once, which
        // Requirement.isSatisfiedBy handles by checking every entry. The parameters follow the
        // placeholders in order: device id, installation type id, device id again, component id.
        return find(conn, "SELECT c.name, c.capability_value FROM software_resource r JOIN software_capability c "
                + "ON c.software_module_id = r.software_module_id WHERE r.managed_system_id = ? AND NOT r.pending "
                + "AND r.resource_type = ? UNION ALL SELECT property_key, property_value FROM dcm_object_property "
                + "WHERE dcm_object_id = ? AND component_id = ?", new Object[] { Integer.valueOf(deviceId),
                Integer.valueOf(SoftwareResourceType.INSTALLATION.getId()), Integer.valueOf(deviceId),
                Integer.valueOf(KanahaComponent.KANAHA.getId()) });
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
