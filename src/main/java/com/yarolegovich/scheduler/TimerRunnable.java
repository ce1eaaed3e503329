package com.yarolegovich.scheduler;

/**
 * Runnable whose run delegates to runTimerTask of the bound TimerThread.
 */
final class TimerRunnable implements java.lang.Runnable {

    public static java.lang.Runnable create(TimerService.TimerThread that) {
        return new TimerRunnable(that);
    }

    private final TimerService.TimerThread task;

    private TimerRunnable(TimerService.TimerThread that) {
        this.task = that;
    }

    @Override
    public void run() {
        task.runTimerTask();
    }
}
