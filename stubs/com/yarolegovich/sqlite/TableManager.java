// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.yarolegovich.orm.schema.DatabaseSchema;

public class TableManager {

    private SQLiteDatabase db;
    private DatabaseSchema schema;

    public TableManager(SQLiteDatabase db, DatabaseSchema schema) {
        this.db = db;
        this.schema = schema;
    }

    public void createTable(Class<?> clazz) {
        db.execSQL(schema.getTable(clazz).getCreateStatement());
    }

    public void dropTable(Class<?> clazz) {
        db.execSQL("DROP TABLE IF EXISTS " + schema.getTable(clazz).getTableName());
    }
}
