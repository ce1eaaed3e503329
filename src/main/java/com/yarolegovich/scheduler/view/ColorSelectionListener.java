/*
 * Holds only the raw ValueConsumer given to create; a keeps no state of its own and passes that
 * consumer along with each call.
 */
package com.yarolegovich.scheduler.view;

import android.content.DialogInterface;

import com.yarolegovich.scheduler.util.ValueConsumer;

/**
 * Forwards selection callbacks to DialogLauncher.selectColor, which passes on only the colour.
 */
final class ColorSelectionListener implements com.b.a.a.a {
    private final ValueConsumer consumer;

    private ColorSelectionListener(ValueConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Returns the interface type, and the private constructor makes this the only way to build
     * one.
     */
    public static com.b.a.a.a create(ValueConsumer consumer) {
        return new ColorSelectionListener(consumer);
    }

    @Override
    public void a(DialogInterface dialog, int color, Integer[] colors) {
        DialogLauncher.selectColor(consumer, dialog, color, colors);
    }
}
