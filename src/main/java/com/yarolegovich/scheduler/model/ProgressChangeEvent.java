package com.yarolegovich.scheduler.model;

/**
 * delta is fixed at construction; it is not range-checked.
 */
public class ProgressChangeEvent {
    public final int delta;
    public ProgressChangeEvent(int delta) {this.delta = delta;}
}
