/*
 * Both methods share NEEDED, a FROM/WHERE fragment that selects the applicability rows with no
 * finished installation resource for the same module and system. isModuleNeededForSystem narrows
 * that fragment to one pair, and updateInternalRecommendations replaces the whole table with its
 * rows. The results are only as current as patch_applicability, which
 * PatchManager.buildApplicabilityCache fills.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.software;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceType;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;

/**
 * Software recommended for systems: a patch that applies to a system (see PatchManager) and is
 * not installed on it.
 */
public class SoftwareRecommendationsManager {

    /**
     * A pending installation resource does not count as installed, so a patch whose install is
     * pending is still recommended. The fragment's '?' is the resource type, and because it comes
     * first, every caller must pass INSTALLATION as its first parameter.
     */
    private static final String NEEDED = "FROM patch_applicability a WHERE NOT EXISTS (SELECT 1 FROM software_resource r "
            + "WHERE r.managed_system_id = a.managed_system_id AND r.software_module_id = a.software_module_id "
            + "AND r.resource_type = ? AND NOT r.pending)";

    /**
     * Boxed once here because the parameter arrays hold Objects.
     */
    private static final Integer INSTALLATION = Integer.valueOf(SoftwareResourceType.INSTALLATION.getId());

    /** True when the patch applies to the system and is not installed there. */
    public static boolean isModuleNeededForSystem(Connection conn, int patchId, int deviceId) {
        // Parameters bind left to right: INSTALLATION for the fragment's '?', then the patch id,
        // then the device id.
        return new SqlStatementTemplate(conn, "SELECT 1 " + NEEDED + " AND a.software_module_id = ? AND "
                + "a.managed_system_id = ?", new Object[] { INSTALLATION, Integer.valueOf(patchId), Integer.valueOf(deviceId) }) {
        }.selectOne(false) != null;
    }

    /** Recomputes the recommendations (table software_recommendation) from the applicability cache. */
    public static void updateInternalRecommendations(Connection conn) throws DataCenterException {
        // Clearing the table first leaves it holding exactly the rows that the insert below
        // selects.
        new SqlStatementTemplate(conn, "DELETE FROM software_recommendation", null) {
        }.update();
        new SqlStatementTemplate(conn, "INSERT INTO software_recommendation (software_module_id, managed_system_id) "
                + "SELECT a.software_module_id, a.managed_system_id " + NEEDED, new Object[] { INSTALLATION }) {
        }.update();
    }
}
