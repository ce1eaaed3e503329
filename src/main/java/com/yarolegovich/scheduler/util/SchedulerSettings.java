/*
 * Process-wide holder of preference key strings, read from resources once when init first runs;
 * getInstance returns null until then. The constructor also rewrites interval values that were
 * saved as minute strings into int milliseconds. The static helpers read interval milliseconds and
 * the session count with fallbacks, which lets SchedulerPreferenceStore and other callers cope
 * with malformed or older stored values.
 */
package com.yarolegovich.scheduler.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.yarolegovich.scheduler.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SchedulerSettings {

    /**
     * Written only by init, and stays null until init is first called.
     */
    public static SchedulerSettings instance;

    public final String tickKey;
    public final String vibrateKey;
    public final String workIntervalSoundKey;
    public final String playIntervalSoundKey;
    public final String restIntervalSoundKey;
    public final String defaultWorkKey;
    public final String restKey;
    public final String longRestKey;
    public final String sesForLongRestKey;
    public final String keepWakelockKey;
    public final String screenOnKey;
    public final String askNewIntervalKey;
    public final String primaryColorKey;
    public final String accentColorKey;
    public final String allowRotationKey;
    public final String rateKey;
    public final String versionKey;
    public final String epsModeKey;
    public final String exactTimerKey;
    public final String showWarningKey;

    private SchedulerSettings(Context context) {
        Resources r = context.getResources();
        tickKey = r.getString(R.string.pref_tick);
        vibrateKey = r.getString(R.string.pref_vibrate);
        workIntervalSoundKey = r.getString(R.string.pref_work_interval_sound);
        playIntervalSoundKey = r.getString(R.string.pref_play_interval_sound);
        restIntervalSoundKey = r.getString(R.string.pref_rest_interval_sound);
        defaultWorkKey = r.getString(R.string.pref_default_work);
        restKey = r.getString(R.string.pref_rest);
        longRestKey = r.getString(R.string.pref_long_rest);
        sesForLongRestKey = r.getString(R.string.pref_ses_for_long_rest);
        keepWakelockKey = r.getString(R.string.pref_keep_wakelock);
        screenOnKey = r.getString(R.string.pref_screen_on);
        askNewIntervalKey = r.getString(R.string.pref_ask_new_interval);
        primaryColorKey = r.getString(R.string.pref_primary_color);
        accentColorKey = r.getString(R.string.pref_accent_color);
        rateKey = context.getString(R.string.pref_key_rate);
        versionKey = context.getString(R.string.pref_key_version);
        allowRotationKey = context.getString(R.string.pref_key_allow_rotation);
        epsModeKey = context.getString(R.string.pref_key_eps_mode);
        exactTimerKey = context.getString(R.string.pref_key_exact_timer);
        showWarningKey = context.getString(R.string.pref_key_show_warning);

        // Migration runs as part of construction, so it happens at most once per process, on the
        // first call to init.
        migrateLegacyPrefs(context);
    }

    // Interval values stored as minute strings are rewritten as milliseconds
    private void migrateLegacyPrefs(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Only values that are currently Strings are rewritten, so ints written by an earlier
        // migration are left alone and running the migration again changes nothing.
        Map<String, ?> values = prefs.getAll();
        migrateMinutesPref(prefs, defaultWorkKey, values.get(defaultWorkKey));
        migrateMinutesPref(prefs, restKey, values.get(restKey));
        migrateMinutesPref(prefs, longRestKey, values.get(longRestKey));
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void migrateMinutesPref(SharedPreferences prefs,
                                    String key, Object value) {
        // Strings that fail to parse are left as they are; getIntervalMillis later hits the type
        // mismatch and falls back to its default.
        if (value instanceof String) {
            try {
                Integer minutes = Integer.parseInt((String) value);
                // For example, "25" is replaced by the int 1500000 under the same key; apply
                // writes asynchronously.
                prefs.edit().putInt(key, (int) TimeUnit.MINUTES.toMillis(minutes)).apply();
            } catch (Exception ignored) {
            }
        }
    }


    public static SchedulerSettings getInstance() {
        return instance;
    }

    public static int getIntervalMillis(SharedPreferences prefs, String key, int defaultMinutes) {
        int intervalMillis;
        try {
            // getInt throws ClassCastException when the key holds a non-int value, such as an
            // unmigrated string, and the catch then returns the default, for example 5 minutes as
            // 300000.
            intervalMillis = prefs.getInt(key,
                (int) TimeUnit.MINUTES.toMillis(defaultMinutes));
        } catch (Exception e) {
            intervalMillis = (int) TimeUnit.MINUTES.toMillis(defaultMinutes);
        }
        return intervalMillis;
    }

    /**
     * Reads a session count stored as a string, clamps it to 1..999, and writes back any changed
     * value.
     */
    public static int getSessionCount(SharedPreferences prefs, String key, String defaultCount) {
        int res;
        try {
            // For example, a stored "1200" returns 999 and "0" returns 1, and each is written
            // back. Text that is not a number, such as "abc", makes the catch store defaultCount
            // and return it parsed.
            int count = Integer.parseInt(prefs.getString(key, defaultCount));
            res = clampCount(count);
            if (count != res) {
                prefs.edit().putString(key, String.valueOf(res)).apply();
            }
        } catch (Exception e) {
            prefs.edit().putString(key, defaultCount).apply();
            res = Integer.parseInt(defaultCount);
        }
        return res;
    }

    public static void init(Context context) {
        // Only the first call builds the instance; later calls, even with another Context, change
        // nothing.
        if (instance == null) {
            instance = new SchedulerSettings(context);
        }
    }

    public static int clampCount(int count) {
        // Values of 0 or below become 1, values above 999 become 999, and 1..999 are returned
        // unchanged.
        return count > 999 ? 999 : (count <= 0 ? 1 : count);
    }
}
