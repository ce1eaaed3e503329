package com.yarolegovich.scheduler.model;

/**
 * value is fixed at construction.
 */
public class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
