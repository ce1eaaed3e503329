// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp.a;

import android.content.Context;

/**
 * Holds the storage and user-input modules that preference views use.
 */
public class a {

    private static final a instance = new a();

    private e.a storage;
    private f.a userInput;

    public static a a() {
        return instance;
    }

    public void a(e.a storage) {
        this.storage = storage;
    }

    public void a(f.a userInput) {
        this.userInput = userInput;
    }

    public e storage(Context context) {
        return storage.a(context);
    }

    public f userInput(Context context) {
        return userInput.a(context);
    }
}
