/*
 * Drives the task and category screens through Robolectric and checks what the managers return
 * afterwards. Each test starts activities with start, taps with click and confirm, and fills time
 * dialogs with setTime. restart runs before each test and again after each save, so every
 * assertion after it reads freshly built managers and not objects the screen still holds. Clicks
 * idle the main looper so that posted work finishes before the next step.
 */
package com.yarolegovich.scheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.yarolegovich.scheduler.db.SchedulerDatabaseHelper;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TaskStore;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding, editing and deleting tasks and categories through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditTest {

    /**
     * Set in setUp and shared by every test and by restart.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts each test with no TaskManager or TaskStore left from earlier work.
        restart();
    }

    @Test
    public void addTaskKeepsItsValues() throws Exception {
        Activity screen = start(AddTaskActivity.class, null);
        ((EditText) screen.findViewById(R.id.task_name)).setText("Write report");
        // Choosing a category opens a list dialog whose first row is the built-in Miscellaneous
        // category.
        click(screen, R.id.task_category_container);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        View row = chooser.getListView().getChildAt(0);
        assertEquals("Miscellaneous", text(row.findViewById(R.id.category_name)));
        shadowOf(chooser).clickOnItem(0);
        // A time is read as minutes then seconds: "30:00" is 30 × 60 000 = 1 800 000 ms, and
        // "20:00" is 1 200 000 ms.
        setTime(screen, R.id.work_cycle_container, "30:00");
        setTime(screen, R.id.long_rest_container, "20:00");
        // The sessions dialog's view is a single EditText, so its text is set directly.
        click(screen, R.id.sessions_container);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("3");
        confirm(dialog);
        click(screen, R.id.is_recurrent_container);
        click(screen, R.id.done_button);
        assertTrue(screen.isFinishing());

        // Reloading proves the values were stored and not only kept by the activity.
        restart();
        Task task = TaskManager.getInstance(app).getPendingTasks().get(0);
        assertEquals("Write report", task.getName());
        assertEquals("Miscellaneous", task.getCategory().getName());
        assertEquals(1_800_000, task.getWorkLength());
        // The test never sets the rest length, so this checks the default of 300 000 ms, which is
        // five minutes.
        assertEquals(300_000, task.getRestLength());
        assertEquals(1_200_000, task.getLongRestLength());
        assertEquals(3, task.getSessionsForLongRest());
        assertTrue(task.isRecurrent());
    }

    @Test
    public void emptyNameOrNoCategorySavesNothing() {
        Activity screen = start(AddTaskActivity.class, null);
        // With an empty name the name check fires first; the category check only shows once a name
        // is set.
        click(screen, R.id.done_button);
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.task_name)).setText("Write report");
        click(screen, R.id.done_button);
        assertEquals("Task must belong to some category", ShadowToast.getTextOfLatestToast());
        // After both refusals the screen stays open and nothing is stored.
        assertFalse(screen.isFinishing());
        assertTrue(TaskManager.getInstance(app).getPendingTasks().isEmpty());
    }

    @Test
    public void editThenRemoveTask() throws Exception {
        Task task = new Task();
        task.setName("Write report");
        task.setCategory(TaskManager.getInstance(app).getCategories().get(0));
        task.setWorkLength(1_800_000);
        TaskManager.getInstance(app).addTask(task);
        // The id is read after addTask, so it is the one the stored task carries.
        Intent intent = new Intent().putExtra("task", task.getId());

        Activity screen = start(AddTaskActivity.class, intent);
        EditText name = screen.findViewById(R.id.task_name);
        assertEquals("Write report", text(name));
        // The stored 1 800 000 ms is shown as "30:00", the same minutes:seconds form setTime
        // enters.
        assertEquals("30:00", text(screen.findViewById(R.id.session_length)));
        assertEquals("Miscellaneous", text(screen.findViewById(R.id.category_name)));
        name.setText("Write summary");
        click(screen, R.id.done_button);
        restart();
        assertEquals("Write summary", TaskManager.getInstance(app).getPendingTasks().get(0).getName());

        screen = start(AddTaskActivity.class, intent);
        // Remove only opens a confirmation, so the task is still there until the dialog's positive
        // button is pressed.
        shadowOf(screen).clickMenuItem(R.id.action_remove);
        assertEquals(1, TaskManager.getInstance(app).getPendingTasks().size());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.isFinishing());
        restart();
        assertTrue(TaskManager.getInstance(app).getPendingTasks().isEmpty());
    }

    @Test
    public void addCategoryWithColourAndIcon() throws Exception {
        Activity screen = start(AddCategoryActivity.class, null);
        // A category with an empty name is refused with the same toast as a task.
        click(screen, R.id.done_button);
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.category_name)).setText("Home");
        click(screen, R.id.category_color_container);
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(colours).getView()).getChildAt(1).performClick();
        confirm(colours);
        click(screen, R.id.category_icon_container);
        RecyclerView icons = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The icon RecyclerView has no rows until it is measured and laid out, so this creates
        // them before child 2 is clicked.
        icons.measure(0, 0);
        icons.layout(0, 0, 600, 600);
        icons.getChildAt(2).performClick();
        click(screen, R.id.done_button);

        restart();
        List<Category> categories = TaskManager.getInstance(app).getCategories();
        // Miscellaneous is always first, so the new category is at index 1.
        assertEquals(2, categories.size());
        Category home = categories.get(1);
        assertEquals("Home", home.getName());
        assertEquals(0xFFF44336, home.getColor());
        // The third row clicked maps to the third FontAwesome icon constant.
        assertEquals(FontAwesome.Icon.values()[2], home.getIcon());
    }

    @Test
    public void removingCategoryTakesItsTasks() throws Exception {
        // Sets up Read in Miscellaneous and Dishes in the new Home category, so removing Home
        // should leave only Read.
        TaskManager manager = TaskManager.getInstance(app);
        Task read = new Task();
        read.setName("Read");
        read.setCategory(manager.getCategories().get(0));
        manager.addTask(read);
        Category home = new Category(0, "Home", 0xFF2196F3);
        manager.addCategory(home);
        Task task = new Task();
        task.setName("Dishes");
        task.setCategory(home);
        manager.addTask(task);
        Intent intent = new Intent().putExtra("category", home.getId());

        // After a restart the loaded task follows its category's edits.
        restart();
        Activity screen = start(AddCategoryActivity.class, intent);
        EditText name = screen.findViewById(R.id.category_name);
        assertEquals("Home", text(name));
        name.setText("House");
        click(screen, R.id.done_button);
        // Checked before any restart: the pending task's category already shows the new name.
        assertEquals("House", TaskManager.getInstance(app).getPendingTaskById(task.getId()).getCategory().getName());
        restart();
        assertEquals("House", TaskManager.getInstance(app).findCategoryById(home.getId()).getName());

        // With warnings off the removal needs no confirmation.
        SchedulerSettings.getPreferences(app).edit()
                .putBoolean(SchedulerSettings.getInstance().showWarningKey, false).commit();
        // commit writes the preference synchronously, so the screen started here already sees
        // warnings off.
        screen = start(AddCategoryActivity.class, intent);
        shadowOf(screen).clickMenuItem(R.id.action_remove);
        // The screen finishes on the menu click alone, with no dialog to confirm.
        assertTrue(screen.isFinishing());
        // Time worked goes to the current task that the list holds.
        TaskTimer.getInstance(app).addTime(60_000);
        // Only Read is pending once Home is gone, so the 60 000 ms land on it.
        assertEquals(60_000, TaskManager.getInstance(app).getPendingTasks().get(0).getElapsed());
        restart();
        assertNull(TaskManager.getInstance(app).findCategoryById(home.getId()));
        // Dishes went with its category; Read is the one pending task left.
        assertEquals(1, TaskManager.getInstance(app).getPendingTasks().size());
    }

    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks as a user does: the debounced listeners take one click per pass of the main loop. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted before the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Presses the positive button and lets its posted work finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setTime(Activity screen, int container, String time) {
        click(screen, container);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.time_input)).setText(time);
        // Presses the dialog's own OK view rather than a standard AlertDialog button.
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
    }

    /** Drops the managers and opens the database again, as a new start of the app does. */
    private void restart() throws Exception {
        for (Class<?> clazz : new Class<?>[]{TaskManager.class, TaskStore.class}) {
            Field field = clazz.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        com.yarolegovich.b.k.a(new SchedulerDatabaseHelper(app));
    }
}
