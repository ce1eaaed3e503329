package com.yarolegovich.scheduler.model;

/**
 * type is fixed at construction.
 */
public class CategoryChangeEvent {
    public final int type;

    public CategoryChangeEvent(int type) {
        this.type = type;
    }
}
