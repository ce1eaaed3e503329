/*
 * Singleton TimerService.Pacer whose pause waits through TimerThread.sleepOneSecond and declares
 * InterruptedException, so an interrupt can reach the caller.
 */
package com.yarolegovich.scheduler;

final class SleepPacer implements TimerService.Pacer {

    private static final SleepPacer instance = new SleepPacer();

    public static TimerService.Pacer getInstance() {
        return instance;
    }

    private SleepPacer() {
    }

    @Override
    public void pause() throws InterruptedException {
        TimerService.TimerThread.sleepOneSecond();
    }
}
