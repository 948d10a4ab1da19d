/*
 * Mutable bean for one lock record: the DCM object id, the request id, when the lock was acquired
 * and the key used to release it.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.util.Date;

/**
 * A lock that a deployment request took on a DCM object, with the DE adaptor's key to release it.
 */
public class ResourceRequestLockKey {

    /**
     * This field and lockKey use wrapper types and so can be null, unlike the int requestId, which
     * defaults to 0.
     */
    private Integer dcmObjectId;

    private int requestId;

    private Date acquireDatetime;

    private Long lockKey;

    public void setDcmObjectId(Integer dcmObjectId) {
        this.dcmObjectId = dcmObjectId;
    }

    public Integer getDcmObjectId() {
        return dcmObjectId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setAcquireDatetime(Date acquireDatetime) {
        // Keeps the given Date object itself, so later changes to that object show through the
        // getter.
        this.acquireDatetime = acquireDatetime;
    }

    public Date getAcquireDatetime() {
        return acquireDatetime;
    }

    public void setLockKey(Long lockKey) {
        this.lockKey = lockKey;
    }

    public Long getLockKey() {
        return lockKey;
    }
}
