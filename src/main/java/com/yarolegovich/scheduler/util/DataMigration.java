/*
 * Each migrate call reads one preference key, inserts every decoded item into Db, appends it to
 * the caller's list and then deletes the key. Tasks use two keys, pending then completed; records
 * use one.
 */
package com.yarolegovich.scheduler.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yarolegovich.db.Db;
import com.yarolegovich.db.model.Model;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.db.model.Task;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Moves the lists an older version kept as JSON in the default preferences (the
 * TaskStore.saveJson form) into the database and the given lists, then removes them.
 */
public class DataMigration {

    public static void migrateTasks(Context context, List<Task> pending, List<Task> completed) {
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build Task objects rather than plain maps.
        Type type = new TypeToken<List<Task>>(){}.getType();
        migrate(context, "pending_tasks", pending, type);
        migrate(context, "completed_tasks", completed, type);
    }

    public static void migrateRecords(Context context, List<DayStats> records) {
        migrate(context, "day_records", records, new TypeToken<List<DayStats>>(){}.getType());
    }

    private static <T extends Model> void migrate(Context context, String key, List<T> target, Type type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(key, null);
        // A missing key means there is nothing to migrate. The key is removed after a run, so a
        // second call finds nothing and adds no duplicates.
        if (json != null) {
            List<T> items = new Gson().fromJson(json, type);
            for (T item : items) {
                Db.insert(item).execute();
                target.add(item);
            }
            preferences.edit().remove(key).apply();
        }
    }
}
