/*
 * Provider whose get() reads picker.getToDate() on every call, so it returns the value current at
 * that moment rather than one captured at creation.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.Provider;

final class ToDateSupplier implements Provider {
    private final DateRangePicker picker;

    private ToDateSupplier(DateRangePicker picker) {
        this.picker = picker;
    }

    public static Provider create(DateRangePicker picker) {
        return new ToDateSupplier(picker);
    }

    @Override
    public Object get() {
        return picker.getToDate();
    }
}
