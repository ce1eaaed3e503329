// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Choice preference: android:entries are the labels, android:entryValues the stored values.
 */
public class e extends d {

    public e(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public e(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public e(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getValue() {
        return storage.b(d_3, c_3);
    }

    /**
     * The label shown for value, or null when value is not one of the entry values.
     */
    protected CharSequence a(String value) {
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].toString().equals(value)) {
                return entries[i];
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        e.a(d_3, getTitle(), entries, entryValues, new com.yarolegovich.mp.a.f.b<String>() {
            @Override
            public void a(String value) {
                storage.a(d_3, value);
            }
        });
    }
}
