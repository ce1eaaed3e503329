/*
 * Thin wrappers over android.util.Log under the tag "Scheduler"; debug runs its message and
 * arguments through String.format before logging.
 */
package com.yarolegovich.scheduler.util;

import android.util.Log;

public class Logger {

    public static void debug(String msg, Object... args) {
        Log.d("Scheduler", String.format(msg, args));
    }

    public static void logError(Throwable e) {
        Log.e("Scheduler", e.getMessage(), e);
    }

}
