/*
 * A fixed set of audit operation kinds, numbered 1 to 5. The constructor is private, so these five
 * constants are the only instances, and callers can compare them by reference.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * The kinds of user-management operation an audit row records.
 */
public class AuditOperationType {

    public static final AuditOperationType CREATE_USER = new AuditOperationType(1);
    public static final AuditOperationType UPDATE_USER = new AuditOperationType(2);
    public static final AuditOperationType REMOVE_USER = new AuditOperationType(3);
    public static final AuditOperationType ADD_ROLE_TO_ROLES = new AuditOperationType(4);
    public static final AuditOperationType REMOVE_ROLE_FROM_ROLES = new AuditOperationType(5);

    /**
     * The number getId returns, one distinct value per constant.
     */
    private final int id;

    private AuditOperationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
