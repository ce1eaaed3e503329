/*
 * Event with one public mutable text field, which is null until assigned.
 */
package com.yarolegovich.scheduler.model;

public class TitleChangeEvent {
    public String text;

    public TitleChangeEvent() {}
}
