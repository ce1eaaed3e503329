/*
 * Checks what the data layer keeps across an app restart: categories, tasks, day records, a
 * database at an old schema version, JSON left in preferences, and the timer state. restart
 * unregisters the old singletons from the event bus and nulls their static instance fields. It
 * then passes a new SchedulerDatabaseHelper to com.yarolegovich.b.k.a, so the next getInstance
 * calls build fresh managers over the same database file. setUp restarts too, so each test starts
 * with managers made against its own Robolectric application.
 */
package com.yarolegovich.scheduler;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.quasania.db.TableRegistry;
import com.yarolegovich.scheduler.db.SchedulerDatabaseHelper;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TaskStore;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TimerControlEvent;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    @Test
    public void freshInstallHoldsMiscellaneous() {
        // With an empty database the only category is the built-in Miscellaneous, which matches
        // Category.miscellaneous in both name and colour.
        List<Category> categories = TaskManager.getInstance(app).getCategories();
        assertEquals(1, categories.size());
        assertEquals("Miscellaneous", categories.get(0).getName());
        assertEquals(Category.miscellaneous.getColor(), categories.get(0).getColor());
    }

    @Test
    public void taskCategoryAndRecordSurviveRestart() throws Exception {
        TaskManager manager = TaskManager.getInstance(app);
        // TaskTimer exists before time is credited. Its addTime then puts 60,000 ms on the current
        // task and on today's record. Completing the task moves Read to the completed list and
        // makes Write current.
        TaskTimer.getInstance(app);
        // The id passed here is 0, yet the test later reads study.getId(). This means addCategory
        // must give this same object its saved id.
        Category study = new Category(0, "Study", Color.BLUE);
        study.setIcon(FontAwesome.Icon.faw_book);
        manager.addCategory(study);
        Task read = task("Read", study);
        manager.addTask(read);
        manager.addTask(task("Write", study));
        TaskTimer.getInstance(app).addTime(60000);
        manager.completeCurrentTask();

        restart();
        manager = TaskManager.getInstance(app);
        Category saved = manager.findCategoryById(study.getId());
        assertEquals("Study", saved.getName());
        assertEquals(Color.BLUE, saved.getColor());
        assertEquals(FontAwesome.Icon.faw_book, saved.getIcon());
        // Study is added after the single Miscellaneous category, and its stored order is expected
        // to be 2.
        assertEquals(2, saved.getOrder());
        Task done = manager.getCompletedTasks().get(0);
        assertEquals("Read", done.getName());
        assertEquals(study.getId(), done.getCategoryId());
        assertEquals("Study", done.getCategory().getName());
        // The lengths come from the task helper below. They must survive the restart unchanged,
        // along with the 60,000 ms elapsed and the recurrent flag.
        assertEquals(1500000, done.getWorkLength());
        assertEquals(300000, done.getRestLength());
        assertEquals(900000, done.getLongRestLength());
        assertEquals(4, done.getSessionsForLongRest());
        assertEquals(60000, done.getElapsed());
        assertTrue(done.isRecurrent());
        assertEquals("Write", manager.getCurrentTask().getName());
        DayStats today = TaskTimer.getInstance(app).getRecordForDate(new Date());
        assertEquals(1, today.getProgress());
        assertEquals(60000, today.getTimeWorked());
    }

    @Test
    public void upgradeFromVersion3KeepsTasks() throws Exception {
        // Drops the file that the setUp restart made, so it can be rebuilt by hand with the
        // registry's own create statements and then marked as version 3.
        app.deleteDatabase("scheduler");
        SQLiteDatabase db = app.openOrCreateDatabase("scheduler", 0, null);
        TableRegistry registry = new TableRegistry();
        for (Class<?> clazz : new Class<?>[]{Task.class, Category.class, DayStats.class}) {
            db.execSQL(registry.getTable(clazz).getCreateStatement());
        }
        ContentValues values = new ContentValues();
        // Only a few columns are given values; the others keep their column defaults. The row must
        // still load as a pending task afterwards.
        values.put("_id", 7);
        values.put("NAME", "Old");
        values.put("WORK_SESSION_LENGTH", 60000);
        values.put("CATEGORY_ID", 1);
        values.put("IS_DONE", 0);
        db.insert("Task", null, values);
        db.setVersion(3);
        db.close();

        // The helper opens a file stored at version 3, and row 7 with its name and work length
        // must come through intact.
        restart();
        Task old = TaskManager.getInstance(app).getPendingTasks().get(0);
        assertEquals(7, old.getId());
        assertEquals("Old", old.getName());
        assertEquals(60000, old.getWorkLength());
    }

    @Test
    public void jsonKeptInPreferencesMovesIntoDatabase() throws Exception {
        Date day = new LocalDate(2020, 1, 2).toDate();
        DayStats record = new DayStats(day);
        record.setProgress(3);
        // Data is written as JSON under preference keys, before the database holds any of it.
        TaskStore.getInstance(app).saveJson("pending_tasks", Collections.singletonList(task("Kept", Category.miscellaneous)));
        TaskStore.getInstance(app).saveJson("day_records", Collections.singletonList(record));

        restart();
        assertEquals("Kept", TaskManager.getInstance(app).getPendingTasks().get(0).getName());
        assertEquals(3, TaskTimer.getInstance(app).getRecordForDate(day).getProgress());
        // Once the data is moved, the preference key is gone. The second restart then finds
        // nothing to move, so the task is not doubled and the record keeps progress 3.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("pending_tasks"));

        restart();
        assertEquals(1, TaskManager.getInstance(app).getPendingTasks().size());
        assertEquals(3, TaskTimer.getInstance(app).getRecordForDate(day).getProgress());
    }

    @Test
    public void timerStateSavedOnStopIsRestored() throws Exception {
        TaskManager.getInstance(app).addTask(task("Read", Category.miscellaneous));
        // One tick takes 1000 ms off the 1,500,000 ms work session. Control event 2 is posted
        // before the restart, and the restored remaining time must be 1,499,000.
        TimerManager.getInstance(app).getSchedule().onTick();
        EventBusHolder.bus.post(new TimerControlEvent(2));
        restart();
        assertEquals(1_499_000, TimerManager.getInstance(app).getSchedule().getSettings().getRemainingMillis());
    }

    /**
     * Fixed lengths are 1,500,000 ms of work (25 minutes), a 300,000 ms rest (5), and a 900,000 ms
     * long rest (15) after every 4 sessions. The task is recurrent.
     */
    private static Task task(String name, Category category) {
        Task task = new Task();
        task.setName(name);
        task.setCategory(category);
        task.setWorkLength(1500000);
        task.setRestLength(300000);
        task.setLongRestLength(900000);
        task.setSessionsForLongRest(4);
        task.setRecurrent(true);
        return task;
    }

    /** Drops the managers and opens the database again, as a new start of the app does. */
    private void restart() throws Exception {
        // Each old singleton is unregistered before it is dropped, or it would still handle events
        // posted on the shared bus beside its replacement. TimerManager's schedule is a subscriber
        // of its own, so it is unregistered separately.
        Object timer = reset(TaskTimer.class);
        if (timer != null) {
            EventBusHolder.bus.unregister(timer);
        }
        TimerManager timerManager = (TimerManager) reset(TimerManager.class);
        if (timerManager != null) {
            EventBusHolder.bus.unregister(timerManager.getSchedule());
            EventBusHolder.bus.unregister(timerManager);
        }
        reset(TaskManager.class);
        reset(TaskStore.class);
        com.yarolegovich.b.k.a(new SchedulerDatabaseHelper(app));
    }

    /**
     * Reads and clears the static field named instance by reflection, and returns the old value,
     * which is null if none was made. A class without that field makes it throw
     * NoSuchFieldException.
     */
    private static Object reset(Class<?> clazz) throws Exception {
        Field field = clazz.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
