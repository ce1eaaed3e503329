package com.yarolegovich.scheduler;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.manager.AlertSoundPlayer;
import com.yarolegovich.scheduler.manager.RecurrenceManager;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TaskStore;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.Marker;
import com.yarolegovich.scheduler.model.PendingAction;
import com.yarolegovich.scheduler.model.Slot;
import com.yarolegovich.scheduler.powersaving.ExtremePowerSavingModeManager;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timer run by TimerService or by alarms, its notifications and the daily reset.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private static final Uri CLOCK = Uri.parse("android.resource://com.yarolegovich.scheduler/raw/mantle_clock_cut");
    private Application app;
    private SchedulerSettings keys;
    private ServiceController<TimerService> service;
    private final List<String> phases = new ArrayList<>();
    private final List<Uri> sounds = new ArrayList<>();
    private PendingAction asked;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: no managers or subscribers are left from an earlier test.
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            ((Map<?, ?>) field(Bus.class, name).get(EventBusHolder.bus)).clear();
        }
        for (Class<?> c : new Class<?>[]{TaskStore.class, TaskManager.class, TaskTimer.class, TimerManager.class,
                AlertSoundPlayer.class, ExtremePowerSavingModeManager.class, ColorManager.class}) {
            field(c, "instance").set(null, null);
        }
        AppUtils.setFlag(false);
        app.onCreate();
        keys = SchedulerSettings.getInstance();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, CLOCK), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow.getSourceUri()));
        EventBusHolder.bus.register(new Object() {
            @Subscribe public void onPhase(Marker m) {
                phases.add((settings().isWorking() ? "work " : "break ") + settings().getTotalMillis());
            }
            @Subscribe public void onAsk(PendingAction action) {
                asked = action;
            }
        });
        followService();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void serviceCountsDownWorkBreakWorkLongBreakAndPlaysTheSound() throws Exception {
        prefs().edit().putBoolean(keys.playIntervalSoundKey, true).putString(keys.workIntervalSoundKey, "mantle_clock_cut")
                .putString(keys.restIntervalSoundKey, "mantle_clock_cut").commit();
        addTask("Read", 2000);
        EventBusHolder.bus.post(new Slot(1));
        followService();
        runUntil(() -> phases.size() == 3);
        assertEquals(Arrays.asList("break 1000", "work 2000", "break 3000"), phases);
        assertEquals(Arrays.asList(CLOCK, CLOCK, CLOCK), sounds);
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The thread's next loop shows the last tick in the ongoing notification.
        Thread.sleep(1100);
        assertEquals("Time left: 00:03", text(shadowOf(service.get()).getLastForegroundNotification()));
    }

    @Test
    public void askBeforeNewIntervalStopsAndTheNotificationStartsAgain() throws Exception {
        prefs().edit().putBoolean(keys.askNewIntervalKey, true).commit();
        addTask("Read", 1000);
        EventBusHolder.bus.post(new Slot(1));
        followService();
        runUntil(() -> service == null);
        idle();
        assertEquals(app.getString(R.string.new_interval_mes), asked.label);
        Notification prompt = notification(8771);
        assertEquals(app.getString(R.string.confirm_title), title(prompt));
        prompt.actions[0].actionIntent.send();
        idle();
        assertTrue(TimerManager.getInstance(app).isRunning());
        assertTrue(service != null);
    }

    @Test
    public void doneActionFinishesTaskStartsNextThenSaysAllDone() throws Exception {
        addTask("Read", 60000);
        addTask("Write", 60000);
        Notification timer = startAndShow();
        timer.actions[0].actionIntent.send();
        idle();
        assertEquals("Write", TaskManager.getInstance(app).getCurrentTask().getName());
        runUntil(() -> service != null && shadowOf(service.get()).getLastForegroundNotification() != null);
        timer.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notif_congrats), title(notification(8771)));
        followService();
        assertNull(service);
        assertEquals(2, TaskManager.getInstance(app).getCompletedTasks().size());
        assertEquals(2, TaskTimer.getInstance(app).getRecordForDate(new Date()).getProgress());
    }

    @Test
    public void skipPauseCloseAndRestartFromNotifications() throws Exception {
        addTask("Read", 60000);
        Notification timer = startAndShow();
        timer.actions[2].actionIntent.send();
        runUntil(() -> !phases.isEmpty());
        assertEquals("break 1000", phases.get(0));
        timer.actions[1].actionIntent.send();
        idle();
        assertNull(service);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification prompt = notification(8771);
        assertEquals(app.getString(R.string.notif_confirm), title(prompt));
        prompt.actions[1].actionIntent.send();
        idle();
        assertNull(notification(8771));
        prompt.actions[0].actionIntent.send();
        idle();
        assertTrue(service != null && ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")
    public void paidPowerSavingRunsOnAlarmsAndCreditsWork() throws Exception {
        prefs().edit().putBoolean("was_bought", true).commit();
        Task task = addTask("Read", 60000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch).performClick();
        assertTrue(TimerManager.getInstance(app).isExtremePowerSaving());
        EventBusHolder.bus.post(new Slot(1));
        followService();
        assertNull(service);
        assertEquals("Read", title(notification(12412)));
        Thread.sleep(50);
        alarm(ExtremePowerSavingModeManager.class).operation.send();
        idle();
        assertFalse(settings().isWorking());
        assertTrue(TaskTimer.getInstance(app).getRecordForDate(new Date()).getMisses() >= 50);
        assertTrue(task.getElapsed() >= 50);
        assertEquals(app.getString(R.string.have_a_break), title(notification(12412)));
        assertTrue(alarm(ExtremePowerSavingModeManager.class).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void bootSchedulesTheDailyResetThatRestoresRecurrentTasksOnceADay() throws Exception {
        TaskManager manager = TaskManager.getInstance(app);
        Task task = addTask("Read", 60000);
        manager.completeCurrentTask();
        app.getSharedPreferences("recurrence_info", 0).edit().putString("last_reset", "01-01-2000").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager.ScheduledAlarm reset = alarm(RecurrenceManager.class);
        reset.operation.send();
        idle();
        assertEquals(task, manager.getCurrentTask());
        manager.completeCurrentTask();
        reset.operation.send();
        idle();
        assertTrue(manager.getCompletedTasks().contains(task));
    }

    @Test
    public void aSoundSettingNamesARawResourceAndAnUnplayableOneSaysSo() {
        assertEquals(CLOCK, AlertSoundPlayer.getSoundUri(app, app.getResources().getStringArray(R.array.sound_values)[1]));
        // A sound setting never chosen names no raw resource.
        AlertSoundPlayer.playSoundByName(app, "");
        assertEquals(app.getString(R.string.cant_play_sound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intervalPromptIsLeftToTheOpenScreen() {
        AppUtils.setFlag(true);
        app.sendBroadcast(new Intent(app, NotificationDispatchReceiver.class).setAction("confirm_interval"));
        idle();
        assertNull(notification(8771));
    }

    private Notification startAndShow() throws Exception {
        EventBusHolder.bus.post(new Slot(1));
        followService();
        runUntil(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    private Task addTask(String name, int work) {
        Task task = new Task();
        task.setName(name);
        task.setCategory(TaskManager.getInstance(app).getCategories().get(0));
        task.setPeriod(work);
        task.setReminder(1000);
        task.setDuration(3000);
        task.setStep(2);
        task.setRecurrent(true);
        TaskManager.getInstance(app).addTask(task);
        return task;
    }

    /** Creates or destroys TimerService as Android does after startService / stopService. */
    private void followService() {
        boolean stopped = false;
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped = true;
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started = i;
        }
        if (stopped && service != null) {
            // Android drops the service's notification at stopService, so one posted after it stays.
            if (notification(8771) != shadowOf(service.get()).getLastForegroundNotification()) {
                service.get().stopForeground(Service.STOP_FOREGROUND_DETACH);
            }
            service.destroy();
            service = null;
        }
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
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        return null;
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private TimerEngine.TimerSettings settings() {
        return TimerManager.getInstance(app).getSchedule().getSettings();
    }

    private SharedPreferences prefs() {
        return SchedulerSettings.getPreferences(app);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
