// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.yarolegovich.db.model.Model;
import com.yarolegovich.sqlite.BaseDatabaseHelper;
import com.yarolegovich.sqlite.mapping.Mapper;

import java.util.ArrayList;
import java.util.List;

public final class Db {

    private static BaseDatabaseHelper helper;

    public static void init(BaseDatabaseHelper databaseHelper) {
        helper = databaseHelper;
    }

    public static <T extends Model> Select<T> select(Class<T> clazz) {
        return new Select<>(clazz);
    }

    public static Insert insert(Model item) {
        return new Insert(item);
    }

    public static <T extends Model> Update<T> update(Class<T> clazz) {
        return new Update<>(clazz);
    }

    public static <T extends Model> Delete<T> delete(Class<T> clazz) {
        return new Delete<>(clazz);
    }

    private static String table(Class<?> clazz) {
        return helper.getSchema().getTable(clazz).getTableName();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Model> ContentValues values(T item) {
        Class<T> clazz = (Class<T>) item.getClass();
        ContentValues values = helper.getMapper(clazz).toContentValues(item);
        // The table gives the ids itself.
        if (helper.getSchema().getTable(clazz).hasAutoIncrementId()) {
            values.remove("_id");
        }
        return values;
    }

    public static class Select<T extends Model> {

        private Class<T> clazz;

        Select(Class<T> clazz) {
            this.clazz = clazz;
        }

        public List<T> list() {
            List<T> result = new ArrayList<>();
            Mapper<T> mapper = helper.getMapper(clazz);
            Cursor c = helper.getDatabase().query(table(clazz), null, null, null, null, null, null);
            while (c.moveToNext()) {
                result.add(mapper.fromCursor(c));
            }
            c.close();
            return result;
        }
    }

    public static class Insert {

        private Model item;

        Insert(Model item) {
            this.item = item;
        }

        public void execute() {
            item.setId((int) helper.getDatabase().insert(table(item.getClass()), null, values(item)));
        }
    }

    public static class Update<T extends Model> {

        private Class<T> clazz;
        private int id;
        private T item;

        Update(Class<T> clazz) {
            this.clazz = clazz;
        }

        public void item(T item) {
            byId(item.getId()).with(item).execute();
        }

        public void items(List<T> items) {
            for (T item : items) {
                item(item);
            }
        }

        public Update<T> byId(int id) {
            this.id = id;
            return this;
        }

        public Update<T> with(T item) {
            this.item = item;
            return this;
        }

        public void execute() {
            helper.getDatabase().update(table(clazz), values(item), "_id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    public static class Delete<T extends Model> {

        private Class<T> clazz;
        private String where;
        private String[] args;

        Delete(Class<T> clazz) {
            this.clazz = clazz;
        }

        public void all() {
            execute();
        }

        public void byId(int id) {
            where().equalTo("_id", id).build().execute();
        }

        public void items(List<T> items) {
            for (T item : items) {
                byId(item.getId());
            }
        }

        public Delete<T> where() {
            return this;
        }

        public Delete<T> equalTo(String column, Object value) {
            where = column + " = ?";
            args = new String[]{String.valueOf(value)};
            return this;
        }

        public Delete<T> build() {
            return this;
        }

        public void execute() {
            helper.getDatabase().delete(table(clazz), where, args);
        }
    }
}
