/*
 * Immutable event that holds a page index and an enabled flag, both fixed at construction.
 */
package com.yarolegovich.scheduler.model;

public class PageChangeEvent {
    public final int page;
    public final boolean enabled;

    public PageChangeEvent(int page, boolean enabled) {
        this.page = page;
        this.enabled = enabled;
    }
}
