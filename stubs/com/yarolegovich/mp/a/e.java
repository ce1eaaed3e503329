// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp.a;

import android.content.Context;

/**
 * Storage module: where preference views save (a) and read (b) their values.
 */
public interface e {

    void a(String key, String value);

    String b(String key, String defaultValue);

    void a(String key, int value);

    int b(String key, int defaultValue);

    void a(String key, boolean value);

    boolean b(String key, boolean defaultValue);

    interface a {
        e a(Context context);
    }
}
