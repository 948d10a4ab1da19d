/*
 * Rebuilds patch_applicability from scratch. It clears the table, reads every managed system id,
 * then asks RequirementsValidator, for every patch module and every system, whether the functional
 * requirements hold, and inserts one row per match. The cost is one validator call per
 * patch-system pair. SoftwareRecommendationsManager reads this table, so rebuild it before
 * recomputing recommendations.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.software;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Patches: software modules flagged as patch. A patch applies to a system whose capabilities meet
 * its functional requirements (e.g. the operating system family and version it fixes).
 */
public class PatchManager {

    /** Recomputes which systems each patch applies to (table patch_applicability). */
    public static void buildApplicabilityCache(Connection conn) throws DataCenterException {
        // Deleting first means rows for patches or systems that no longer match do not survive the
        // rebuild.
        new SqlStatementTemplate(conn, "DELETE FROM patch_applicability", null) {
        }.update();
        // The loop below casts each element to Integer, so this single-column select is taken to
        // yield the id values themselves.
        Collection systems = new SqlStatementTemplate(conn, "SELECT managed_system_id FROM managed_system", null) {
        }.select(false);
        RequirementsValidator validator = RequirementsValidator.getInstance();
        for (Iterator it = SoftwareModule.findAll(conn).iterator(); it.hasNext();) {
            SoftwareModule module = (SoftwareModule) it.next();
            if (!module.isPatch()) {
                continue;
            }
            for (Iterator s = systems.iterator(); s.hasNext();) {
                Integer systemId = (Integer) s.next();
                // Passing null adds no extra capabilities, so only the capabilities recorded for
                // the system count.
                if (validator.areFunctionalRequirementsSatisfied(conn, module.getId(), systemId.intValue(), null)) {
                    new SqlStatementTemplate(conn, "INSERT INTO patch_applicability (software_module_id, "
                            + "managed_system_id) VALUES (?, ?)", new Object[] { module.getIntegerId(), systemId }) {
                    }.update();
                }
            }
        }
    }
}
