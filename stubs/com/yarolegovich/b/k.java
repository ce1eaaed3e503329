// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.b;

import com.yarolegovich.db.Db;
import com.yarolegovich.sqlite.BaseDatabaseHelper;

public final class k {

    public static void a(BaseDatabaseHelper helper) {
        Db.init(helper);
    }
}
