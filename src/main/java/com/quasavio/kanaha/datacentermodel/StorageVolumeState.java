/*
 * Fixes the two volume states as instances with int ids. The private constructor makes these the
 * only instances, so they can be compared by reference.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * States of a storage volume (storage_volume.state).
 */
public class StorageVolumeState {

    public static final StorageVolumeState AVAILABLE = new StorageVolumeState(1);
    public static final StorageVolumeState RESERVED = new StorageVolumeState(2);

    private final int id;

    private StorageVolumeState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
