package com.yarolegovich.scheduler.widget;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The wallpaper and its colours, and the broadcasts that make WidgetProvider redraw its widgets.
 */
public class WidgetHelper {

    public static Drawable getWallpaper(Context context) {
        return WallpaperManager.getInstance(context).getDrawable();
    }

    /**
     * Without a wallpaper bitmap every extracted colour is its fallback.
     */
    public static WallpaperColors getWallpaperColors(Context context) {
        Drawable wallpaper = getWallpaper(context);
        return new WallpaperColors(wallpaper instanceof BitmapDrawable
                ? ((BitmapDrawable) wallpaper).getBitmap() : null);
    }

    public static void updateAll(Context context) {
        update(context, false);
    }

    /**
     * Redraws only the time left of every widget.
     */
    public static void updateTime(Context context) {
        update(context, true);
    }

    private static void update(Context context, boolean timeOnly) {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        context.sendBroadcast(new Intent(context, WidgetProvider.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                .putExtra("extra_update_time_only", timeOnly));
    }
}
