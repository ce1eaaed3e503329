// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yarolegovich.orm.schema.DatabaseSchema;
import com.yarolegovich.sqlite.mapping.Mapper;
import com.yarolegovich.sqlite.mapping.MapperWrapper;

import java.util.Map;

public abstract class BaseDatabaseHelper {

    private DatabaseSchema schema;
    private Map<Class<?>, Mapper<?>> mappers;
    private SQLiteOpenHelper openHelper;

    public BaseDatabaseHelper(Context context, DatabaseSchema schema) {
        this.schema = schema;
        this.mappers = getMappers();
        this.openHelper = new SQLiteOpenHelper(context, getDbName(), null, getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                BaseDatabaseHelper.this.onCreate(db, new TableManager(db, getSchema()));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                BaseDatabaseHelper.this.onUpgrade(db, new TableManager(db, getSchema()), oldVersion, newVersion);
            }
        };
    }

    public abstract String getDbName();

    public abstract int getDbVersion();

    protected abstract Map<Class<?>, Mapper<?>> getMappers();

    public abstract void onCreate(SQLiteDatabase db, TableManager schema);

    public abstract void onUpgrade(SQLiteDatabase db, TableManager schema, int oldVersion, int newVersion);

    public SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    public DatabaseSchema getSchema() {
        return schema;
    }

    @SuppressWarnings("unchecked")
    public <T> Mapper<T> getMapper(Class<T> clazz) {
        Mapper<T> mapper = (Mapper<T>) mappers.get(clazz);
        return mapper != null ? mapper : new MapperWrapper<>(schema.getConverter(clazz));
    }
}
