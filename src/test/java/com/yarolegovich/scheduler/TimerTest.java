/*
 * Runs the real timer end to end: TimerService, the power-saving mode driven by alarms,
 * notification actions, wake locks, sounds and the daily recurrence reset. Robolectric does not
 * create services by itself, so followService turns queued startService and stopService intents
 * into a ServiceController. idle and runUntil call followService after each pass of the main
 * looper. Prompts are read from notification 8771, the id followService compares with the
 * foreground notification, and the alarm-driven mode is read from 12412.
 */
package com.yarolegovich.scheduler;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.manager.*;
import com.yarolegovich.scheduler.model.*;
import com.yarolegovich.scheduler.powersaving.ExtremePowerSavingModeManager;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timer run by TimerService or by alarms, its notifications and the daily reset.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Points at the same raw resource as the sound named mantle_clock_cut. setUp registers it with
     * a 100 ms duration so that players made from it can prepare.
     */
    private static final Uri CLOCK = Uri.parse("android.resource://com.yarolegovich.scheduler/raw/mantle_clock_cut");
    private Application app;
    private ServiceController<TimerService> service;
    /**
     * The bus subscriber fills this with one entry per IntervalChangeEvent, such as "break 1000".
     */
    private final List<String> phases = new ArrayList<>();
    /**
     * Holds every ShadowMediaPlayer created during the test, in order, as collected by the create
     * listener.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    /**
     * The last ConfirmRequestEvent posted, or null until one arrives.
     */
    private ConfirmRequestEvent asked;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: no managers or subscribers are left from an earlier test.
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            ((Map<?, ?>) field(Bus.class, name).get(EventBusHolder.bus)).clear();
        }
        // Nulling each instance field makes app.onCreate and later getInstance calls build new
        // singletons, which subscribe afresh to the cleared bus.
        for (Class<?> c : new Class<?>[]{TaskStore.class, TaskManager.class, TaskTimer.class, TimerManager.class,
                AlertSoundPlayer.class, ExtremePowerSavingModeManager.class, ColorManager.class}) {
            field(c, "instance").set(null, null);
        }
        AppUtils.setMainScreenShown(false);
        // Runs the application's start-up again over the cleared state. Any service it starts is
        // picked up by the followService call at the end of setUp.
        app.onCreate();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, CLOCK), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        EventBusHolder.bus.register(new Object() {
            @Subscribe public void onPhase(IntervalChangeEvent m) {
                // The settings are read while the event is handled, so getTotalMillis gives the
                // length of the phase just entered.
                TimerEngine.TimerSettings s = TimerManager.getInstance(app).getSchedule().getSettings();
                phases.add((s.isWorking() ? "work " : "break ") + s.getTotalMillis());
            }
            @Subscribe public void onAsk(ConfirmRequestEvent action) {
                asked = action;
            }
        });
        followService();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Destroys a service still alive at the end, so its lifecycle ends with the test.
            service.destroy();
        }
    }

    @Test
    public void serviceCountsDownWorkBreakWorkLongBreakAndPlaysTheSound() throws Exception {
        SchedulerSettings keys = SchedulerSettings.getInstance();
        SchedulerSettings.getPreferences(app).edit().putBoolean(keys.playIntervalSoundKey, true)
                .putString(keys.workIntervalSoundKey, "mantle_clock_cut").putString(keys.restIntervalSoundKey, "mantle_clock_cut").commit();
        addTask("Read", 2000);
        start();
        // With 2000 ms of work, a 1000 ms break and a 3000 ms long break after two sessions, the
        // first three interval changes are break, work, long break. Three players were created,
        // the last from the clock resource, and the vibrator ran for 500 ms.
        runUntil(() -> phases.size() == 3);
        assertEquals(Arrays.asList("break 1000", "work 2000", "break 3000"), phases);
        assertEquals(3, sounds.size());
        assertEquals(CLOCK, sounds.get(2).getSourceUri());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The thread's next loop shows the last tick in the ongoing notification.
        runUntil(() -> "Time left: 00:03".equals(extra(foreground(), Notification.EXTRA_TEXT)));
    }

    @Test
    public void askBeforeNewIntervalStopsAndTheNotificationStartsAgain() throws Exception {
        SchedulerSettings.getPreferences(app).edit().putBoolean(SchedulerSettings.getInstance().askNewIntervalKey, true).commit();
        addTask("Read", 1000);
        start();
        // With the ask option on, the timer stops once the 1000 ms work ends. The service goes
        // away, and a ConfirmRequestEvent carries the new-interval message.
        runUntil(() -> service == null);
        assertEquals(app.getString(R.string.new_interval_mes), asked.label);
        assertEquals(app.getString(R.string.confirm_title), title(8771));
        // The prompt's first action resumes the timer, and a new service is started.
        notification(8771).actions[0].actionIntent.send();
        idle();
        assertTrue(TimerManager.getInstance(app).isRunning() && service != null);
    }

    @Test
    public void doneActionFinishesTaskStartsNextThenSaysAllDone() throws Exception {
        addTask("Read", 60000);
        addTask("Write", 60000);
        Notification timer = start();
        // The first action of the ongoing notification completes the current task. The same
        // PendingIntent, taken from the first notification, is sent again once a new service is
        // up.
        timer.actions[0].actionIntent.send();
        idle();
        assertEquals("Write", TaskManager.getInstance(app).getCurrentTask().getName());
        runUntil(() -> service != null && foreground() != null);
        timer.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With no task left, completing Write stops the service and posts the congratulations
        // under 8771. followService then detaches that notification, so it outlives the service,
        // and progress counts both completed tasks.
        assertEquals(app.getString(R.string.notif_congrats), title(8771));
        followService();
        assertNull(service);
        assertEquals(2, TaskTimer.getInstance(app).getRecordForDate(new Date()).getProgress());
    }

    @Test
    public void skipPauseCloseAndRestartFromNotifications() throws Exception {
        addTask("Read", 60000);
        Notification timer = start();
        // Action 2 skips the running work, so the first recorded phase is the 1000 ms break.
        // Action 1 then stops the timer: the service is gone, the wake lock is released, and 8771
        // asks for confirmation.
        timer.actions[2].actionIntent.send();
        runUntil(() -> !phases.isEmpty());
        assertEquals("break 1000", phases.get(0));
        timer.actions[1].actionIntent.send();
        idle();
        assertNull(service);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(app.getString(R.string.notif_confirm), title(8771));
        Notification prompt = notification(8771);
        // The prompt's second action removes the notification. Its first action, sent after that,
        // still restarts the service and takes the wake lock again.
        prompt.actions[1].actionIntent.send();
        idle();
        assertNull(notification(8771));
        prompt.actions[0].actionIntent.send();
        idle();
        assertTrue(service != null && ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void wakeLockIsHeldOnceAndOnlyWhileKeptAwake() throws Exception {
        addTask("Read", 60000);
        start();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // Posting event 1 while the timer runs releases the lock taken at start. The keep-awake
        // setting is then turned off, and after events 2 and 1 the timer runs again with no lock
        // held.
        EventBusHolder.bus.post(new TimerControlEvent(1));
        idle();
        assertFalse(first.isHeld());
        SchedulerSettings.getPreferences(app).edit().putBoolean(SchedulerSettings.getInstance().keepWakelockKey, false).commit();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        EventBusHolder.bus.post(new TimerControlEvent(2));
        EventBusHolder.bus.post(new TimerControlEvent(1));
        idle();
        assertTrue(TimerManager.getInstance(app).isRunning());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")
    public void paidPowerSavingRunsOnAlarmsAndCreditsWork() throws Exception {
        // PaidBillingShadow answers billing, and was_bought is stored before MainActivity starts,
        // as that shadow requires. The drawer switch clicked next must then take effect, since the
        // timer that follows runs with no service at all.
        SchedulerSettings.getPreferences(app).edit().putBoolean("was_bought", true).commit();
        Task task = addTask("Read", 60000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch).performClick();
        EventBusHolder.bus.post(new TimerControlEvent(1));
        idle();
        assertNull(service);
        assertEquals("Read", title(12412));
        // Extreme mode holds no wake lock, even when keep-awake is switched on while it runs.
        SchedulerSettings.getPreferences(app).edit().putBoolean(SchedulerSettings.getInstance().keepWakelockKey, true).commit();
        // Null means no wake lock was created at any point in this test.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // The sleep lets real time pass. Firing the alarm by hand ends the work phase, and at
        // least those 50 ms are credited to today's record and to the task. The next alarm must be
        // set in the future.
        Thread.sleep(50);
        alarm(ExtremePowerSavingModeManager.class).operation.send();
        idle();
        assertTrue(TaskTimer.getInstance(app).getRecordForDate(new Date()).getTimeWorked() >= 50);
        assertTrue(task.getElapsed() >= 50);
        assertEquals(app.getString(R.string.have_a_break), title(12412));
        assertTrue(alarm(ExtremePowerSavingModeManager.class).triggerAtTime > System.currentTimeMillis());
        // The break is not credited as work; with two sessions the first break is short, the next long.
        TimerEngine.TimerSettings settings = TimerManager.getInstance(app).getSchedule().getSettings();
        // The short break's length is kept before two more alarms fire. The first ends the break
        // without adding to the task's elapsed time, and the second ends the second work session,
        // which starts the long break: 1000 then 3000.
        List<Integer> breaks = new ArrayList<>(Collections.singletonList(settings.getTotalMillis()));
        long worked = task.getElapsed();
        Thread.sleep(50);
        alarm(ExtremePowerSavingModeManager.class).operation.send();
        idle();
        assertEquals(worked, task.getElapsed());
        alarm(ExtremePowerSavingModeManager.class).operation.send();
        idle();
        breaks.add(settings.getTotalMillis());
        assertEquals(Arrays.asList(1000, 3000), breaks);
    }

    @Test
    public void bootSchedulesTheDailyResetThatRestoresRecurrentTasksOnceADay() throws Exception {
        TaskManager manager = TaskManager.getInstance(app);
        Task task = addTask("Read", 60000);
        manager.completeCurrentTask();
        // An old last_reset date in the recurrence_info preferences makes the reset due on its
        // first run. The boot broadcast must schedule the RecurrenceManager alarm, which the test
        // fires by hand.
        app.getSharedPreferences("recurrence_info", 0).edit().putString("last_reset", "01-01-2000").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm daily = alarm(RecurrenceManager.class);
        daily.operation.send();
        idle();
        // The first run brings the completed recurrent task back as current. When the task is
        // completed again, a second run on the same day leaves it completed.
        assertEquals(task, manager.getCurrentTask());
        manager.completeCurrentTask();
        daily.operation.send();
        idle();
        assertTrue(manager.getCompletedTasks().contains(task));
    }

    @Test
    public void aSoundSettingNeverChosenCannotPlayAndSaysSo() {
        AlertSoundPlayer.playSoundByName(app, "");
        assertEquals(app.getString(R.string.cant_play_sound), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every task gets a 1000 ms break, a 3000 ms long break after two sessions, the recurrent flag
     * and the first category, so tests differ only in name and work length.
     */
    private Task addTask(String name, int work) {
        Task task = new Task();
        task.setName(name);
        task.setCategory(TaskManager.getInstance(app).getCategories().get(0));
        task.setWorkLength(work);
        task.setRestLength(1000);
        task.setLongRestLength(3000);
        task.setSessionsForLongRest(2);
        task.setRecurrent(true);
        TaskManager.getInstance(app).addTask(task);
        return task;
    }

    /** Starts the timer and waits for the service's ongoing notification. */
    private Notification start() throws Exception {
        // followService turns the startService call caused by this event into a created service.
        // The wait then covers the service posting its foreground notification.
        EventBusHolder.bus.post(new TimerControlEvent(1));
        followService();
        runUntil(() -> foreground() != null);
        return foreground();
    }

    /** Creates or destroys TimerService as Android does after startService / stopService. */
    private void followService() {
        boolean stopped = false;
        Intent started = null;
        // Both queues are drained on every call, so each intent is handled once, and only the last
        // started intent is used. The stop is handled before the start, so a stop and a start in
        // one batch replace the service.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped = true;
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started = i;
        }
        if (stopped && service != null) {
            // Android drops the service's notification at stopService, so one posted after it stays.
            if (notification(8771) != foreground()) {
                service.get().stopForeground(Service.STOP_FOREGROUND_DETACH);
            }
            service.destroy();
            service = null;
        }
        // A start while a service already exists builds nothing, so the live controller keeps its
        // first intent.
        if (started != null && service == null) {
            service = Robolectric.buildService(TimerService.class, started).create();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        followService();
    }

    /** Lets the timer thread run, its ticks handled on the main looper, until done holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Gives the timer up to 150 sleeps of 100 ms, about 15 seconds, and then fails if done is
        // still false.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ScheduledAlarm alarm(Class<?> receiver) {
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matches by the component of the intent saved in the alarm's PendingIntent. The first
            // match wins, and null comes back when no alarm targets the receiver.
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        return null;
    }

    private Notification foreground() {
        // Null while no service exists, so a condition that calls it before a service is created
        // simply stays false.
        return service == null ? null : shadowOf(service.get()).getLastForegroundNotification();
    }

    private Notification notification(int id) {
        // Null when nothing with the id is shown, as after a prompt's dismiss action.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String title(int id) {
        return extra(notification(id), Notification.EXTRA_TITLE);
    }

    private static String extra(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null" rather than null. A null
        // notification throws instead.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
