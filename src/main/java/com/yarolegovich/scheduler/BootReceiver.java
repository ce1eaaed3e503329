/*
 * Reacts to any broadcast it receives by asking RecurrenceManager to schedule the daily reset; the
 * intent's action is not checked.
 */
package com.yarolegovich.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yarolegovich.scheduler.manager.RecurrenceManager;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RecurrenceManager.scheduleDailyReset(context);
    }
}
