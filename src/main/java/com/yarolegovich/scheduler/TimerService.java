/*
 * Runs the timer in a service with its own thread. On each loop pass the thread posts tickRunnable
 * to the main looper, calls the function that TimerFunction.create builds from this service, and
 * then waits through the current Pacer. The Pacer is one of two, chosen by the exact-timer
 * preference. TimerStateEvent and TimerTickEvent update the title and remaining time in the
 * notification builder, and startForegroundNotification shows the builder's current content.
 * onDestroy unregisters both listeners, saves the task record and interrupts the thread.
 */
package com.yarolegovich.scheduler;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TimerStateEvent;
import com.yarolegovich.scheduler.model.TimerTickEvent;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.Converter;
import com.yarolegovich.scheduler.util.Notifications.TimerNotificationBuilder;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import java.util.concurrent.TimeUnit;

public class TimerService extends Service {

    private TimerNotificationBuilder notifications;
    private TimerThread timerThread;

    /**
     * Starts foreground state with notification id 8771, the same slot
     * NotificationDispatchReceiver replaces or cancels.
     */
    final Void startForegroundNotification(Void v) {
        startForeground(8771, notifications.build());
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifications = new TimerNotificationBuilder(this);

        TimerEngine timerTask = TimerManager.getInstance(this).getSchedule();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean exactTimer = prefs.getBoolean(SchedulerSettings.getInstance().exactTimerKey, false);

        // The thread also listens to the preferences, so the exact-timer switch can change its
        // pacer while it runs.
        timerThread = new TimerThread(timerTask, exactTimer, TimerFunction.create(this));
        timerThread.setPriority(Thread.MAX_PRIORITY);
        prefs.registerOnSharedPreferenceChangeListener(timerThread);

        EventBusHolder.bus.register(this);
        timerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.bus.unregister(this);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(timerThread);
        // The record is saved before the thread is interrupted.
        TaskTimer.getInstance(this).saveRecord();
        timerThread.interrupt();
    }

    @com.squareup.otto.Subscribe
    public void onTimerTaskChangeEvent(TimerStateEvent state) {
        notifications.setTitle(state.getName());
    }

    @com.squareup.otto.Subscribe
    public void onTimerTick(TimerTickEvent tick) {
        notifications.setTimeLeft(AppUtils.formatTime(tick.getLeft()));
    }

    /**
     * Shares pacer between threads: the loop reads it and the preference listener writes it.
     */
    static class TimerThread extends Thread implements SharedPreferences.OnSharedPreferenceChangeListener {

        private static final String TAG = TimerThread.class.getSimpleName();
        private TimerEngine timerTask;
        private Converter<Void, Void> actionRunner;
        private Handler mainHandler;
        private Runnable tickRunnable;

        private Pacer pacer;
        private Pacer busyWaitPacer;
        private Pacer sleepPacer;

        public TimerThread(TimerEngine timerTask, boolean exactTimer, Converter<Void, Void> actionRunner) {
            tickRunnable = TimerRunnable.create(this);
            mainHandler = new Handler(Looper.getMainLooper());
            busyWaitPacer = BusyWaitPacer.getInstance();
            sleepPacer = SleepPacer.getInstance();

            this.timerTask = timerTask;
            this.actionRunner = actionRunner;
            // When the exact-timer setting is on, busyWaitPacer is used, and sleepPacer when it is
            // off. The preference listener can change the choice later.
            this.pacer = exactTimer ? busyWaitPacer : sleepPacer;
        }

        /**
         * The interrupt flag is checked once per pass. A pause that throws, such as a sleep cut
         * short by interrupt(), lands in the catch, is logged and ends the thread, since nothing
         * restarts the loop. Each pass takes one pause plus the time of the post and actionRunner.
         */
        @Override
        public void run() {
            Log.d(TAG, "TimerThread started");
            try {
                while (!isInterrupted()) {
                    mainHandler.post(tickRunnable);
                    actionRunner.apply(null);
                    pacer.pause();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        final void runTimerTask() {
            timerTask.onTick();
        }

        /**
         * TimeUnit.SECONDS.sleep throws InterruptedException if the thread is interrupted, ending
         * the wait early.
         */
        static void sleepOneSecond() throws InterruptedException {
            TimeUnit.SECONDS.sleep(1L);
        }

        /**
         * Spins on elapsedRealtime for 1000 ms without yielding, keeping a CPU core busy. It never
         * reacts to an interrupt, so a stop takes effect only at the loop's next check.
         */
        static void busyWaitOneSecond() {
            long now = SystemClock.elapsedRealtime();
            long endTime = now + 1000L;
            while (SystemClock.elapsedRealtime() < endTime) {
                // Do nothing
            }
        }

        /**
         * Android calls this on the main thread while run reads pacer on the timer thread. The new
         * pacer applies from the next pause onward.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (SchedulerSettings.getInstance().exactTimerKey.equals(key)) {
                boolean exactTimer = sharedPreferences.getBoolean(key, false);
                pacer = exactTimer ? busyWaitPacer : sleepPacer;
            }
        }
    }

    /**
     * A pause may throw InterruptedException, which the run loop treats as the end of the thread.
     */
    public interface Pacer {
        void pause() throws InterruptedException;
    }
}
