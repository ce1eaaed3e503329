package com.yarolegovich.scheduler.model;

public class NamedValue {

    private int value;
    private String name;

    /**
     * Takes the name first, then the value.
     */
    public NamedValue(String name, int value) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
