/*
 * Each thread gets its own LinkedList, used as a stack of principals: push adds at the front, pop
 * removes from the front, and getPrincipal reads the front. Callers must pair every push with a
 * pop on the same thread. The membership delete is independent of that stack and works only
 * through the given JDBC connection.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.accesscontrol;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;

import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;

/**
 * Holds, per thread, the principals on whose behalf DCM access is checked, and the access-group
 * membership of DCM objects.
 */
public class AccessControlManager {

    /**
     * initialValue gives each thread a fresh empty list on its first get, so no thread sees
     * another thread's principals.
     */
    private static final ThreadLocal principals = new ThreadLocal() {
        protected Object initialValue() {
            return new LinkedList();
        }
    };

    public static void pushPrincipal(Principal principal) {
        ((LinkedList) principals.get()).addFirst(principal);
    }

    /**
     * On an empty stack removeFirst throws NoSuchElementException.
     */
    public static void popPrincipal() {
        ((LinkedList) principals.get()).removeFirst();
    }

    /** The principal pushed last on this thread, or null. */
    public static Principal getPrincipal() {
        LinkedList stack = (LinkedList) principals.get();
        return stack.isEmpty() ? null : (Principal) stack.getFirst();
    }

    /** Takes the DCM object out of every access group. */
    public static void deleteAccessDomainMembership(Connection conn, int dcmObjectId) {
        try {
            PreparedStatement ps = conn.prepareStatement("DELETE FROM access_domain_membership WHERE dcm_object_id = ?");
            try {
                ps.setInt(1, dcmObjectId);
                ps.executeUpdate();
            } finally {
                // Closing in finally releases the statement even when executeUpdate fails.
                ps.close();
            }
        } catch (SQLException e) {
            // The method declares no checked exception, so a SQLException from prepare, execute or
            // close leaves wrapped in this unchecked one.
            throw new DataCenterSystemException(e);
        }
    }
}
