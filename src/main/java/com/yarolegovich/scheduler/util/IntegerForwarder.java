/*
 * Adapts the stored callback to ValueConsumer: each accepted value is cast to Integer and passed
 * unchanged to the callback's a method, and any non-Integer value throws ClassCastException.
 */
package com.yarolegovich.scheduler.util;

final class IntegerForwarder implements ValueConsumer {
    private final com.yarolegovich.mp.a.f.b callback;

    private IntegerForwarder(com.yarolegovich.mp.a.f.b callback) {
        this.callback = callback;
    }

    public static ValueConsumer create(com.yarolegovich.mp.a.f.b result) {
        return new IntegerForwarder(result);
    }

    @Override
    public void accept(Object value) {
        callback.a((Integer) value);
    }
}
