/*
 * Immutable event that pairs a label with a callback taking Void; it has no logic.
 */
package com.yarolegovich.scheduler.model;

import com.yarolegovich.scheduler.util.ValueConsumer;

public class ConfirmRequestEvent {

    public final ValueConsumer<Void> callback;
    public final String label;

    public ConfirmRequestEvent(ValueConsumer<Void> callback, String label) {
        this.callback = callback;
        this.label = label;
    }
}
