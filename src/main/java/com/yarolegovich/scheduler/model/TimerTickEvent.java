/*
 * Mutable holder for two ints, left and total, set through setters with no range checks. Both
 * start at zero until set, and toString prints both in brackets.
 */
package com.yarolegovich.scheduler.model;

public class TimerTickEvent {

    private int left;
    private int total;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Example: left 3, total 5 gives "[left=3, total=5]".
        return "[left=" + left + ", total=" + total + "]";
    }
}
