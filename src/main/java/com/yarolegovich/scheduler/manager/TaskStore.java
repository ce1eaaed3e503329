/*
 * Loads tasks and categories from the database, links each task to its Category object by matching
 * ids, and writes values as JSON into the default shared preferences. One instance per process
 * holds the application context.
 */
package com.yarolegovich.scheduler.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yarolegovich.db.Db;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class TaskStore {

    private static final String LOG_TAG = TaskStore.class.getSimpleName();

    private static TaskStore instance;
    public static TaskStore getInstance(Context context) {
        instance = instance == null ? new TaskStore(context) : instance;
        return instance;
    }

    private Context context;

    private TaskStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Tasks are linked to the Category objects in the given list, so TaskManager's categories and
     * its tasks share the same objects. A task whose id matches no category is not linked; the
     * search runs over every category for every task.
     */
    public List<Task> loadTasks(List<Category> categories) {
        List<Task> tasks = Db.select(Task.class).list();
        //Load each tasks category
        for (Task task : tasks) {
            int categoryId = task.getCategoryId();
            Logger.debug(task.toString());
            for (Category category : categories) {
                Logger.debug(category.toString());
                if (categoryId == category.getId()) {
                    task.setCategory(category);
                    break;
                }
            }
        }
        return tasks;
    }

    /**
     * Serializes the value with Gson and stores the string under key; apply writes to disk in the
     * background.
     */
    public <T> void saveJson(String key, T value) {
        Type type = new TypeToken<T>(){}.getType();
        String json = new Gson().toJson(value, type);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(key, json).apply();
    }

    public List<Category> loadCategories() {
        return Db.select(Category.class).list();
    }
}
