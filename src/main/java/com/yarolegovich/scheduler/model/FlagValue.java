package com.yarolegovich.scheduler.model;

/**
 * Both fields are fixed at construction.
 */
public class FlagValue {
    public final int id;
    public final boolean enabled;

    public FlagValue(int id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }
}
