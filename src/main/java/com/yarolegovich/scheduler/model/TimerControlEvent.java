package com.yarolegovich.scheduler.model;

/**
 * command is fixed at construction; it is not range-checked.
 */
public class TimerControlEvent {
    public final int command;
    public TimerControlEvent(int command) {this.command = command;}
}
