/*
 * Adapts ExtremePowerSavingModeManager.handleStart to ValueConsumer, so an accepted confirmation
 * restarts extreme mode. Unlike the singleton consumers, each object binds one manager instance.
 */
package com.yarolegovich.scheduler.powersaving;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class ExtremeModeStartConsumer implements ValueConsumer {

    public static ValueConsumer of(ExtremePowerSavingModeManager manager) {
        return new ExtremeModeStartConsumer(manager);
    }

    private final ExtremePowerSavingModeManager manager;

    private ExtremeModeStartConsumer(ExtremePowerSavingModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Object value) {
        manager.handleStart((Void) value);
    }

}
