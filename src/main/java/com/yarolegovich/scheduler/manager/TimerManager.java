/*
 * Keeps one process-wide timer controller that owns the TimerEngine schedule. It runs that
 * schedule in one of two ways: through TimerService with an optional partial wake lock, or, in
 * extreme power saving mode, through ExtremePowerSavingModeManager's alarms. Three preference
 * flags are cached and kept current by the shared-preference listener. Event bus subscriptions
 * drive everything else: task changes rebuild the session, control commands skip, start or stop,
 * and interval changes may pause for a confirmation. Every start, stop, skip, task change and
 * interval change ends by posting a TimerStateEvent from produceCurrentState, and stopTimer writes
 * the settings as JSON for the constructor to resume.
 */
package com.yarolegovich.scheduler.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.yarolegovich.scheduler.NotificationDispatchReceiver;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.TimerService;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.model.ConfirmRequestEvent;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.IntervalChangeEvent;
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.model.TimerControlEvent;
import com.yarolegovich.scheduler.model.TimerStateEvent;
import com.yarolegovich.scheduler.powersaving.ExtremePowerSavingModeManager;
import com.yarolegovich.scheduler.util.Maybe;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import java.lang.reflect.Type;

public class TimerManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static TimerManager instance;

    public static TimerManager getInstance(Context context) {
        // Created lazily on the first call and then shared, so the context passed to later calls
        // is ignored. Creation registers the instance with the preferences and the bus, so it
        // happens only once while the static field holds it.
        return instance != null ? instance : (instance = new TimerManager(context));
    }

    private TaskStore store;
    private Context context;
    /**
     * Its settings object is also read and changed in place by ExtremePowerSavingModeManager
     * through getSchedule.
     */
    private TimerEngine schedule;
    /**
     * Non-null only between acquireWakeLock and releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Cached copies of the keep-awake, ask-for-new-interval and extreme-mode preferences,
     * refreshed in onSharedPreferenceChanged. running is also set from outside through setRunning.
     */
    private boolean running, keepAwake, extremePowerSaving, notifyOnInterval;

    private TimerManager(Context context) {
        this.store = TaskStore.getInstance(context);
        TaskManager taskManager = TaskManager.getInstance(context);
        // The application context is kept rather than the caller's, since this static instance
        // outlives any single component.
        this.context = context.getApplicationContext();

        SharedPreferences prefs = SchedulerSettings.getPreferences(this.context);
        prefs.registerOnSharedPreferenceChangeListener(this);

        keepAwake = prefs.getBoolean(SchedulerSettings.getInstance().keepWakelockKey, true);
        notifyOnInterval = prefs.getBoolean(SchedulerSettings.getInstance().askNewIntervalKey, false);
        extremePowerSaving = prefs.getBoolean(SchedulerSettings.getInstance().epsModeKey, false);

        TimerEngine.TimerSettings settings;
        // Settings that stopTimer saved as JSON take precedence. Only when none are stored are
        // fresh settings built from the preferences.
        String savedSettings = prefs.getString("saved_config", null);
        Type typeToken = new com.google.gson.reflect.TypeToken<TimerEngine.TimerSettings>() { }.getType();

        if (savedSettings != null) {
            settings = new com.google.gson.Gson().fromJson(savedSettings, typeToken);
        } else {
            settings = null;
        }

        if (settings != null) {
            prefs.registerOnSharedPreferenceChangeListener(settings);
        } else {
            settings = new TimerEngine.TimerSettings();
            settings.load(prefs);
            prefs.registerOnSharedPreferenceChangeListener(settings);

            // A fresh session takes its work, break and long-break lengths from the current task.
            // With no task it starts with a zero work length.
            if (taskManager.getCurrentTask() != null) {
                Task task = taskManager.getCurrentTask();
                settings.startSession(task.getWorkLength());
                settings.setDurations(task.getRestLength(), task.getLongRestLength(),
                        task.getSessionsForLongRest());
            } else {
                settings.startSession(0);
            }
        }
        schedule = new TimerEngine(settings);

        // Registering this object also makes Otto call its producer, so subscribers already on the
        // bus receive the current TimerStateEvent at once.
        EventBusHolder.bus.register(schedule);
        EventBusHolder.bus.register(this);
    }

    public TimerEngine getSchedule() {
        return schedule;
    }

    /**
     * ExtremePowerSavingModeManager calls this, so isRunning and produceCurrentState also reflect
     * alarm-driven runs.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isExtremePowerSaving() {
        return extremePowerSaving;
    }

    public boolean isNotifyOnInterval() {
        return notifyOnInterval;
    }

    public void postTaskChanged() {
        EventBusHolder.bus.post(new TaskChangeEvent());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(SchedulerSettings.getInstance().keepWakelockKey)) {
            keepAwake = sharedPreferences.getBoolean(key, true);
            // While running outside extreme mode, the wake lock follows this setting at once.
            // Otherwise nothing changes until the next start.
            if (running && !extremePowerSaving) {
                if (keepAwake) {
                    acquireWakeLock();
                } else {
                    releaseWakeLock();
                }
            }
        } else if(key.equals(SchedulerSettings.getInstance().askNewIntervalKey)) {
            // Read by onTimerIntervalChange and, through isNotifyOnInterval, by the extreme mode
            // manager.
            notifyOnInterval = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(SchedulerSettings.getInstance().epsModeKey)) {
            // The timer stops under the old flag and starts under the new one. This tears down
            // whichever machinery was running (service and wake lock, or alarm) before the other
            // comes up. A stopped timer stays stopped.
            boolean wasRunning = running;
            if (running) {
                stopTimer();
            }
            extremePowerSaving = sharedPreferences.getBoolean(key, false);
            if (wasRunning) {
                startTimer();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onTaskChanged(TaskChangeEvent event) {
        // Stopping first also saves the old settings. The new session is then built but not
        // started.
        stopTimer();
        Task task = TaskManager.getInstance(context).getCurrentTask();
        if (task != null) {
            TimerEngine.TimerSettings settings = schedule.getSettings();
            settings.setDurations(task.getRestLength(), task.getLongRestLength(),
                    task.getSessionsForLongRest());
            settings.startSession(task.getWorkLength());
        } else {
            schedule.getSettings().startSession(0);
        }
        // The tick and state events let listeners redraw the reset timer at once.
        EventBusHolder.bus.post(schedule.tickEvent());
        EventBusHolder.bus.post(produceCurrentState());
    }

    @com.squareup.otto.Subscribe
    public void onTimerControlEvent(TimerControlEvent evt) {
        // Command 0 skips, 1 starts and 2 stops. Any other command is ignored.
        switch (evt.command) {
            case 0:
                skipInterval();
                break;
            case 1:
                startTimer();
                break;
            case 2:
                stopTimer();
                break;
        }
    }

    @com.squareup.otto.Subscribe
    public void onTimerIntervalChange(IntervalChangeEvent event) {
        // Outside extreme mode, the change is confirmed only when asked for, which stops the timer
        // until the request's consumer is called. Without that, nothing is stopped here. In
        // extreme mode, the manager moves to the next interval itself.
        if (!extremePowerSaving) {
            if (notifyOnInterval) {
                sendIntervalConfirmation();
            }
        } else {
            ExtremePowerSavingModeManager.getInstance(context).changeInterval();
        }
        EventBusHolder.bus.post(produceCurrentState());
    }

    private void stopTimer() {
        // Cleared before the state is posted, so the event carries buttons state 1.
        running = false;
        if (!extremePowerSaving) {
            releaseWakeLock();
            context.stopService(new Intent(context, TimerService.class));
        } else {
            ExtremePowerSavingModeManager.getInstance(context).stop();
        }
        // Saved as JSON under saved_config, the key the constructor looks up.
        store.saveJson("saved_config", schedule.getSettings());
        EventBusHolder.bus.post(produceCurrentState());
    }

    private void startTimer() {
        // Set first so the posted state carries buttons state 2. The wake lock is taken only when
        // keepAwake is on.
        running = true;
        if (!extremePowerSaving) {
            context.startService(new Intent(context, TimerService.class));
            if (keepAwake) {
                acquireWakeLock();
            }
        } else {
            ExtremePowerSavingModeManager.getInstance(context).start();
        }
        EventBusHolder.bus.post(produceCurrentState());
    }

    private void skipInterval() {
        if (!extremePowerSaving) {
            // Outside extreme mode, a skip resets the schedule. In extreme mode it advances to
            // the next interval.
            schedule.reset();
        } else {
            ExtremePowerSavingModeManager.getInstance(context).toggle();
        }
        EventBusHolder.bus.post(produceCurrentState());
    }

    private void sendIntervalConfirmation() {
        // The timer stays stopped while waiting. The StartTimerConsumer carried in the request
        // posts start command 1 once it is invoked.
        stopTimer();
        Intent confirmIntent = new Intent(context, NotificationDispatchReceiver.class);
        confirmIntent.setAction("confirm_interval");
        EventBusHolder.bus.post(new ConfirmRequestEvent(StartTimerConsumer.getInstance(),
                context.getString(R.string.new_interval_mes)));
        context.sendBroadcast(confirmIntent);
    }

    private void acquireWakeLock() {
        // A new lock object is created on every acquire, so a lock still held is released first.
        releaseWakeLock();
        // A partial wake lock keeps the CPU running with the screen off. Acquiring without a
        // timeout holds the lock until releaseWakeLock.
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "timer_working_wakelock");
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // The held lock is passed to WakeLockReleaser through Maybe. Clearing the field afterwards
        // leaves the next call with no lock to pass on.
        Maybe.of(wakeLock).ifPresent(WakeLockReleaser.getInstance());
        wakeLock = null;
    }

    /**
     * Has a side effect when there is no task: the session is restarted at zero length. For
     * example, task Read running in a break gives the have_a_break text and buttons state 2.
     * Stopped during work, it gives Read and 1. No task gives the no_tasks text and 0. As an Otto
     * producer, it also answers new TimerStateEvent subscribers.
     */
    @com.squareup.otto.Produce
    public TimerStateEvent produceCurrentState() {
        Task currentTask = TaskManager.getInstance(context).getCurrentTask();
        TimerStateEvent state;
        if (currentTask == null) {
            schedule.getSettings().startSession(0);
            state = new TimerStateEvent(context.getString(R.string.no_tasks_mes), 0);
        } else {
            boolean working = schedule.getSettings().isWorking();
            int buttonsState = running ? 2 : 1;

            String name = working
                    ? currentTask.getName()
                    : context.getString(R.string.have_a_break);

            state = new TimerStateEvent(name, buttonsState);
        }
        return state;
    }

    /**
     * Reached from StartTimerConsumer. The argument carries nothing and is unused.
     */
    static void postStartEvent(Void aVoid) {
        // Command 1 is the start case in onTimerControlEvent.
        EventBusHolder.bus.post(new TimerControlEvent(1));
    }
}
