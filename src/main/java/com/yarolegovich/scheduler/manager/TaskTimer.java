/*
 * Counts time worked per day and per task, together with the day's progress, and stores daily
 * totals as DayStats rows. The constructor loads all records, finds or inserts today's record, and
 * registers on the event bus. Timer ticks add one second only while the timer is running and the
 * schedule is in a work interval; TaskManager's events stop counting and refresh the current task.
 * Each save writes today's record and all pending tasks.
 */
package com.yarolegovich.scheduler.manager;

import android.content.Context;

import com.yarolegovich.db.Db;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.ProgressChangeEvent;
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.model.TimerControlEvent;
import com.yarolegovich.scheduler.model.TimerTickEvent;
import com.yarolegovich.scheduler.util.DataMigration;

import java.util.Date;
import java.util.List;

public class TaskTimer {

    private static final String LOG_TAG = TaskTimer.class.getSimpleName();

    //region Instantiation (singleton)

    private static TaskTimer instance;
    public static TaskTimer getInstance(Context context) {
        instance = (instance == null) ? new TaskTimer(context) : instance;
        return instance;
    }

    //endregion

    private Context context;
    private Task currentTask;

    private TimerEngine timerEngine;

    private List<DayStats> dayRecords;
    private DayStats currentRecord;

    private boolean timerRunning;

    private TaskTimer(Context context) {
        this.context = context.getApplicationContext();

        // Taken at creation; later replaced whenever a task or progress event arrives.
        this.currentTask = TaskManager.getInstance(context).getCurrentTask();
        this.dayRecords = Db.select(DayStats.class).list();
        DataMigration.migrateRecords(this.context, dayRecords);

        currentRecord = new DayStats();
        // Matching relies on DayStats.equals; if today's record is missing, it is inserted so
        // currentRecord has a database row to update.
        if (dayRecords.contains(currentRecord)) {
            currentRecord = dayRecords.get(dayRecords.indexOf(currentRecord));
        } else {
            Db.insert(currentRecord).execute();
            dayRecords.add(currentRecord);
        }

        timerEngine = TimerManager.getInstance(context).getSchedule();

        EventBusHolder.bus.register(this);
    }

    /**
     * Returns the stored record for that date if one matches, otherwise a new record that is not
     * saved.
     */
    public DayStats getRecordForDate(Date date) {
        DayStats dayStats = new DayStats(date);
        if (dayRecords.contains(dayStats)) {
            dayStats = dayRecords.get(dayRecords.indexOf(dayStats));
        }
        return dayStats;
    }

    public void clearRecords() {
        dayRecords.clear();
        Db.delete(DayStats.class)
                .all();
        // A new record is inserted straight after clearing, so currentRecord stays in both the
        // list and the database.
        currentRecord = new DayStats();
        Db.insert(currentRecord).execute();
        dayRecords.add(currentRecord);
    }

    public void addTime(int milliseconds) {
        if (currentRecord != null) {
            // Time goes to both the day and the current task, then both are saved.
            currentRecord.addTimeWorked(milliseconds);
            if (currentTask != null) {
                currentTask.addElapsed(milliseconds);
            }
            saveRecord();
        }
    }

    public void saveRecord() {
        Db.update(DayStats.class).byId(currentRecord.getId()).with(currentRecord).execute();
        // Pending tasks are written here too, so elapsed times added by ticks reach the database
        // only on a save.
        TaskManager.getInstance(context).saveTasks();
    }

    //region Event subscriptions

    @com.squareup.otto.Subscribe
    public void onTaskChangedEvent(TaskChangeEvent e) {
        // Any task change stops counting until a TimerControlEvent with command 1 arrives.
        timerRunning = false;
        currentTask = TaskManager.getInstance(context).getCurrentTask();
        saveRecord();
    }

    @com.squareup.otto.Subscribe
    public void onProgressChangedEvent(ProgressChangeEvent e) {
        // Stops counting in the same way as onTaskChangedEvent.
        timerRunning = false;
        currentTask = TaskManager.getInstance(context).getCurrentTask();
        // Adds e.delta to progress. TaskManager posts 1 on completion and -1 on restore.
        currentRecord.addProgress(e.delta);
        saveRecord();
    }

    @com.squareup.otto.Subscribe
    public void onTimerControlEvent(TimerControlEvent e) {
        // Command 1 starts counting without saving, command 2 stops and saves, and any other value
        // is ignored.
        switch (e.command) {
            case 1:
                timerRunning = true;
                break;
            case 2:
                timerRunning = false;
                saveRecord();
                break;
        }
    }

    @com.squareup.otto.Subscribe
    public void onTimerTick(TimerTickEvent e) {
        // Ticks change memory only, e.g. 60 ticks during a work interval add 60000 ms to the day
        // and to the current task, which are stored on the next saveRecord.
        if (timerRunning) {
            if (timerEngine.getSettings().isWorking()) {
                currentRecord.addTimeWorked(1000);
                if (currentTask != null) {
                    currentTask.addElapsed(1000L);
                }
            }
        }
    }

    //endregion
}
