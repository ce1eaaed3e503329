/*
 * Runs the timer without a service. start sets a wake-up alarm for the end of the current
 * interval, shows a status notification and records start and end times in its own preferences
 * file. When the alarm broadcast arrives, onReceive calls changeInterval. That flips the engine
 * between work and break, credits worked time, notifies AlertSoundPlayer, and then either restarts
 * or asks for confirmation. The settings belong to TimerManager's schedule and are changed in
 * place here. App code uses the singleton, while the system creates receiver instances through the
 * public constructor, and onReceive initialises them.
 */
package com.yarolegovich.scheduler.powersaving;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.yarolegovich.scheduler.NotificationDispatchReceiver;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.model.ConfirmRequestEvent;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.IntervalChangeEvent;
import com.yarolegovich.scheduler.manager.AlertSoundPlayer;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.util.Logger;
import com.yarolegovich.scheduler.util.Notifications;

/**
 * Drives the timer in extreme power saving mode: instead of a running service, an
 * {@link AlarmManager} alarm fires at the end of the current interval.
 */
public class ExtremePowerSavingModeManager extends WakefulBroadcastReceiver {

    /**
     * Action of the alarm broadcast. onReceive acts only on it.
     */
    private static final String NOTIFY_DISMISS = "stop_timer";
    /**
     * Epoch millis of the last start and planned end, or -1 after stopSaving.
     */
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";

    private static ExtremePowerSavingModeManager instance;

    /**
     * Lazily created for app-side calls. Its constructor sets context and prefs at once.
     */
    public static ExtremePowerSavingModeManager getInstance(Context context) {
        return instance != null ? instance : (instance = new ExtremePowerSavingModeManager(context));
    }

    private Context context;
    private SharedPreferences prefs;

    private ExtremePowerSavingModeManager(Context context) {
        this();
        init(context);
    }

    /**
     * Used when the system creates the receiver for the alarm broadcast. Fields stay null until
     * onReceive calls init.
     */
    public ExtremePowerSavingModeManager() { }

    /**
     * Entry point for ExtremeModeStartConsumer. The value is unused.
     */
    void handleStart(Void value) {
        start();
    }

    public void start() {
        TimerManager tm = TimerManager.getInstance(context);
        TimerEngine.TimerSettings settings = tm.getSchedule().getSettings();
        // Example: with 1,500,000 ms remaining at time T, both the alarm and END_TIME land at T +
        // 1,500,000.
        long currentTime = System.currentTimeMillis();
        // From KitKat on, set may be deferred and batched, so setExact keeps the alarm on the
        // interval's end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getAlarmManager().setExact(AlarmManager.RTC_WAKEUP,
                    currentTime + settings.getRemainingMillis(),
                    getStopPendingIntent());
        } else {
            getAlarmManager().set(AlarmManager.RTC_WAKEUP,
                    currentTime + settings.getRemainingMillis(),
                    getStopPendingIntent());
        }
        // Marked running before the state is produced, so the posted state carries buttons state
        // 2.
        tm.setRunning(true);
        Notification note = new Notifications.TimerNotificationBuilder(context)
                .setTitle(tm.produceCurrentState().getName())
                .setContentText("")
                .build();
        // stopSaving cancels this same id.
        getNotificationManager().notify(12412, note);
        EventBusHolder.bus.post(tm.produceCurrentState());
        prefs.edit()
                .putLong(START_TIME, currentTime)
                .putLong(END_TIME, currentTime + settings.getRemainingMillis())
                .apply();
    }

    /**
     * Keeps the unfinished remaining time, so a later start resumes it.
     */
    public void stop() {
        stopSaving(false);
    }

    public void toggle() {
        changeInterval();
    }

    public void changeInterval() {
        Logger.debug("changing interval!");
        TimerEngine.TimerSettings settings = TimerManager.getInstance(context).getSchedule().getSettings();
        // As in TimerEngine.advanceCycle: a due long break resets the count, a short break counts
        // one more cycle.
        settings.setWorking(!settings.isWorking());
        if (settings.isWorking()) {
            settings.setTotalMillis(settings.getWork());
        } else if (settings.isLongBreakDue()) {
            settings.setTotalMillis(settings.getLongBreak());
            settings.setCyclesDone(0);
        } else {
            settings.setTotalMillis(settings.getShortBreak());
            settings.setCyclesDone(settings.getCyclesDone() + 1);
        }
        // A fresh interval starts full. Restart mode in stopSaving then leaves this value alone.
        settings.setRemainingMillis(settings.getTotalMillis());
        // Called after the flip, so stopSaving(true) inverts isWorking to judge the interval that
        // just ended. When a work interval ends, isWorking is false and its time is credited.
        stopSaving(true);
        AlertSoundPlayer.getInstance(context).onIntervalChangeEvent(new IntervalChangeEvent());
        // With confirmation on, no alarm is set until the request's consumer calls handleStart.
        if (TimerManager.getInstance(context).isNotifyOnInterval()) {
            sendIntervalConfirmation();
        } else {
            start();
        }
    }

    public int getRemainingMillis() {
        long currentTime = System.currentTimeMillis();
        // With no stored end time the default is now, giving 0. Example: an end at T + 90,000 read
        // at T + 30,000 gives 60,000.
        return (int) (prefs.getLong(END_TIME, currentTime) - currentTime);
    }

    public int getCurrentInterval() {
        TimerEngine.TimerSettings settings = TimerManager.getInstance(context).getSchedule().getSettings();
        // Full length of the current interval, not the time left.
        return settings.getTotalMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Needed because system-created instances have no context or prefs yet.
        init(context);
        if (intent.getAction().equals(NOTIFY_DISMISS)) {
            changeInterval();
        }
    }

    private void stopSaving(boolean restart) {
        // A PendingIntent built the same way matches the scheduled one, so this cancels it.
        getAlarmManager().cancel(getStopPendingIntent());
        TimerEngine.TimerSettings settings = TimerManager.getInstance(context).getSchedule().getSettings();

        long currentTime = System.currentTimeMillis();
        // Example: started at T and stopped at T + 600,000, this credits 600,000 ms. The -1 check
        // below skips crediting when no start is recorded.
        int timeWorked = (int) (currentTime - prefs.getLong(START_TIME, currentTime));
        boolean stoppedInWork = restart ? !settings.isWorking() : settings.isWorking();
        if (stoppedInWork && prefs.getLong(START_TIME, -1) != -1) {
            TaskTimer.getInstance(context).addTime(timeWorked);
        }

        if (!restart) {
            int remainingMillis = getRemainingMillis();
            // Only a plain stop keeps the time left. A zero result becomes 1,000, so a resumed
            // start does not set its alarm for the present moment.
            settings.setRemainingMillis(remainingMillis == 0 ? 1000 : remainingMillis);
        }

        // -1 marks both times as unset until the next start.
        prefs.edit()
                .putLong(START_TIME, -1)
                .putLong(END_TIME, -1)
                .apply();
        TimerManager.getInstance(context).setRunning(false);
        getNotificationManager().cancel(12412);
    }

    private void init(Context context) {
        this.context = context.getApplicationContext();
        // Separate preferences file, used here for START_TIME and END_TIME.
        this.prefs = context.getSharedPreferences("eps_info_storage", Context.MODE_PRIVATE);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getStopPendingIntent() {
        Intent dismissIntent = new Intent(context, ExtremePowerSavingModeManager.class);
        dismissIntent.setAction(NOTIFY_DISMISS);
        // Request code 7689 and the action identify this alarm both when it is set and when it is
        // cancelled.
        return PendingIntent.getBroadcast(context, 7689, dismissIntent, 0);
    }

    private void sendIntervalConfirmation() {
        Intent confirmIntent = new Intent(context, NotificationDispatchReceiver.class);
        confirmIntent.setAction("confirm_interval");
        // The consumer is bound to this instance, so accepting it restarts this manager's alarm
        // through handleStart.
        EventBusHolder.bus.post(new ConfirmRequestEvent(ExtremeModeStartConsumer.of(this),
                context.getString(R.string.new_interval_mes)));
        context.sendBroadcast(confirmIntent);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
