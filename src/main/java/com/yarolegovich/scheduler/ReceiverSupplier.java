package com.yarolegovich.scheduler;

import android.content.Context;

import com.yarolegovich.scheduler.util.Provider;

/**
 * Holds a receiver and a context so that showAllDoneNotification(context) runs on each get call,
 * not at creation.
 */
final class ReceiverSupplier implements Provider {

    public static Provider create(NotificationDispatchReceiver that, Context context) {
        return new ReceiverSupplier(that, context);
    }

    private final NotificationDispatchReceiver receiver;

    private final Context context;

    private ReceiverSupplier(NotificationDispatchReceiver that, Context context) {
        this.receiver = that;
        this.context = context;
    }

    @Override
    public Object get() {
        return receiver.showAllDoneNotification(context);
    }
}
