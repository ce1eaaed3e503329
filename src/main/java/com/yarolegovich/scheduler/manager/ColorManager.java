/*
 * Holds the user's primary and accent colors, read from the default shared preferences with
 * resource colors as fallback, and keeps them current through the preference-change listener
 * registered in the constructor. Darker and lighter shades come from scaling the HSV value
 * component, and getPrimaryDarkColor is the darkened primary color.
 */
package com.yarolegovich.scheduler.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.util.SchedulerSettings;

public class ColorManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    //region Instantiation (singleton)
    private static ColorManager instance;
    public static ColorManager getInstance(Context context) {
        instance = (instance == null) ? new ColorManager(context) : instance;
        return instance;
    }

    //endregion

    public int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue and saturation stay the same, e.g. a value of 0.5 becomes 0.4.
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }

    public int lighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: a value of 0.5 becomes 0.6.
        hsv[2] *= 1.2f; // value component
        return Color.HSVToColor(hsv);
    }

    //region Color from preferences

    private int primaryColor;
    private int accentColor;

    /**
     * Reads both colors once; later edits arrive through onSharedPreferenceChanged, which this
     * constructor registers.
     */
    public ColorManager(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);

        primaryColor = preferences.getInt(
                SchedulerSettings.getInstance().primaryColorKey,
                context.getResources().getColor(R.color.primaryColor));
        accentColor = preferences.getInt(
                SchedulerSettings.getInstance().accentColorKey,
                context.getResources().getColor(R.color.accentColor));
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    //endregion

    //region Derived colors

    public int getPrimaryDarkColor() {
        return darken(primaryColor);
    }

    public int resolveColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    //endregion

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(SchedulerSettings.getInstance().primaryColorKey)) {
            // The current value is the fallback, so if the key has been removed the color already
            // held is kept.
            primaryColor = sharedPreferences.getInt(key, primaryColor);
        } else if (key.equals(SchedulerSettings.getInstance().accentColorKey)) {
            accentColor = sharedPreferences.getInt(key, accentColor);
        }
    }
}
