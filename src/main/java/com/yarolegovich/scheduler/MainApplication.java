/*
 * Prepares process-wide state when the app starts. It stores itself in the static instance, gives
 * a SchedulerDatabaseHelper to com.yarolegovich.b.k.a, initialises SchedulerSettings and registers
 * the preference store and dialog factories. It then creates the task timer, timer manager, sound
 * player and widget updater. Android runs this before any of the app's activities, services or
 * receivers are created.
 */
package com.yarolegovich.scheduler;

import android.app.Application;

import com.yarolegovich.mp.a.a;
import com.yarolegovich.scheduler.db.SchedulerDatabaseHelper;
import com.yarolegovich.scheduler.manager.AlertSoundPlayer;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.util.SchedulerDialogs;
import com.yarolegovich.scheduler.util.SchedulerPreferenceStore;
import com.yarolegovich.scheduler.util.SchedulerSettings;
import com.yarolegovich.scheduler.widget.WidgetUpdater;

public class MainApplication extends Application {

    public static MainApplication instance;
    private TimerManager timerManager;
    private TaskTimer taskTimer;

    public void resetState() {
        timerManager.isNotifyOnInterval();
        taskTimer.addTime(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.instance = this;
        com.yarolegovich.b.k.a(new SchedulerDatabaseHelper(this));

        SchedulerSettings.init(this);

        a provider = a.a();
        provider.a(SchedulerPreferenceStore.FACTORY);
        provider.a(SchedulerDialogs.FACTORY);

        // Both singletons are fetched before resetState, which calls into each of them and would
        // hit null fields otherwise.
        taskTimer = TaskTimer.getInstance(this);
        timerManager = TimerManager.getInstance(this);
        resetState();
        AlertSoundPlayer.getInstance(this);
        WidgetUpdater.init(this);
    }
}
