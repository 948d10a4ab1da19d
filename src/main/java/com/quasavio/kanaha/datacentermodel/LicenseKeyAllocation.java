/*
 * A value object holding the key id of one license_key_allocation row, built by
 * LicenseAllocation.getLicenseKeyAllocations.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A licence key held by a licence allocation.
 */
public class LicenseKeyAllocation {

    private final int licenseKeyId;

    LicenseKeyAllocation(int licenseKeyId) {
        this.licenseKeyId = licenseKeyId;
    }

    public int getLicenseKeyId() {
        return licenseKeyId;
    }
}
