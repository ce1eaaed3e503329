package com.yarolegovich.scheduler;

/**
 * Pacer whose pause may throw InterruptedException from sleepOneSecond, so callers must handle
 * interruption.
 */
final class TimerStopListener implements TimerService.Pacer {

    private static final TimerStopListener instance = new TimerStopListener();

    public static TimerService.Pacer getInstance() {
        return instance;
    }

    private TimerStopListener() {
    }

    @Override
    public void pause() throws InterruptedException {
        TimerService.TimerThread.sleepOneSecond();
    }
}
