package com.yarolegovich.scheduler;

/**
 * Pacer whose pause calls busyWaitOneSecond and, unlike the sleep pacer, declares no
 * InterruptedException.
 */
final class BusyWaitPacer implements TimerService.Pacer {

    private static final BusyWaitPacer instance = new BusyWaitPacer();

    public static TimerService.Pacer getInstance() {
        return instance;
    }

    private BusyWaitPacer() {
    }

    @Override
    public void pause() {
        TimerService.TimerThread.busyWaitOneSecond();
    }
}
