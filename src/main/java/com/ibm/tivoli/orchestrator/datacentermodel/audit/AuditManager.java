/*
 * Produces the single name used for audit rows, trying three sources in a fixed order and falling
 * through whenever one of them is empty. Because the last source needs no context, a name is
 * returned even outside any login.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.audit;

import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

import com.ibm.tivoli.orchestrator.datacentermodel.accesscontrol.AccessControlManager;
import com.quasavio.kanaha.util.XmlSetting;

/**
 * Names the user that audit rows are written for.
 */
public class AuditManager {

    /**
     * The principal pushed on the access control manager, else the first principal of the JAAS
     * subject the thread runs as, else the program's internal user (command-line tools).
     */
    public static String getAuditUserName() {
        Principal principal = AccessControlManager.getPrincipal();
        if (principal != null) {
            return principal.getName();
        }
        // Subject.getSubject gives null when no Subject is bound to the current access-control
        // context, for example when the code does not run inside Subject.doAs.
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject != null) {
            Iterator it = subject.getPrincipals().iterator();
            // A Subject with an empty principal set also falls through to the internal user.
            if (it.hasNext()) {
                return ((Principal) it.next()).getName();
            }
        }
        return XmlSetting.getInternalUsername();
    }
}
