/*
 * Describes the Statistics table to the schema layer: its create SQL, its name, the DayStats model
 * class and its database-generated _id.
 */
package com.quasania.db;

import com.yarolegovich.orm.schema.TableSchema;
import com.yarolegovich.scheduler.db.model.DayStats;

public final class StatisticsTable implements TableSchema {

    @Override
    public String getCreateStatement() {
        // The column names must match the keys StatisticsMapper reads and writes, and DATE is TEXT
        // because the mapper stores formatted strings.
        return "CREATE TABLE Statistics (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DATE TEXT," +
                "TASKS_DONE INTEGER," +
                "TIME_WORKED INTEGER)";
    }

    @Override
    public String getTableName() {
        return "Statistics";
    }

    @Override
    public Class<?> getModelClass() {
        return DayStats.class;
    }

    @Override
    public boolean hasAutoIncrementId() {
        return true;
    }

}
