// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.sqlite.mapping;

import android.content.ContentValues;
import android.database.Cursor;

public interface Mapper<T> {

    ContentValues toContentValues(T object);

    T fromCursor(Cursor c);
}
