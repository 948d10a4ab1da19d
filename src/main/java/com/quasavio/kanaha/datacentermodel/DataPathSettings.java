/*
 * Immutable pair of port names; the package-private constructor means only code in this package
 * builds them.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * One data path of multipath settings: the names of the server's HBA port and the subsystem's FA
 * port.
 */
public class DataPathSettings {

    private final String hbaName;

    private final String faName;

    DataPathSettings(String hbaName, String faName) {
        this.hbaName = hbaName;
        this.faName = faName;
    }

    public String getHbaName() {
        return hbaName;
    }

    public String getFaName() {
        return faName;
    }
}
