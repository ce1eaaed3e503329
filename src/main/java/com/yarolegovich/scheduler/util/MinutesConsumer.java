/*
 * Adapts the stored callback to ValueConsumer for the time dialog: each accepted value is cast to
 * Integer milliseconds and passed to SchedulerDialogs.dispatchMillisAsMinutes, which reports whole
 * minutes as text.
 */
package com.yarolegovich.scheduler.util;

final class MinutesConsumer implements ValueConsumer {

    private final com.yarolegovich.mp.a.f.b callback;

    private MinutesConsumer(com.yarolegovich.mp.a.f.b callback) {
        this.callback = callback;
    }

    public static ValueConsumer create(com.yarolegovich.mp.a.f.b callback) {
        return new MinutesConsumer(callback);
    }

    @Override
    public void accept(Object millis) {
        SchedulerDialogs.dispatchMillisAsMinutes(callback, (Integer) millis);
    }
}
