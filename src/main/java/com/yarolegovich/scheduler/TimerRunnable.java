/*
 * Runnable that forwards run to runTimerTask on the TimerThread it was created with, so that
 * method can be passed where a Runnable is expected.
 */
package com.yarolegovich.scheduler;

final class TimerRunnable implements java.lang.Runnable {

    public static java.lang.Runnable create(TimerService.TimerThread timerThread) {
        return new TimerRunnable(timerThread);
    }

    private final TimerService.TimerThread timerThread;

    private TimerRunnable(TimerService.TimerThread timerThread) {
        this.timerThread = timerThread;
    }

    @Override
    public void run() {
        timerThread.runTimerTask();
    }
}
