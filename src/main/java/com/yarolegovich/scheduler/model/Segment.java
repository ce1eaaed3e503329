package com.yarolegovich.scheduler.model;

public class Segment {

    /**
     * Both fields default to 0 until their setters are called.
     */
    private int left;
    private int from;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public String toString() {
        // Example: left 3, from 5 gives "[left=3, from=5]".
        return "[left=" + left + ", from=" + from + "]";
    }
}
