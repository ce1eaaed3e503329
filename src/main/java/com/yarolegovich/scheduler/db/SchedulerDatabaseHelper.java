/*
 * Defines the scheduler database at version 4 and builds its tables through the TableManager. A
 * fresh install creates the task, day-stats and category tables and seeds one category row from
 * Category.miscellaneous. Every upgrade reads all task rows into the tasks field, drops the task
 * table and then calls onCreate. Seeing the upgraded flag, onCreate recreates only the task table
 * and reinserts the saved rows. The two fields carry this state between the calls on the same
 * instance.
 */
package com.yarolegovich.scheduler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quasania.db.CategoryTable;
import com.quasania.db.TableRegistry;
import com.quasania.db.TaskMapper;
import com.quasania.db.TaskTable;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.sqlite.BaseDatabaseHelper;
import com.yarolegovich.sqlite.TableManager;
import com.yarolegovich.sqlite.mapping.Mapper;
import com.yarolegovich.sqlite.mapping.MapperWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedulerDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Filled only by onUpgrade; onCreate reads it only when upgraded is set, so it stays null on a
     * fresh install.
     */
    private List<Task> tasks;
    private boolean upgraded;

    public SchedulerDatabaseHelper(Context context) {
        super(context, new TableRegistry());
    }

    @Override
    public String getDbName() {
        return "scheduler";
    }

    @Override
    public int getDbVersion() {
        return 4;
    }

    @Override
    protected Map<Class<?>, Mapper<?>> getMappers() {
        Map<Class<?>, Mapper<?>> mappers = new HashMap<>();
        // Only Category is registered here; tasks are converted through TaskMapper wrapped in
        // MapperWrapper.
        mappers.put(Category.class, new CategoryMapper());
        return mappers;
    }

    @Override
    public void onCreate(SQLiteDatabase db, TableManager schema) {
        if (!upgraded) {
            schema.createTable(Task.class);
            schema.createTable(DayStats.class);
            schema.createTable(Category.class);

            ContentValues values = new ContentValues();
            values.put("NAME", Category.miscellaneous.getName());
            values.put("COLOR", Category.miscellaneous.getColor());
            // The seed row sets only NAME and COLOR and gives no _id, leaving the id to the
            // database.
            db.insert(new CategoryTable().getTableName(), null, values);
        } else {
            // Recreate the task table and restore the rows saved before the upgrade
            schema.createTable(Task.class);
            MapperWrapper<Task> mapperBridge = new MapperWrapper<>(new TaskMapper());
            String taskTableName = new TaskTable().getTableName();
            for (Task task : tasks) {
                ContentValues values = mapperBridge.toContentValues(task);
                db.insert(taskTableName, null, values);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, TableManager schema, int oldVersion, int newVersion) {
        // Set before onCreate is called below so that it takes the restore branch.
        upgraded = true;
        MapperWrapper<Task> mapperBridge = new MapperWrapper<>(new TaskMapper());
        Cursor c = db.rawQuery("SELECT * FROM TASK", null);
        tasks = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                tasks.add(mapperBridge.fromCursor(c));
            }
            c.close();
        }
        // The category and day-stats tables are left untouched on upgrade; only the task table is
        // rebuilt.
        schema.dropTable(Task.class);
        onCreate(db, schema);
    }
}
