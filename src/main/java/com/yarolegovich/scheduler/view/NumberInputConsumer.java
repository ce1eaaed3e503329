/*
 * Callback for the number dialog that passes each entered string to DialogLauncher.confirmNumber,
 * which parses it as an int and hands the result to the wrapped consumer.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class NumberInputConsumer implements com.yarolegovich.a.f.b {
    private final ValueConsumer consumer;

    private NumberInputConsumer(ValueConsumer consumer) {
        this.consumer = consumer;
    }

    public static com.yarolegovich.a.f.b create(ValueConsumer consumer) {
        return new NumberInputConsumer(consumer);
    }

    @Override
    public void a(String input) {
        DialogLauncher.confirmNumber(consumer, input);
    }
}
