/*
 * Holds a display name and an int buttons state; both are set only by the constructor and have no
 * setters, so they stay fixed.
 */
package com.yarolegovich.scheduler.model;

public class TimerStateEvent {

    private int buttonsState;
    private String name;

    /**
     * Takes the name first, then the buttons state.
     */
    public TimerStateEvent(String name, int buttonsState) {
        this.buttonsState = buttonsState;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getButtonsState() {
        return buttonsState;
    }
}
