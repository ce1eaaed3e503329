package com.yarolegovich.scheduler.widget;

import android.content.Context;
import android.content.Intent;

import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TaskSavedEvent;
import com.yarolegovich.scheduler.model.TimerStateEvent;
import com.yarolegovich.scheduler.model.TimerTickEvent;

/**
 * Keeps the home-screen widgets in step with the timer and the tasks. It listens on the event bus
 * and asks WidgetCommandDispatcher for a redraw.
 */
public class WidgetUpdater {

    private final Context context;

    private WidgetUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        EventBusHolder.bus.register(new WidgetUpdater(context));
    }

    /**
     * A tick changes only the time left.
     */
    @com.squareup.otto.Subscribe
    public void onTimerTick(TimerTickEvent tick) {
        dispatch("widget.update_time");
    }

    /**
     * Posted when the timer starts, stops or pauses and when the current task changes.
     */
    @com.squareup.otto.Subscribe
    public void onTimerStateChanged(TimerStateEvent state) {
        dispatch("widget.update_all");
    }

    /**
     * Posted when a task is added or edited.
     */
    @com.squareup.otto.Subscribe
    public void onTaskSaved(TaskSavedEvent event) {
        dispatch("widget.update_all");
    }

    private void dispatch(String action) {
        context.sendBroadcast(new Intent(context, WidgetCommandDispatcher.class)
                .putExtra("dispatcher.action", action));
    }
}
