/*
 * Maps each model class to its table schema and, where there is one, its row converter; the schema
 * layer looks both up by exact class. Every entry is registered once in the constructor, and only
 * DayStats and Task get converters.
 */
package com.quasania.db;

import com.yarolegovich.orm.schema.DatabaseSchema;
import com.yarolegovich.orm.schema.ModelConverter;
import com.yarolegovich.orm.schema.TableSchema;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.db.model.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TableRegistry implements DatabaseSchema {

    private final Map<Class<?>, TableSchema> tables;
    private final Map<Class<?>, ModelConverter<?>> converters;

    public TableRegistry() {
        this.tables = new HashMap<>();
        this.converters = new HashMap<>();

        tables.put(Category.class, new CategoryTable());
        tables.put(DayStats.class, new StatisticsTable());
        converters.put(DayStats.class, new StatisticsMapper());

        tables.put(Task.class, new TaskTable());
        converters.put(Task.class, new TaskMapper());
    }

    @Override
    public TableSchema getTable(Class<?> clazz) {
        // Returns null for a class that was never registered.
        return tables.get(clazz);
    }

    @Override
    public Set<Class<?>> getConvertibleClasses() {
        // Returns the live key set of the converters map, so Category, which has no converter, is
        // not included.
        return converters.keySet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> ModelConverter<T> getConverter(Class<T> clazz) {
        // The unchecked cast holds because each converter is stored under the class it converts.
        return (ModelConverter<T>) converters.get(clazz);
    }

}
