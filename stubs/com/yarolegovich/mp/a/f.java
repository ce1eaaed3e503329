// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp.a;

import android.content.Context;

/**
 * User-input module: asks for a new value of a preference and reports it to the callback.
 */
public interface f {

    void a(String key, CharSequence title, int selected, b<Integer> result);

    void a(String key, CharSequence title, CharSequence content, b<String> result);

    void a(String key, CharSequence title, CharSequence[] items, CharSequence[] values,
           b<String> result);

    interface a {
        f a(Context context);
    }

    interface b<T> {
        void a(T value);
    }
}
