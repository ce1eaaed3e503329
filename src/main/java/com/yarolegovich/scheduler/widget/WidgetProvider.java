/*
 * AppWidget provider that redraws widgets through WidgetRefresher and drops the stored configs of
 * deleted widgets.
 */
package com.yarolegovich.scheduler.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetProvider extends AppWidgetProvider {

    private boolean timeOnlyUpdate;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each id triggers its own read-modify-write of the whole stored list.
        WidgetConfigStore configStore = WidgetConfigStore.of(context);
        for (int id : appWidgetIds) {
            configStore.removeConfig(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before super.onReceive, which dispatches to onUpdate on this same instance, so the
        // flag is set by the time onUpdate runs. A missing extra means a full update.
        timeOnlyUpdate = intent.getBooleanExtra("extra_update_time_only", false);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetRefresher updater = new WidgetRefresher(context);
        updater.setTimeOnly(timeOnlyUpdate);
        for (int appWidgetId : appWidgetIds) {
            updater.update(appWidgetId);
        }
    }
}
