/*
 * ValueConsumer that casts each accepted value to Date and passes it to picker.setFromDate; a
 * non-Date value throws ClassCastException.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.ValueConsumer;

import java.util.Date;

final class FromDateConsumer implements ValueConsumer {
    private final DateRangePicker picker;

    private FromDateConsumer(DateRangePicker picker) {
        this.picker = picker;
    }

    public static ValueConsumer create(DateRangePicker picker) {
        return new FromDateConsumer(picker);
    }

    @Override
    public void accept(Object o) {
        picker.setFromDate((Date) o);
    }
}
