/*
 * Checks the main screen as a user sees it: tabs and drawer, dragging in the to-do list, the timer
 * buttons, finished tasks, the statistics cards and drawer categories. The @Before method clears
 * the event bus and the managers and reruns the Application, so each test and each mid-test
 * restart begins like a new process. Data is added through TaskManager before or after start
 * builds MainActivity. rows and row lay a list out and read the names in its rows, and click idles
 * the main looper so the screen has updated before it is read.
 */
package com.yarolegovich.scheduler;

import android.app.*;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.*;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.*;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.squareup.otto.Bus;
import com.yarolegovich.scheduler.adapter.TodoListAdapter;
import com.yarolegovich.scheduler.db.model.*;
import com.yarolegovich.scheduler.manager.*;
import com.yarolegovich.scheduler.model.*;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.*;

import static android.view.View.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs and drawer, to-do list, timer tab, finished tasks, statistics. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The built-in category that new tasks are put in.
     */
    private static final Category MISC = Category.miscellaneous;
    private static final int DRAWER = R.id.material_drawer_slider_layout;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity built by the latest start; the helpers all read from it.
     */
    private Activity main;

    @Before
    public void restart() throws Exception {
        // A new process: no managers or subscribers are left, then the Application starts.
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            ((Map<?, ?>) field(Bus.class, name).get(EventBusHolder.bus)).clear();
        }
        // Nulling each singleton makes the next getInstance call build a new one.
        for (Class<?> c : new Class<?>[]{TaskStore.class, TaskManager.class, TaskTimer.class, TimerManager.class}) {
            field(c, "instance").set(null, null);
        }
        // Run after the clearing, so its bus registrations are the only ones left.
        app.onCreate();
    }

    @Test
    public void startShowsTabsDrawerAndMiscellaneous() {
        start();
        assertEquals("To-do", title());
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        // Joins the fourth tab's title with the tab count, "Stats" plus 4.
        assertEquals("Stats4", tabs.getItem(3).getTitle() + "" + tabs.size());
        assertEquals(asList("Miscellaneous"), rows(R.id.todo_list));
        assertEquals(asList("Extreme power saving", "Settings", "About", "What is it for", "Full version",
                "Categories", "Miscellaneous"), rows(DRAWER));
    }

    @Test
    public void draggedTasksAndCategoriesKeepTheirPlaceAfterARestart() throws Exception {
        addCategory("Work");
        addTasks(MISC, "Read", "Write", "Note");
        start();
        // Groups are Miscellaneous with Read, Write, Note, then Work with no tasks.
        assertEquals(asList("Miscellaneous", "Read", "Write", "Note", "Work"), rows(R.id.todo_list));
        // What the drag manager calls when a row is dropped.
        TodoListAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(
                ((RecyclerView) main.findViewById(R.id.todo_list)).getAdapter(), TodoListAdapter.class);
        // Arguments are from group, from child, to group, to child: Note moves to the top of
        // Miscellaneous, giving Note, Read, Write.
        adapter.onMoveChildItem(0, 2, 0, 0);
        // Read moves into Work at position 0, leaving Miscellaneous with Note, Write.
        adapter.onMoveChildItem(0, 1, 1, 0);
        // Work moves ahead of Miscellaneous, so after the restart the list reads Work, Read,
        // Miscellaneous, Note, Write.
        adapter.onMoveGroupItem(1, 0);
        restart();
        start();
        assertEquals(asList("Work", "Read", "Miscellaneous", "Note", "Write"), rows(R.id.todo_list));
    }

    @Test
    public void tappingATaskOpensTheTimerWhoseButtonsFollowItsState() {
        addTasks(MISC, "Read", "Write");
        start();
        // Tapping a task row switches to the timer tab with that task as the current one.
        click(row(R.id.todo_list, "Write"));
        assertEquals("Timer", title());
        assertEquals("Write", text(R.id.task_name));
        // Button entry names lose their "btn_" prefix, so "start done " means only start and done
        // are visible.
        assertEquals("start done ", shown());
        tap(R.id.btn_start);
        assertEquals("skip pause done ", shown());
        tap(R.id.btn_pause);
        assertEquals("start done ", shown());
    }

    @Test
    public void doneListsFinishedTasksStruckThroughRestoresAndClears() {
        addTasks(MISC, "Read", "Write");
        start();
        tap(R.id.tab_timer);
        // Each done completes the current task, first Read, then Write.
        tap(R.id.btn_done);
        tap(R.id.btn_done);
        assertEquals("No tasks to do", text(R.id.task_name));
        assertEquals("", shown());
        // Today's progress counts the two completed tasks.
        assertEquals(2, today().getProgress());
        tap(R.id.tab_done);
        assertEquals(asList("Read", "Write"), rows(R.id.task_list));
        TextView name = row(R.id.task_list, "Read").findViewById(R.id.task_name);
        // "Read" has four characters, so a span over 0 to 4 strikes the whole name.
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, 4, StrikethroughSpan.class).length);

        // Tapping a finished row moves it back to pending as the current task and takes one from
        // today's progress.
        click(row(R.id.task_list, "Read"));
        assertEquals(asList("Write"), rows(R.id.task_list));
        assertEquals("Read", TaskManager.getInstance(app).getCurrentTask().getName());
        assertEquals(1, today().getProgress());

        tap(R.id.clear_all);
        confirm();
        assertEquals(asList(), rows(R.id.task_list));
    }

    @Test
    public void statsShowTodaysCountAndMinutesOverAWeekAndClear() {
        addTasks(MISC, "Read");
        // Read is completed and three minutes are added before the screen exists, so the stats are
        // read from storage.
        TaskManager.getInstance(app).completeCurrentTask();
        TaskTimer.getInstance(app).addTime(180_000);
        start();
        tap(R.id.tab_stat);
        // Over the default week of 7 days: 1 task, 1 / 7 ≈ 0.143 a day; 180 000 ms is 3 minutes, 3
        // / 7 ≈ 0.429 a day.
        assertEquals(asList("1", "0.143", "3", "0.429"), totals());

        // Choosing today as the first day leaves a range of one day.
        click(((ViewGroup) main.findViewById(R.id.date_range)).getChildAt(0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        dialog.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Over one day the averages equal the totals: 1 / 1 = 1.0 and 3 / 1 = 3.0.
        assertEquals(asList("1", "1.0", "3", "3.0"), totals());
        // The chart fits the one day left, not the week it showed first.
        assertEquals(0, ((LineChartView) main.findViewById(R.id.chart)).getMaximumViewport().right, 0.5);

        tap(R.id.clear_all);
        confirm();
        assertEquals(asList("0", "0.0", "0", "0.0"), totals());
        // Work after the clear counts for today again.
        TaskTimer.getInstance(app).addTime(60_000);
        // Today's record starts from zero after the clear, so it holds only the new 60 000 ms.
        assertEquals(60_000, today().getTimeWorked());
    }

    @Test
    public void drawerFollowsNewCategoriesAndOpensTheirTasks() {
        addTasks(MISC, "Read");
        start();
        // The category and task are added after the activity is built, so the screen does not show
        // them yet.
        addTasks(addCategory("Work"), "Plan");
        // Posting the change event by hand makes the list and drawer reload.
        EventBusHolder.bus.post(new CategoryChangeEvent(1));
        assertEquals(asList("Miscellaneous", "Read", "Work", "Plan"), rows(R.id.todo_list));
        // Index 5 onward skips the five fixed drawer entries and starts at the Categories header.
        assertEquals(asList("Categories", "Miscellaneous", "Work"), rows(DRAWER).subList(5, 8));

        // Opening a category from the drawer shows only that category's tasks under its own title.
        click(row(DRAWER, "Work"));
        assertEquals("Work", title());
        assertEquals(asList("Plan"), rows(R.id.task_list));
        click(row(R.id.task_list, "Plan"));
        assertEquals("Timer", title());
        assertEquals("Plan", text(R.id.task_name));
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Category addCategory(String name) {
        Category category = new Category();
        category.setName(name);
        TaskManager.getInstance(app).addCategory(category);
        return category;
    }

    private void addTasks(Category category, String... names) {
        for (String name : names) {
            Task task = new Task();
            task.setName(name);
            task.setCategory(category);
            // 1 500 000 ms is 25 minutes.
            task.setLongRestLength(1_500_000);
            TaskManager.getInstance(app).addTask(task);
        }
    }

    private DayStats today() {
        return TaskTimer.getInstance(app).getRecordForDate(new Date());
    }

    private void tap(int id) {
        click(main.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        // The view's context is the activity, whose looper is the main one.
        shadowOf(view.getContext().getMainLooper()).idle();
    }

    private static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String title() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private String text(int id) {
        return text(main.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String shown() {
        String shown = "";
        for (int id : new int[]{R.id.btn_start, R.id.btn_skip, R.id.btn_pause, R.id.btn_done}) {
            View button = main.findViewById(id);
            // Entry names such as "btn_start" are cut after their four-character prefix, each
            // followed by a space.
            if (button.getVisibility() == VISIBLE) shown += app.getResources().getResourceEntryName(id).substring(4) + " ";
        }
        return shown;
    }

    /** Total and average of the tasks chart, then of the minutes chart. */
    private List<String> totals() {
        List<String> values = new ArrayList<>();
        for (int card : new int[]{R.id.tasks_chart, R.id.minutes_chart}) {
            for (int id : new int[]{R.id.total_value, R.id.average_value}) {
                values.add(text(main.findViewById(card).findViewById(id)));
            }
        }
        return values;
    }

    /** The names in a list's rows, after it is laid out. */
    private List<String> rows(int listId) {
        View list = main.findViewById(listId);
        // Exact 1080×4000 px specs make a RecyclerView bind enough rows to fill that height.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Names are collected in tree order, which for these lists is row order.
        return names(list, new ArrayList<>());
    }

    private static List<String> names(View view, List<String> names) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) names(((ViewGroup) view).getChildAt(i), names);
        } else if (asList(R.id.task_name, R.id.category_name, R.id.material_drawer_name).contains(view.getId())
                && ((TextView) view).length() > 0) {
            names.add(text(view));
        }
        return names;
    }

    private View row(int listId, String name) {
        rows(listId);
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(listId).findViewsWithText(found, name, FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches; it throws if nothing matches.
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }
}
