package com.yarolegovich.scheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.squareup.otto.Bus;
import com.yarolegovich.scheduler.adapter.TodoListAdapter;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.*;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.IntValue;
import com.yarolegovich.scheduler.powersaving.ExtremePowerSavingModeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its tabs, the to-do list, the timer tab, finished tasks, statistics, drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final int DRAWER = R.id.material_drawer_slider_layout;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    @Test
    public void startShowsTabsDrawerAndMiscellaneous() {
        Activity main = start();
        assertEquals("To-do", title(main));
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getMenu().size(); i++) tabTitles.add(tabs.getMenu().getItem(i).getTitle().toString());
        assertEquals(asList("To-do", "Timer", "Done", "Stats"), tabTitles);
        assertEquals(asList("Miscellaneous"), rows(main, R.id.todo_list));
        assertEquals(asList("Extreme power saving", "Settings", "About", "What is it for", "Full version",
                "Categories", "Miscellaneous"), rows(main, DRAWER));
    }

    @Test
    public void draggedTasksAndCategoriesKeepTheirPlaceAfterARestart() throws Exception {
        Category work = addCategory("Work");
        addTask("Read", misc());
        addTask("Write", misc());
        addTask("Note", misc());
        Activity main = start();
        assertEquals(asList("Miscellaneous", "Read", "Write", "Note", "Work"), rows(main, R.id.todo_list));
        RecyclerView list = main.findViewById(R.id.todo_list);
        TodoListAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), TodoListAdapter.class);
        adapter.onMoveChildItem(0, 2, 0, 0);
        adapter.onMoveChildItem(0, 1, 1, 0);
        adapter.onMoveGroupItem(1, 0);
        restart();
        assertEquals(asList("Work", "Read", "Miscellaneous", "Note", "Write"), rows(start(), R.id.todo_list));
    }

    @Test
    public void tappingATaskMakesItCurrentAndOpensTheTimer() {
        addTask("Read", misc());
        addTask("Write", misc());
        Activity main = start();
        click(row(main, R.id.todo_list, "Write"));
        assertEquals("Timer", title(main));
        assertEquals("Write", text(main, R.id.task_name));
        assertEquals("Write", TaskManager.getInstance(app).getCurrentTask().getName());
    }

    @Test
    public void timerButtonsFollowTheState() {
        Activity main = start();
        select(main, R.id.tab_timer);
        assertEquals("No tasks to do", text(main, R.id.task_name));
        assertEquals(asList(View.GONE, View.GONE, View.GONE, View.GONE), buttons(main));
        addTask("Read", misc());
        assertEquals("Read", text(main, R.id.task_name));
        assertEquals(asList(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE), buttons(main));
        click(main.findViewById(R.id.btn_start));
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(asList(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), buttons(main));
        click(main.findViewById(R.id.btn_stop));
        assertEquals(asList(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE), buttons(main));
    }

    @Test
    public void doneListsFinishedTasksStruckThroughRestoresAndClears() {
        addTask("Read", misc());
        addTask("Write", misc());
        Activity main = start();
        select(main, R.id.tab_timer);
        click(main.findViewById(R.id.btn_done));
        click(main.findViewById(R.id.btn_done));
        assertEquals(2, today().getProgress());
        select(main, R.id.tab_done);
        assertEquals(asList("Read", "Write"), rows(main, R.id.task_list));
        TextView name = row(main, R.id.task_list, "Read").findViewById(R.id.task_name);
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, 4, StrikethroughSpan.class).length);

        click(row(main, R.id.task_list, "Read"));
        assertEquals(asList("Write"), rows(main, R.id.task_list));
        assertEquals("Read", TaskManager.getInstance(app).getCurrentTask().getName());
        assertEquals(1, today().getProgress());

        click(main.findViewById(R.id.clear_all));
        confirm();
        assertEquals(asList(), rows(main, R.id.task_list));
        assertEquals(0, TaskManager.getInstance(app).getCompletedTasks().size());
    }

    @Test
    public void statsShowTodaysCountAndMinutesOverAWeekAndClear() {
        addTask("Read", misc());
        TaskManager.getInstance(app).completeCurrentTask();
        TaskTimer.getInstance(app).addTime(180_000);
        Activity main = start();
        select(main, R.id.tab_stat);
        View tasks = main.findViewById(R.id.tasks_chart), minutes = main.findViewById(R.id.minutes_chart);
        assertEquals(asList("1", "0.143", "3", "0.429"), totals(tasks, minutes));

        // Choosing today as the first day leaves a range of one day.
        click(((ViewGroup) main.findViewById(R.id.date_range)).getChildAt(0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(asList("1", "1.0", "3", "3.0"), totals(tasks, minutes));

        click(main.findViewById(R.id.clear_all));
        confirm();
        assertEquals(asList("0", "0.0", "0", "0.0"), totals(tasks, minutes));
    }

    @Test
    public void drawerFollowsNewCategoriesAndOpensTheirTasks() {
        addTask("Read", misc());
        Activity main = start();
        Category work = addCategory("Work");
        addTask("Plan", work);
        EventBusHolder.bus.post(new IntValue(1));
        assertEquals(asList("Categories", "Miscellaneous", "Work"),
                rows(main, DRAWER).subList(5, 8));

        click(row(main, DRAWER, "Work"));
        assertEquals("Work", title(main));
        assertEquals(asList("Plan"), rows(main, R.id.task_list));
        click(row(main, R.id.task_list, "Plan"));
        assertEquals("Timer", title(main));
        assertEquals("Plan", text(main, R.id.task_name));
    }

    /** A new process: no managers or subscribers are left, then the Application starts. */
    private void restart() throws Exception {
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            ((Map<?, ?>) field(Bus.class, name).get(EventBusHolder.bus)).clear();
        }
        for (Class<?> c : new Class<?>[]{TaskStore.class, TaskManager.class, TaskTimer.class, TimerManager.class,
                AlertSoundPlayer.class, ExtremePowerSavingModeManager.class, ColorManager.class}) {
            field(c, "instance").set(null, null);
        }
        app.onCreate();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Category misc() {
        return TaskManager.getInstance(app).getCategories().get(0);
    }

    private Category addCategory(String name) {
        Category category = new Category();
        category.setName(name);
        TaskManager.getInstance(app).addCategory(category);
        return category;
    }

    private void addTask(String name, Category category) {
        Task task = new Task();
        task.setName(name);
        task.setCategory(category);
        task.setDuration(1_500_000);
        TaskManager.getInstance(app).addTask(task);
    }

    private DayStats today() {
        return TaskTimer.getInstance(app).getRecordForDate(new Date());
    }

    private static void select(Activity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        shadowOf(main.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(view.getContext().getMainLooper()).idle();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String title(Activity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static List<Integer> buttons(Activity main) {
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[]{R.id.btn_start, R.id.btn_skip, R.id.btn_stop, R.id.btn_done}) {
            shown.add(main.findViewById(id).getVisibility());
        }
        return shown;
    }

    private static List<String> totals(View... cards) {
        List<String> values = new ArrayList<>();
        for (View card : cards) {
            values.add(text(card, R.id.total_value));
            values.add(text(card, R.id.average_value));
        }
        return values;
    }

    /** The names shown in a list's rows (the drawer's list is the first one in its slider). */
    private static List<String> rows(Activity main, int listId) {
        List<String> rows = new ArrayList<>();
        for (View row : children(main, listId)) {
            if (name(row) != null) rows.add(name(row));
        }
        return rows;
    }

    private static String name(View row) {
        for (int id : new int[]{R.id.task_name, R.id.category_name, R.id.material_drawer_name}) {
            TextView name = row.findViewById(id);
            if (name != null && name.length() > 0) return name.getText().toString();
        }
        return null;
    }

    private static List<View> children(Activity main, int listId) {
        View list = main.findViewById(listId);
        while (!(list instanceof RecyclerView)) list = ((ViewGroup) list).getChildAt(0);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) children.add(((ViewGroup) list).getChildAt(i));
        return children;
    }

    private static View row(Activity main, int listId, String name) {
        for (View row : children(main, listId)) {
            if (name.equals(name(row))) return row;
        }
        throw new AssertionError(name + " not in " + rows(main, listId));
    }
}
