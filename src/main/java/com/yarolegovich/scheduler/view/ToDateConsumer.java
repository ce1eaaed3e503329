/*
 * ValueConsumer that casts each accepted value to Date and passes it to picker.setToDate; together
 * with ToDateSupplier it reads and writes the same picker.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.ValueConsumer;

import java.util.Date;

final class ToDateConsumer implements ValueConsumer {
    private final DateRangePicker picker;

    private ToDateConsumer(DateRangePicker picker) {
        this.picker = picker;
    }

    public static ValueConsumer create(DateRangePicker picker) {
        return new ToDateConsumer(picker);
    }

    @Override
    public void accept(Object o) {
        picker.setToDate((Date) o);
    }
}
