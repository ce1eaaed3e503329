package com.yarolegovich.scheduler.model;

public class EventBusHolder {
    /**
     * Single shared instance, created when the class loads.
     */
    public static final com.e.a.b bus = new com.e.a.b();
}
