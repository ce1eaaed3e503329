/*
 * Singleton ValueConsumer that casts each accepted value to Task and hands it to
 * NotificationDispatchReceiver.postStartTimer.
 */
package com.yarolegovich.scheduler;

import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.util.ValueConsumer;

final class NotificationCallback implements ValueConsumer {

    private static final NotificationCallback instance = new NotificationCallback();

    public static ValueConsumer getInstance() {
        return instance;
    }

    private NotificationCallback() {
    }

    @Override
    public void accept(Object value) {
        // A value that is not a Task throws ClassCastException here.
        NotificationDispatchReceiver.postStartTimer((Task) value);
    }
}
