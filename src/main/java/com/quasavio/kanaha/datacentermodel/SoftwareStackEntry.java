package com.quasavio.kanaha.datacentermodel;

/**
 * An entry of a software stack: a module, and the installation mechanism fixed for it, if any.
 */
public class SoftwareStackEntry {

    private final int moduleId;

    private final Integer installationMechanismId;

    SoftwareStackEntry(int moduleId, Integer installationMechanismId) {
        this.moduleId = moduleId;
        this.installationMechanismId = installationMechanismId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public Integer getInstallationMechanismId() {
        return installationMechanismId;
    }
}
