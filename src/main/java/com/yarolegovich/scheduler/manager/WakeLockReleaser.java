/*
 * Stateless singleton ValueConsumer that releases the PowerManager.WakeLock it is given.
 * TimerManager.releaseWakeLock passes its held lock through it.
 */
package com.yarolegovich.scheduler.manager;

import android.os.PowerManager;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class WakeLockReleaser implements ValueConsumer {

    private static final WakeLockReleaser INSTANCE = new WakeLockReleaser();

    public static ValueConsumer getInstance() {
        return INSTANCE;
    }

    private WakeLockReleaser() { }

    @Override
    public void accept(Object value) {
        ((PowerManager.WakeLock) value).release();
    }

}
