package com.yarolegovich.scheduler.view;

import android.content.DialogInterface;

import com.yarolegovich.scheduler.util.ValueConsumer;

/**
 * Forwards selection callbacks to DialogLauncher.selectItem, which passes on only the position.
 */
final class ItemSelectionListener implements com.b.a.a.a {
    private final ValueConsumer consumer;

    private ItemSelectionListener(ValueConsumer consumer) {
        this.consumer = consumer;
    }

    public static com.b.a.a.a create(ValueConsumer consumer) {
        return new ItemSelectionListener(consumer);
    }

    @Override
    public void a(DialogInterface dialog, int which, Integer[] selected) {
        DialogLauncher.selectItem(consumer, dialog, which, selected);
    }
}
