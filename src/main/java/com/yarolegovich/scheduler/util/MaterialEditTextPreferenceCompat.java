/*
 * Extends f, forwarding the three constructor forms, and overrides two behaviours: b ignores the
 * text it is given, and onClick passes the title, the stored value and the preference itself to
 * e.a.
 */
package com.yarolegovich.scheduler.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaterialEditTextPreferenceCompat extends com.yarolegovich.mp.f {

    public MaterialEditTextPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditTextPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialEditTextPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void b(CharSequence value) {
        // The incoming value is discarded and the currently stored value is passed up instead, so
        // the superclass always receives getValue() here.
        super.b(getValue());
    }

    @Override
    public void onClick(View view) {
        // Passes d_3, the title, the current value and this instance as the final argument of e.a.
        e.a(d_3, getTitle(), getValue(), this);
    }
}
