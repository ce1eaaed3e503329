/*
 * Once a day, moves completed recurrent tasks back to the pending list. The date of the last reset
 * is stored as a dd-MM-yyyy string in a private "recurrence_info" preferences file. resetIfNewDay
 * compares that string with today's date and, when they differ, restores each completed recurrent
 * task through TaskManager and then records today. scheduleDailyReset registers an inexact daily
 * alarm whose broadcast reaches onReceive, which runs the same check.
 */
package com.yarolegovich.scheduler.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.yarolegovich.scheduler.db.model.Task;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecurrenceManager extends BroadcastReceiver {

    private static final String LOG_TAG = RecurrenceManager.class.getSimpleName();
    private static final String LAST_RESET_DAY_KEY = "last_reset";
    /**
     * Day-level format: any two moments on the same calendar day give the same string, so at most
     * one reset per day goes through.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    public static void resetIfNewDay(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Log.d(LOG_TAG, "needs reset: " + needsReset(preferences));
        if (needsReset(preferences)) {
            try {
                TaskManager taskManager = TaskManager.getInstance(context);

                // Copied into an array because restoreTask removes items from the completed list
                // while this loop is running.
                for (Task task : taskManager.getCompletedTasks().toArray(new Task[0])) {
                    if (task.isRecurrent()) {
                        taskManager.restoreTask(task);
                    }
                }

                // Today's date is written only after every restore has succeeded; if one throws,
                // the catch skips this write and the next call tries again.
                preferences.edit()
                        .putString(LAST_RESET_DAY_KEY, DATE_FORMAT.format(new Date()))
                        .apply();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    private static boolean needsReset(SharedPreferences preferences) {
        String lastResetDay = preferences.getString(LAST_RESET_DAY_KEY, "");
        // When no reset has been recorded, the stored default cannot match a formatted date, so
        // the first call resets.
        return !lastResetDay.equals(DATE_FORMAT.format(new Date()));
    }

    public static void scheduleDailyReset(Context context) {
        Intent intent = new Intent(context, RecurrenceManager.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 2992, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            Log.d(LOG_TAG, "scheduling updates");
            pendingIntent =
                    PendingIntent.getBroadcast(context, 2992, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            // The first trigger is tomorrow at 01:00 local time, e.g. a call at 15:30 or at 00:30
            // schedules 01:00 of the following day; seconds are kept from the current time.
            calendar.add(Calendar.DAY_OF_YEAR, 1);

            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    TimeUnit.DAYS.toMillis(1),
                    pendingIntent);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("recurrence_info", Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        resetIfNewDay(context);
    }
}
