/*
 * Robolectric tests that drive the widget and its configuration screen through clicks, then check
 * the widget's views, the saved configuration, toasts and preferences. Before each test, setUp
 * clears the subscriber and producer maps of the shared Otto bus and nulls the static instance
 * field of six manager classes. It then re-runs the application's onCreate and registers a fresh
 * widget. Clicks go through a helper that idles the main looper, so work the click queued has run
 * before the asserts. Widget views are read back from Robolectric's widget manager by widget id,
 * and two shadows supply a test wallpaper and send partial updates through full ones.
 */
package com.yarolegovich.scheduler.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.yarolegovich.scheduler.PaidBillingShadow;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.*;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TimerControlEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget and its setup screen, used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetTest.WallpaperShadow.class, WidgetTest.PartialUpdateShadow.class})
public class WidgetTest {

    private Application app;
    // Id of the widget registered in setUp; the one-argument widget and shown helpers read it, and
    // setup passes it to the configuration screen in its intent.
    private int widgetId;

    /**
     * Robolectric's own wallpaper shadow needs a class that SDK 35 lacks; this one serves a bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static because Robolectric creates the shadow instances itself, so a test can only reach
         * them through this field; setUp sets it back to null so a wallpaper from one test is not
         * seen by the next.
         */
        static Bitmap wallpaper;

        @Implementation
        protected Drawable getDrawable() {
            // With no bitmap set, the wallpaper drawable is null, which is the state every test
            // starts in.
            return wallpaper == null ? null : new BitmapDrawable(wallpaper);
        }
    }

    /**
     * Robolectric drops partial updates; a full update of the same layout is applied over the shown
     * views, which is what a partial update does.
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdateShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            updateAppWidget(appWidgetId, views);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: no managers or subscribers are left from an earlier test.
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            ((Map<?, ?>) field(Bus.class, name).get(EventBusHolder.bus)).clear();
        }
        for (Class<?> c : new Class<?>[]{TaskStore.class, TaskManager.class, TaskTimer.class,
                TimerManager.class, AlertSoundPlayer.class, ColorManager.class}) {
            // getDeclaredField throws when a class has no field named instance, failing setUp; set
            // with a null target writes the static field.
            field(c, "instance").set(null, null);
        }
        // Runs only after both resets, so the application's start-up work meets an empty bus and
        // empty instance fields.
        app.onCreate();
        WallpaperShadow.wallpaper = null;
        // Registers a widget for this app's provider with the widget layout; a test that needs a
        // second widget calls createWidget again and addresses it by its own id.
        widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(WidgetProvider.class, R.layout.widget_layout);
    }

    // Finds only fields declared on that class itself, private or not; inherited fields are not
    // found, and a missing name throws NoSuchFieldException.
    private static Field field(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // After the click, runs everything queued on the main looper, so work the click posted has
    // finished before the test checks views or toasts.
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConfigurationActivity setup(boolean paid) {
        // commit writes synchronously, so the paid flag is already stored when the activity below
        // is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("was_bought", paid).commit();
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // intent carries the widget id that the screen configures.
        return Robolectric.buildActivity(ConfigurationActivity.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    /**
     * Sets the widget up on the paid screen, then adds two tasks that it shows.
     */
    private TaskManager placeWithTasks() {
        // On the paid screen, the floating button saves the setup and finishes, as the first test
        // checks, so the tasks are added to a configured widget.
        click(setup(true).findViewById(R.id.fab));
        return addTasks();
    }

    private TaskManager addTasks() {
        TaskManager tasks = TaskManager.getInstance(app);
        for (String name : new String[]{"Read", "Write"}) {
            Task task = new Task();
            task.setName(name);
            // get(0) needs at least one category to exist after onCreate; with none, this throws
            // IndexOutOfBoundsException.
            task.setCategory(tasks.getCategories().get(0));
            // A length of 60_000 is why one timer tick shows 00:59 on the widget.
            task.setWorkLength(60_000);
            tasks.addTask(task);
        }
        // Runs what adding the tasks queued on the main looper before the caller reads the widget.
        shadowOf(Looper.getMainLooper()).idle();
        return tasks;
    }

    private View widget(int id) {
        return widget(widgetId, id);
    }

    private View widget(int appWidgetId, int id) {
        // findViewById returns null when the widget layout has no view with that id.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(appWidgetId).findViewById(id);
    }

    private String shown(int id) {
        return shown(widgetId, id);
    }

    private String shown(int appWidgetId, int id) {
        return ((TextView) widget(appWidgetId, id)).getText().toString();
    }

    private static int colorOf(View view) {
        // Only a plain ColorDrawable background can be read; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")
    public void paidSetupIsSavedAndDrawnInItsColours() {
        ConfigurationActivity screen = setup(true);
        click(screen.findViewById(R.id.top_color));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(dialog).getView();
        // The stub picker's last swatch is 0xFF37474F whether or not the starting colour was put
        // at the front, and that is the colour checked on the widget below; no idle is needed
        // because the swatch listener stores the choice at once.
        swatches.getChildAt(swatches.getChildCount() - 1).performClick();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        click(screen.findViewById(R.id.show_skip_btn));
        click(screen.findViewById(R.id.fab));

        // Together, these checks show that the screen's choices were stored for this widget id and
        // drawn on its views.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(WidgetConfigStore.of(app).loadConfig(widgetId).isShowSkipButton());
        assertEquals(0xFF37474F, colorOf(widget(R.id.widget_top_panel)));
        assertEquals(View.GONE, widget(R.id.skip_button_container).getVisibility());
    }

    @Test
    @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")
    public void widgetButtonsRunTheTimerOnTheShownTask() {
        TaskManager tasks = placeWithTasks();
        String shownTask = shown(R.id.widget_task_name);
        TimerManager timer = TimerManager.getInstance(app);
        click(widget(R.id.play_pause_button));
        assertTrue(timer.isRunning());
        assertEquals(shownTask, tasks.getCurrentTask().getName());

        // Steps the timer once without waiting for real time; the idle then lets the widget
        // redraw, so 60_000 ms becomes 00:59.
        timer.getSchedule().onTick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:59", shown(R.id.widget_time_left));

        click(widget(R.id.play_pause_button));
        assertFalse(timer.isRunning());
        // Done on a paused timer moves the shown task into the completed list, and the widget then
        // shows another task.
        click(widget(R.id.done_button));
        assertEquals(shownTask, tasks.getCompletedTasks().get(0).getName());
        assertNotEquals(shownTask, shown(R.id.widget_task_name));
    }

    @Test
    @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")
    public void tasksStepOnlyWhileStoppedAndSkipOnlyWhileRunning() {
        placeWithTasks();
        String first = shown(R.id.widget_task_name);
        // While stopped, skip only shows the start-timer toast; next and previous change the shown
        // task and then return to it.
        click(widget(R.id.skip_button));
        assertEquals(app.getString(R.string.start_timer), ShadowToast.getTextOfLatestToast());
        click(widget(R.id.next_task_button));
        assertNotEquals(first, shown(R.id.widget_task_name));
        click(widget(R.id.prev_task_button));
        assertEquals(first, shown(R.id.widget_task_name));

        // Started in the app, the timer runs the current task: the widget shows it counting down.
        String current = TaskManager.getInstance(app).getCurrentTask().getName();
        // The widget stepped on its own while the task manager's current task differs from what it
        // shows, so the checks below prove that the widget switches to the task the timer runs.
        assertNotEquals(current, first);
        // Posted on EventBusHolder's bus directly, not through a widget button.
        EventBusHolder.bus.post(new TimerControlEvent(1));
        TimerManager.getInstance(app).getSchedule().onTick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(current + " 00:59", shown(R.id.widget_task_name) + " " + shown(R.id.widget_time_left));
        // While the timer runs, next is refused with the stop-timer toast, and the widget stays on
        // the running task.
        click(widget(R.id.next_task_button));
        assertEquals(app.getString(R.string.stop_timer), ShadowToast.getTextOfLatestToast());
        assertEquals(current, shown(R.id.widget_task_name));
    }

    // Runs without the paid billing shadow and without the configuration screen, so neither widget
    // has a saved setup.
    @Test
    public void widgetsNeverSetUpStepTheirOwnTasks() {
        // The second widget is registered before the tasks exist, so both widgets show the same
        // first task after addTasks.
        int other = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(WidgetProvider.class, R.layout.widget_layout);
        addTasks();
        String first = shown(R.id.widget_task_name);
        click(widget(R.id.next_task_button));
        assertNotEquals(first, shown(R.id.widget_task_name));
        // Stepping the first widget leaves the second on its task; the second's own next button
        // then moves only the second widget.
        assertEquals(first, shown(other, R.id.widget_task_name));
        click(widget(other, R.id.next_task_button));
        assertNotEquals(first, shown(other, R.id.widget_task_name));
    }

    @Test
    public void unpaidDoneStartsThePurchaseAndSavesNothing() {
        ConfigurationActivity screen = setup(false);
        // With was_bought false, the floating button does not finish the screen; under Robolectric
        // it ends in the buy_failed toast.
        click(screen.findViewById(R.id.fab));

        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        // No store.configs key in the widget preferences file means no setup was written.
        assertFalse(app.getSharedPreferences("com.quasania.widgets", 0).contains("store.configs"));
    }

    @Test
    public void wallpaperColoursReplaceThePickers() {
        Bitmap wallpaper = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.DKGRAY);
        // Paints the bottom four rows blue: i runs from 0 to 63, so x = i % 16 covers each column
        // and y = 12 + i / 16 covers rows 12 to 15. For example, i = 17 gives (1, 13), and the top
        // twelve rows stay dark grey.
        for (int i = 0; i < 16 * 4; i++) {
            wallpaper.setPixel(i % 16, 12 + i / 16, Color.BLUE);
        }
        WallpaperShadow.wallpaper = wallpaper;
        // The unpaid screen still offers wallpaper colours; the click turns extraction on and
        // hides the top colour picker.
        ConfigurationActivity screen = setup(false);
        click(screen.findViewById(R.id.extract_from_wallpaper));

        assertEquals(View.GONE, screen.findViewById(R.id.top_color).getVisibility());
        // The top panel takes the top of the wallpaper, the buttons its most vivid colour.
        assertEquals(Color.DKGRAY, colorOf(screen.findViewById(R.id.widget_top_panel)));
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) screen.findViewById(R.id.play_pause_button)).getColorFilter());
        // Turned off again, the buttons take the chosen colour back.
        click(screen.findViewById(R.id.extract_from_wallpaper));
        // Checked only as not blue, since the restored colour is whatever the screen started with.
        assertNotEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) screen.findViewById(R.id.play_pause_button)).getColorFilter());
    }
}
