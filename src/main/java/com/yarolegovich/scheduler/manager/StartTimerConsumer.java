/*
 * Stateless singleton ValueConsumer that turns an accepted confirmation into a timer start command
 * through TimerManager.postStartEvent, ignoring the value.
 */
package com.yarolegovich.scheduler.manager;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class StartTimerConsumer implements ValueConsumer {

    private static final StartTimerConsumer INSTANCE = new StartTimerConsumer();

    public static ValueConsumer getInstance() {
        return INSTANCE;
    }

    private StartTimerConsumer() { }

    @Override
    public void accept(Object value) {
        TimerManager.postStartEvent((Void) value);
    }

}
