/*
 * Declares the property and workflow-link operations shared across the program, addressing objects
 * either by bare id or by DcmObjectId.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * Use cases of the data center model shared by every part of the program. Each call runs in its
 * own transaction.
 */
public interface CommonUC {

    /** The value of a property of a DCM object, or null. */
    String getProperty(int dcmObjectId, int componentId, String name);

    /** The value of a property of a DCM object, or defaultValue when it has none. */
    String getProperty(DcmObjectId dcmObject, int componentId, String name, String defaultValue);

    /** Sets (creates or replaces) a property of a DCM object; the object must exist. */
    void setProperty(DcmObjectId dcmObject, int componentId, String name, String value) throws DataCenterException;

    /**
     * Takes a bare object id, like the first getProperty, not a DcmObjectId.
     */
    void deleteDcmObjectWorkflowsByObjectId(int dcmObjectId);
}
