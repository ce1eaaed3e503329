package com.yarolegovich.scheduler.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yarolegovich.scheduler.util.MaterialEditTextPreferenceCompat;

import java.util.concurrent.TimeUnit;

/**
 * A duration preference; setTime stores a chosen time in milliseconds as whole minutes.
 */
public class TimeSetPreference extends MaterialEditTextPreferenceCompat {

    public TimeSetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void setTime(TimeSetPreference preference, int time) {
        preference.a(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(time)));
    }
}
