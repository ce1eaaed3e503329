/*
 * Callback that showTimeDialog registers on the time dialog. Its a(View) hands the view it
 * receives, together with the stored starting time, consumer and dialog, to
 * DialogLauncher.initTimeDialog. That method fills in the time input and wires the OK and Cancel
 * buttons.
 */
package com.yarolegovich.scheduler.view;

import android.view.View;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class TimeDialogInitializer implements com.yarolegovich.a.c.a {
    private final int time;
    private final ValueConsumer consumer;
    private final com.yarolegovich.a.c dialog;

    private TimeDialogInitializer(int time, ValueConsumer consumer, com.yarolegovich.a.c dialog) {
        this.time = time;
        this.consumer = consumer;
        this.dialog = dialog;
    }

    public static com.yarolegovich.a.c.a create(int time, ValueConsumer consumer, com.yarolegovich.a.c dialog) {
        return new TimeDialogInitializer(time, consumer, dialog);
    }

    @Override
    public void a(View view) {
        DialogLauncher.initTimeDialog(time, consumer, dialog, view);
    }
}
