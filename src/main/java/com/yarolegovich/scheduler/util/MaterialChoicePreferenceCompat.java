/*
 * Extends e, forwarding each of the three constructor forms unchanged, and adds
 * getValueDescription, which returns a String for the preference's current value.
 */
package com.yarolegovich.scheduler.util;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialChoicePreferenceCompat extends com.yarolegovich.mp.e {

    public MaterialChoicePreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialChoicePreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialChoicePreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getValueDescription() {
        // The current value goes through the inherited a lookup; when that returns null, the
        // inherited c_3 is returned instead, so the result can be null only if c_3 is.
        CharSequence valueDescription = a(getValue());
        return valueDescription != null ? valueDescription.toString() : c_3;
    }
}
