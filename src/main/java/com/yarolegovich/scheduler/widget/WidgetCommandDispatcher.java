/*
 * Broadcast receiver that carries out widget button presses. onReceive stores the config store,
 * application context and widget id in fields, checks whether the timer is running, and routes on
 * the dispatcher.action string. The private helpers read those fields, so they only work after
 * that setup. Timer commands are posted as TimerControlEvent objects on EventBusHolder.bus, while
 * task and interval changes go through TaskManager or the stored WidgetConfig. Most actions end
 * with a full widget update.
 */
package com.yarolegovich.scheduler.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TimerControlEvent;

public class WidgetCommandDispatcher extends BroadcastReceiver {

    private WidgetConfigStore configStore;
    private Context context;
    private int appWidgetId;

    /**
     * Takes the task found for this widget's stored config and makes it current before calling
     * completeCurrentTask.
     */
    private void completeTask() {
        WidgetConfig config = configStore.loadConfig(appWidgetId);
        Task task = WidgetRefresher.findTask(context, config);
        TaskManager manager = TaskManager.getInstance(context);
        manager.setCurrentTask(task.getTaskId());
        manager.completeCurrentTask();
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private void togglePlayPause(boolean started) {
        if (started) {
            EventBusHolder.bus.post(new TimerControlEvent(2));
        } else {
            //if fetched task does not equal to the one checked in, check it in
            WidgetConfig config = configStore.loadConfig(appWidgetId);
            Task task = WidgetRefresher.findTask(context, config);
            TaskManager taskManager = TaskManager.getInstance(context);
            if (!task.equals(taskManager.getCurrentTask())) {
                taskManager.setCurrentTask(task.getTaskId());
            }
            EventBusHolder.bus.post(new TimerControlEvent(1));
        }
    }

    private void skipInterval(boolean started) {
        if (started) {
            EventBusHolder.bus.post(new TimerControlEvent(0));
        } else {
            showToast(context.getString(R.string.start_timer));
        }
    }

    /**
     * Stepping is allowed only while the timer is stopped. The changed intervalIndex is saved, so
     * the update that follows in onReceive loads the new position.
     */
    private void nextTask(boolean started) {
        if (!started) {
            WidgetConfig config = configStore.loadConfig(appWidgetId);
            config.nextInterval();
            configStore.saveConfig(config);
        } else {
            showToast(context.getString(R.string.stop_timer));
        }
    }

    /**
     * Mirror of nextTask, stepping with previousInterval.
     */
    private void previousTask(boolean started) {
        if (!started) {
            WidgetConfig config = configStore.loadConfig(appWidgetId);
            config.previousInterval();
            configStore.saveConfig(config);
        } else {
            showToast(context.getString(R.string.stop_timer));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        configStore = WidgetConfigStore.of(context);
        // Set before the switch, because the helpers and toasts read this field.
        this.context = context.getApplicationContext();
        // Without the extra the id is -1, and loadConfig then hands back a default config for that
        // id.
        appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                -1);
        boolean timerRunning = TimerManager.getInstance(context).isRunning();

        // Cases that break fall through to updateAll below, and so does an action that matches no
        // case. The two widget.* cases return after their own update, so the widgets are not
        // updated twice.
        switch (intent.getStringExtra("dispatcher.action")) {
            case "timer.play_or_pause":
                togglePlayPause(timerRunning);
                break;
            case "timer.skip_interval":
                skipInterval(timerRunning);
                break;
            case "timer.task_id_done":
                completeTask();
                break;
            case "tasks.next_task":
                nextTask(timerRunning);
                break;
            case "tasks.prev_task":
                previousTask(timerRunning);
                break;
            case "widget.update_all":
                WidgetHelper.updateAll(context);
                return;
            case "widget.update_time":
                WidgetHelper.updateTime(context);
                return;
        }
        WidgetHelper.updateAll(context);
    }
}
