package com.yarolegovich.scheduler.model;

/**
 * index is fixed at construction; it is not range-checked.
 */
public class Slot {
    public final int index;
    public Slot(int index) {this.index = index;}
}
