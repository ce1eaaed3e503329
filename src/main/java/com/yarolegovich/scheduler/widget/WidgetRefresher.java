package com.yarolegovich.scheduler.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.util.AppUtils;

import java.util.List;

/**
 * Draws a home-screen widget from its WidgetConfig: the task it shows, the time left, the panel
 * and button colours, and buttons that reach WidgetCommandDispatcher.
 */
public class WidgetRefresher {

    /**
     * Shares its index with BUTTONS: a tap on BUTTONS[i] sends ACTIONS[i], so both arrays must
     * keep the same order and length.
     */
    private static final String[] ACTIONS = {"timer.play_or_pause", "timer.skip_interval",
            "timer.task_id_done", "tasks.next_task", "tasks.prev_task"};
    // The first three sit on round backgrounds and take the button colours.
    private static final int[] BUTTONS = {R.id.play_pause_button, R.id.skip_button,
            R.id.done_button, R.id.next_task_button, R.id.prev_task_button};
    private static final int[] BACKGROUNDS = {R.id.play_pause_button_bg, R.id.skip_button_bg,
            R.id.done_button_bg};

    private final Context context;
    /**
     * False unless setTimeOnly was called, so by default update redraws the whole widget.
     */
    private boolean timeOnly;

    public WidgetRefresher(Context context) {
        this.context = context;
    }

    public void setTimeOnly(boolean timeOnly) {
        this.timeOnly = timeOnly;
    }

    public void update(int appWidgetId) {
        WidgetConfig config = WidgetConfigStore.of(context).loadConfig(appWidgetId);
        if (timeOnly) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setTextViewText(R.id.widget_time_left, timeLeft(context, findTask(context, config)));
            // A partial update changes only the time text and leaves the rest of the widget as
            // last drawn.
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
        } else {
            refresh(context, appWidgetId, config);
        }
    }

    public static void refresh(Context context, int appWidgetId, WidgetConfig config) {
        Task task = findTask(context, config);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setTextViewText(R.id.widget_task_name, task != null
                ? task.getName() : context.getString(R.string.no_tasks_mes));
        views.setTextViewText(R.id.widget_time_left, timeLeft(context, task));
        views.setInt(R.id.widget_top_panel, "setBackgroundColor", config.resolveTopColor(context));
        views.setInt(R.id.widget_bottom_panel, "setBackgroundColor",
                config.resolveBottomColor(context));
        views.setViewVisibility(R.id.skip_button_container,
                config.isShowSkipButton() ? View.VISIBLE : View.GONE);
        views.setImageViewResource(R.id.play_pause_button, TimerManager.getInstance(context)
                .isRunning() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int buttonColor = config.resolveButtonColor(context);
        int iconColor = config.resolveInvertedButtonColor(context);
        // Background i takes buttonColor while button i, drawn on top of it, takes the inverted
        // colour.
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            views.setInt(BACKGROUNDS[i], "setColorFilter", buttonColor);
            views.setInt(BUTTONS[i], "setColorFilter", iconColor);
        }
        for (int i = 0; i < ACTIONS.length; i++) {
            Intent intent = new Intent(context, WidgetCommandDispatcher.class)
                    .putExtra("dispatcher.action", ACTIONS[i])
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Each widget and button pair gets its own request code, the widget id times five plus
            // the button index: the skip button of widget 7 gets 36. Extras do not make
            // PendingIntents distinct, so shared codes would make buttons share one action.
            views.setOnClickPendingIntent(BUTTONS[i], PendingIntent.getBroadcast(context,
                    appWidgetId * ACTIONS.length + i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }

    /**
     * While the timer runs, the current task. Otherwise the pending task that the config's
     * interval index picks; stepping the index walks the list round. Null when nothing is pending.
     */
    public static Task findTask(Context context, WidgetConfig config) {
        // While the timer runs, the widget shows the current task whatever its interval index.
        if (TimerManager.getInstance(context).isRunning()) {
            return TaskManager.getInstance(context).getCurrentTask();
        }
        List<Task> tasks = TaskManager.getInstance(context).getPendingTasks();
        // The modulo walks the list round: an index of 5 over three pending tasks picks the task
        // at position 2.
        return tasks.isEmpty() ? null : tasks.get(config.getIntervalIndex() % tasks.size());
    }

    /**
     * The current task shows the timer's time left, any other task its full work interval.
     */
    private static String timeLeft(Context context, Task task) {
        if (task == null) {
            // With no task, the time shows as zero.
            return AppUtils.formatTime(0);
        }
        // equals picks the branch, so only the current task shows the schedule's remaining
        // milliseconds.
        return AppUtils.formatTime(task.equals(TaskManager.getInstance(context).getCurrentTask())
                ? TimerManager.getInstance(context).getSchedule().getSettings().getRemainingMillis()
                : task.getWorkLength());
    }
}
