/*
 * Typed error constants. Since the class extends ErrorCode, each constant can be used wherever an
 * ErrorCode is expected. Each constant hands ErrorCode a name string identical to its own field
 * name.
 */
package com.ibm.tivoli.orchestrator.de;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * The deployment engine's error codes; their texts are in the same message bundle.
 */
public class DEErrorCode extends ErrorCode {

    /**
     * Being protected, the constructor can be called only from this class, its package or its
     * subclasses, so new codes are added here as constants.
     */
    protected DEErrorCode(String name) {
        super(name);
    }

    /**
     * Keep the string passed to the constructor identical to the field name, as every constant
     * here does, so the field and the name ErrorCode receives always agree.
     */
    public static final DEErrorCode COPCOM096EdcmSwitchPort_NotFound = new DEErrorCode("COPCOM096EdcmSwitchPort_NotFound");

    public static final DEErrorCode COPCOM269EdcmSwitchEndpointInvalidMode = new DEErrorCode("COPCOM269EdcmSwitchEndpointInvalidMode");

    public static final DEErrorCode COPCOM270EdcmSwitchEndpointInvalidEncapsulation = new DEErrorCode("COPCOM270EdcmSwitchEndpointInvalidEncapsulation");

    public static final DEErrorCode COPDEX011EdcmqeCouldNotFindDCMObject = new DEErrorCode("COPDEX011EdcmqeCouldNotFindDCMObject");

    public static final DEErrorCode COPDEX029EdeAbandonedUnfinishedRequest = new DEErrorCode("COPDEX029EdeAbandonedUnfinishedRequest");

    public static final DEErrorCode COPDEX038EpersistentStateError = new DEErrorCode("COPDEX038EpersistentStateError");

    public static final DEErrorCode COPDEX040EunexpectedDeploymentEngineError = new DEErrorCode("COPDEX040EunexpectedDeploymentEngineError");

    public static final DEErrorCode COPDEX041EunexpectedDeploymentError = new DEErrorCode("COPDEX041EunexpectedDeploymentError");

    public static final DEErrorCode COPDEX051EwiNoSuchWorkflow = new DEErrorCode("COPDEX051EwiNoSuchWorkflow");

    public static final DEErrorCode COPDEX153EinconsistentArraySize = new DEErrorCode("COPDEX153EinconsistentArraySize");

    public static final DEErrorCode COPDEX154EcannotFindServer = new DEErrorCode("COPDEX154EcannotFindServer");

    public static final DEErrorCode COPDEX155EcannotFindStorageAllocationPool = new DEErrorCode("COPDEX155EcannotFindStorageAllocationPool");

    public static final DEErrorCode COPDEX156EcannotFindSystemStorageCapSettings = new DEErrorCode("COPDEX156EcannotFindSystemStorageCapSettings");

    public static final DEErrorCode COPDEX157EcannotFindMatchingStorageVolumes = new DEErrorCode("COPDEX157EcannotFindMatchingStorageVolumes");

    public static final DEErrorCode COPJEE013EcannotInitDeploymentRequest = new DEErrorCode("COPJEE013EcannotInitDeploymentRequest");

    public static final DEErrorCode COPJEE042EdeRealIPExistsAlready = new DEErrorCode("COPJEE042EdeRealIPExistsAlready");

    public static final DEErrorCode COPJEE068EmissingRequestParameter = new DEErrorCode("COPJEE068EmissingRequestParameter");
}
