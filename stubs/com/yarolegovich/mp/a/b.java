// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp.a;

import android.content.SharedPreferences;

/**
 * Storage module on SharedPreferences.
 */
public class b implements e {

    private final SharedPreferences prefs;

    public b(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public String b(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public void a(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public int b(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public void a(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean b(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
