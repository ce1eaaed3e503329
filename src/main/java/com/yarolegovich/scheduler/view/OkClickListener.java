/*
 * Click listener for the time dialog's OK button that keeps the consumer, the time input and the
 * dialog. On each click it calls DialogLauncher.confirmTime, which gives the input's current time
 * to the consumer and then calls d() on the dialog. The clicked view is passed along but not used
 * there.
 */
package com.yarolegovich.scheduler.view;

import android.view.View;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class OkClickListener implements View.OnClickListener {
    private final ValueConsumer consumer;
    private final TimeInputEditText input;
    private final com.yarolegovich.a.c dialog;

    private OkClickListener(ValueConsumer consumer, TimeInputEditText input, com.yarolegovich.a.c dialog) {
        this.consumer = consumer;
        this.input = input;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ValueConsumer consumer, TimeInputEditText input,
                                              com.yarolegovich.a.c dialog) {
        return new OkClickListener(consumer, input, dialog);
    }

    @Override
    public void onClick(View view) {
        DialogLauncher.confirmTime(consumer, input, dialog, view);
    }
}
