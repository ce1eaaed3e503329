/*
 * One static Otto Bus that every caller in the process shares.
 */
package com.yarolegovich.scheduler.model;

public class EventBusHolder {
    public static final com.squareup.otto.Bus bus = new com.squareup.otto.Bus();
}
