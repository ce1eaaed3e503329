/*
 * Preference store that extends b over the default SharedPreferences and converts units at the
 * boundary. Interval values are shown as "mm:ss" text but stored as int milliseconds, and the
 * long-rest session count is stored as a normalized, clamped string. All other keys pass through
 * to the superclass, and FACTORY builds one store per Context.
 */
package com.yarolegovich.scheduler.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SchedulerPreferenceStore extends com.yarolegovich.mp.a.b {

    public static final com.yarolegovich.mp.a.e.a FACTORY = new com.yarolegovich.mp.a.e.a() {
        @Override
        public com.yarolegovich.mp.a.e a(Context context) {
            return new SchedulerPreferenceStore(context);
        }
    };

    private SharedPreferences prefs;
    private SchedulerSettings settings;

    public SchedulerPreferenceStore(Context context) {
        // The superclass and the prefs field receive the same default SharedPreferences; the field
        // is what the static SchedulerSettings helpers read from.
        super(android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context));
        this.prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // SchedulerSettings.init must have run before this constructor, because the key checks
        // below dereference settings.
        this.settings = SchedulerSettings.getInstance();
    }

    // Interval values are entered in minutes but stored in milliseconds
    @Override
    public void a(String key, String value) {
        if (isIntervalKey(key)) {
            // Minutes become int milliseconds, so "25" is stored as 1500000. Text that is not a
            // number throws NumberFormatException out of this method.
            super.a(key, (int) TimeUnit.MINUTES.toMillis(Integer.parseInt(value)));
        } else if (isSessionsForLongRestKey(key)) {
            // Parsing and reformatting normalizes the text, so "007" is stored as "7".
            super.a(key, String.valueOf(Integer.parseInt(value)));
        } else {
            super.a(key, value);
        }
    }


    @Override
    public String b(String key, String defaultValue) {
        String res = defaultValue;
        try {
            if (isIntervalKey(key)) {
                // A default that is not all digits falls back to 5 minutes. The stored
                // milliseconds are then formatted back as text, so 1500000 is returned as "25:00".
                int minutes = TextUtils.isDigitsOnly(defaultValue) ? Integer.parseInt(defaultValue)
                        : 5;
                int intervalMillis = SchedulerSettings.getIntervalMillis(prefs, key, minutes);
                res = AppUtils.formatTime(intervalMillis);
            } else if (isSessionsForLongRestKey(key)) {
                // The count read here is clamped to 1..999, and a changed value is written back.
                res = String.valueOf(SchedulerSettings.getSessionCount(prefs, key, defaultValue));
            } else
                res = super.b(key, defaultValue);
        } catch (Exception e) {
            // Any failure is only logged, and the unchanged defaultValue is returned.
            Log.d("tag", "problem with " + key);
        }
        return res;
    }

    private boolean isIntervalKey(String key) {
        return Arrays.asList(
                settings.defaultWorkKey,
                settings.restKey,
                settings.longRestKey
        ).contains(key);
    }

    private boolean isSessionsForLongRestKey(String key) {
        return settings.sesForLongRestKey.contains(key);
    }
}
