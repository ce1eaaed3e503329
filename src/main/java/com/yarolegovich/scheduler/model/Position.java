package com.yarolegovich.scheduler.model;

/**
 * index is fixed at construction; it is not range-checked.
 */
public class Position {
    public final int index;
    public Position(int index) {this.index = index;}
}
