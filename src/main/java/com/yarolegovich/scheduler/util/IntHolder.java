/*
 * Mutable box around a single int, whose value can be read and replaced after construction.
 */
package com.yarolegovich.scheduler.util;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
