/*
 * Static helpers used across the app: unit conversion, time formatting, keyboard and status-bar
 * handling, device checks, and a process-wide flag recording whether the main screen is visible.
 * The methods are independent of one another except formatTime, which pads each part through
 * twoDigits; none needs to be called in any particular order.
 */
package com.yarolegovich.scheduler.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yarolegovich.scheduler.R;

public class AppUtils {

    /**
     * Volatile so that a value written by setMainScreenShown on one thread is seen by
     * isMainScreenShown on any other thread.
     */
    private static volatile boolean mainScreenShown = false;
    public static final Uri POMODORO_URI =
            Uri.parse("https://en.wikipedia.org/wiki/Pomodoro_Technique");

    public static int dpToPx(float dp, Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Multiplies by the display density and truncates toward zero, so 16 dp at density 1.5
        // gives 24 px and 10 dp at density 1.33 gives 13 px.
        return (int) (dm.density * dp);
    }

    public static Fragment newFragment(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = null;
        // Any exception thrown while creating the instance is swallowed, so callers receive null
        // instead.
        try { fragment = fragmentClass.newInstance(); } catch (Exception ignored) {}
        return fragment;
    }

    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Whole seconds are split into minutes and remaining seconds; for example, 125000 ms gives
        // 125 s, then 2 minutes and 5 seconds, which formats as "02:05". Minutes are not capped at
        // 59, so 6000000 ms gives "100:00".
        double minutes = seconds / 60.0;
        long minutesLong = (int) minutes;
        long secondsLong = seconds - minutesLong * 60;
        return twoDigits(minutesLong) + ":" + twoDigits(secondsLong);
    }

    public static String twoDigits(long num) {
        // Pads only single-digit values, so 7 becomes "07" while 12 and 125 stay as they are.
        return num >= 10 ? String.valueOf(num) : "0" + num;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus there is no window token to pass, so the call is skipped.
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static void setStatusBarColor(android.support.v7.app.AppCompatActivity activity, int color) {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setMainScreenShown(boolean shown) {
        mainScreenShown = shown;
    }

    public static boolean isMainScreenShown() {
        return mainScreenShown;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
