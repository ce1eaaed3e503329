/*
 * The action string picks one branch: three timer commands go out as TimerControlEvent posts on
 * the Otto bus, and the other actions change the single notification slot. Every post goes through
 * postNotification, so a new notification replaces the one shown. "dont_task" completes the
 * current task. It then passes the new current task to NotificationCallback, or uses a supplier
 * built from this receiver when there is none.
 */
package com.yarolegovich.scheduler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TimerControlEvent;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.Maybe;
import com.yarolegovich.scheduler.util.Notifications;

/**
 * Handles notification button actions. Each one becomes a TimerControlEvent, or posts, replaces or
 * cancels notification 8771, the same id TimerService uses for its foreground notification.
 */
public class NotificationDispatchReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationDispatchReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored, and so are actions that match no case.
        if (action == null) {
            return;
        }
        switch (action) {
            // Commands are start 1, skip 0 and stop 2. postStartTimer sends the same command as
            // start_timer.
            case "start_timer":
                EventBusHolder.bus.post(new TimerControlEvent(1));
                break;
            case "skip_timer":
                EventBusHolder.bus.post(new TimerControlEvent(0));
                break;
            case "stop_timer":
                EventBusHolder.bus.post(new TimerControlEvent(2));
                // After stopping, the timer notification is replaced with a prompt to restart.
                postNotification(context, Notifications.buildRestartPromptNotification(context));
                break;
            case "dont_task":
                handleDontTask(context);
                break;
            case "close":
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(8771);
                break;
            case "confirm_interval":
                // While the main screen is showing, nothing is posted; otherwise the
                // interval-finished notification takes the slot.
                if (AppUtils.isMainScreenShown()) {
                    return;
                } else {
                    postNotification(context, Notifications.buildIntervalFinishedNotification(context));
                    break;
                }
        }
    }

    private void handleDontTask(Context context) {
        TaskManager manager = TaskManager.getInstance(context);
        manager.completeCurrentTask();
        // getCurrentTask is read only after completeCurrentTask, so it reflects the state after
        // completion, and an empty result falls to orElseGet.
        Maybe.of(manager.getCurrentTask())
                .ifPresent(NotificationCallback.getInstance())
                .orElseGet(ReceiverSupplier.create(this, context));
    }

    private void postNotification(Context ctx, Notification n) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(8771, n);
    }

    /**
     * Posts the all-done notification into the shared slot and always returns null.
     */
    Task showAllDoneNotification(Context context) {
        postNotification(context, Notifications.buildAllDoneNotification(context));
        return null;
    }

    static void postStartTimer(Task task) {
        EventBusHolder.bus.post(new TimerControlEvent(1));
    }
}
