// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.sqlite.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import com.yarolegovich.orm.schema.ModelConverter;

import java.util.HashMap;
import java.util.Map;

public class MapperWrapper<T> implements Mapper<T> {

    private ModelConverter<T> converter;

    public MapperWrapper(ModelConverter<T> converter) {
        this.converter = converter;
    }

    @Override
    public ContentValues toContentValues(T object) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : converter.toMap(object).entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                values.putNull(entry.getKey());
            } else if (value instanceof Integer) {
                values.put(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                values.put(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                values.put(entry.getKey(), (Boolean) value);
            } else {
                values.put(entry.getKey(), value.toString());
            }
        }
        return values;
    }

    @Override
    public T fromCursor(Cursor c) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    map.put(c.getColumnName(i), null);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    map.put(c.getColumnName(i), c.getInt(i));
                    break;
                default:
                    map.put(c.getColumnName(i), c.getString(i));
            }
        }
        return converter.fromMap(map);
    }
}
