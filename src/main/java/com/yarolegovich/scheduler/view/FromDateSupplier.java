/*
 * Provider whose get() returns picker.getFromDate() on each call, so it reads the value current at
 * that moment rather than one captured at creation.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.Provider;

final class FromDateSupplier implements Provider {
    private final DateRangePicker picker;

    private FromDateSupplier(DateRangePicker picker) {
        this.picker = picker;
    }

    public static Provider create(DateRangePicker picker) {
        return new FromDateSupplier(picker);
    }

    @Override
    public Object get() {
        return picker.getFromDate();
    }
}
