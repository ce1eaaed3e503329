/*
 * Adapts the stored callback to ValueConsumer for the number dialog: each accepted value is cast
 * to Integer and passed, together with the callback, to SchedulerDialogs.dispatchIntegerAsString,
 * which delivers the number's decimal text.
 */
package com.yarolegovich.scheduler.util;

final class IntegerStringConsumer implements ValueConsumer {
    private final com.yarolegovich.mp.a.f.b callback;

    private IntegerStringConsumer(com.yarolegovich.mp.a.f.b callback) {
        this.callback = callback;
    }

    public static ValueConsumer create(com.yarolegovich.mp.a.f.b callback) {
        return new IntegerStringConsumer(callback);
    }

    @Override
    public void accept(Object value) {
        SchedulerDialogs.dispatchIntegerAsString(callback, (Integer) value);
    }
}
