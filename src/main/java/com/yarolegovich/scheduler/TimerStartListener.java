package com.yarolegovich.scheduler;

/**
 * Pacer whose pause calls busyWaitOneSecond and, unlike the stop pacer, declares no
 * InterruptedException.
 */
final class TimerStartListener implements TimerService.Pacer {

    private static final TimerStartListener instance = new TimerStartListener();

    public static TimerService.Pacer getInstance() {
        return instance;
    }

    private TimerStartListener() {
    }

    @Override
    public void pause() {
        TimerService.TimerThread.busyWaitOneSecond();
    }
}
