package com.yarolegovich.scheduler.model;

public class TextHolder {
    /**
     * Mutable and unsynchronised; callers set it directly.
     */
    public String text;

    /**
     * text stays null until assigned.
     */
    public TextHolder() {}
}
