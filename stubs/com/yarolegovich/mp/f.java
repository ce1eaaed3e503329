// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text preference: shows its stored value as summary and asks for a new one through the
 * user-input module.
 */
public class f extends d implements com.yarolegovich.mp.a.f.b<String> {

    public f(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public f(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public f(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        b(getValue());
    }

    public String getValue() {
        return storage.b(d_3, c_3);
    }

    protected void b(CharSequence value) {
        setSummary(value);
    }

    @Override
    public void a(String value) {
        storage.a(d_3, value);
        b(value);
    }
}
