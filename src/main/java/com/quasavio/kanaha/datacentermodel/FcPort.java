/*
 * Holds the boxed id of a fibre channel port; only classes in this package can construct one.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A fibre channel port of an interface card.
 */
public class FcPort {

    private final Integer id;

    FcPort(Integer id) {
        this.id = id;
    }

    public Integer getIntegerId() {
        return id;
    }
}
