/*
 * Implements f for the preference screens: each a overload opens one of the app's dialogs and
 * passes the chosen value back to the given callback through a ValueConsumer or b_2 adapter. The
 * int overload opens the color dialog, the CharSequence overload opens a time dialog for the three
 * interval keys or a number dialog for the long-rest session key, and the array overload opens an
 * item list. FACTORY creates one instance per Context, and the static dispatch helpers turn the
 * chosen values into Strings before calling back.
 */
package com.yarolegovich.scheduler.util;

import android.content.Context;
import android.text.TextUtils;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.view.DialogLauncher;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SchedulerDialogs implements com.yarolegovich.mp.a.f {

    public static final com.yarolegovich.mp.a.f.a FACTORY = new com.yarolegovich.mp.a.f.a() {
        @Override
        public com.yarolegovich.mp.a.f a(Context context) {
            return new SchedulerDialogs(context);
        }
    };

    private Context context;

    public SchedulerDialogs(Context context) {
        this.context = context;
    }

    @Override
    public void a(String key, CharSequence title, int selectedDialogItem,
                  final com.yarolegovich.mp.a.f.b<Integer> result) {
        // The selected item index seeds the dialog, and IntegerForwarder passes the chosen Integer
        // to result without converting it.
        DialogLauncher.showColorDialog(
                context,
                selectedDialogItem,
                IntegerForwarder.create(result)
        );
    }

    @Override
    public void a(String key, CharSequence title, CharSequence content,
                  final com.yarolegovich.mp.a.f.b<String> out) {
        // Keys that are neither interval keys nor the session key open no dialog, so out is not
        // called.
        if (isIntervalKey(key)) {
            applyDurationText(content.toString(), out);
        } else if (SchedulerSettings.getInstance().sesForLongRestKey.equals(key)) {
            applyDigitsText(content.toString(), out);
        }
    }

    private void applyDurationText(String text, com.yarolegovich.mp.a.f.b<String> out) {
        int minutes;
        // Accepts two or three minute digits and two second digits, the shape formatTime produces.
        // For example, "25:30" gives 25*60000 + 30*1000 = 1530000 ms, and the largest match,
        // "999:59", gives 59999000, which still fits in an int.
        if (text.matches("\\d\\d\\d?:\\d\\d")) {
            int colon = text.indexOf(":");
            minutes = Integer.parseInt(text.substring(0, colon));
            int seconds = Integer.parseInt(text.substring(colon + 1));
            minutes = (int) (TimeUnit.MINUTES.toMillis(minutes) +
                    TimeUnit.SECONDS.toMillis(seconds));
        } else {
            // Text in any other shape falls back to 5 minutes, which is 300000 ms.
            minutes = (int) TimeUnit.MINUTES.toMillis(5);
        }
        // Despite its name, the value handed to the time dialog is in milliseconds;
        // MinutesConsumer reports the result back as whole minutes, which
        // SchedulerPreferenceStore.a turns into milliseconds again.
        DialogLauncher.showTimeDialog(context, minutes, MinutesConsumer.create(out));
    }

    private boolean isIntervalKey(String key) {
        return Arrays.asList(
                SchedulerSettings.getInstance().defaultWorkKey,
                SchedulerSettings.getInstance().restKey,
                SchedulerSettings.getInstance().longRestKey
        ).contains(key);
    }

    private void applyDigitsText(String text, com.yarolegovich.mp.a.f.b<String> out) {
        // Text with non-digit characters starts the number dialog at 4.
        int minutes = TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 4;
        DialogLauncher.showNumberDialog(context, minutes, IntegerStringConsumer.create(out));
    }

    @Override
    public void a(String key, CharSequence title, CharSequence[] items,
                  final CharSequence[] values, final com.yarolegovich.mp.a.f.b<String> newRingValue) {
        ColorManager cm = ColorManager.getInstance(context);
        // The header uses the current primary color from ColorManager. The selection goes through
        // ItemSelectListener, so newRingValue receives the entry of values at the chosen index,
        // not the label shown from items.
        new com.yarolegovich.a.b(context)
                .d(cm.getPrimaryColor())
                .c(R.drawable.ic_music_note_white_36dp)
                .b(title)
                .a(items, ItemSelectListener.create(newRingValue, values))
                .b();
    }

    static void dispatchMillisAsMinutes(com.yarolegovich.mp.a.f.b callback, Integer millis) {
        // Truncates toward zero, so 90000 ms is reported as "1" and any partial minute is lost.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        callback.a(String.valueOf(minutes));
    }

    static void dispatchIntegerAsString(com.yarolegovich.mp.a.f.b callback, Integer 
value) {
        callback.a(String.valueOf(value));
    }

    static void dispatchItemSelected(com.yarolegovich.mp.a.f.b callback, CharSequence[] values, int index,
                                     CharSequence label) {
        // Only the index is used, so values must be parallel to the items shown in the list.
        callback.a(values[index].toString());
    }
}
