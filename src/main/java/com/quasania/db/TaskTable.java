/*
 * Describes the Task table to the schema layer: its create SQL, its name, the Task model class and
 * its database-generated _id.
 */
package com.quasania.db;

import com.yarolegovich.orm.schema.TableSchema;
import com.yarolegovich.scheduler.db.model.Task;

public final class TaskTable implements TableSchema {

    @Override
    public String getCreateStatement() {
        // The columns mirror the keys TaskMapper uses; IS_RECURRENT and IS_DONE are INTEGER
        // columns that the mapper reads as true only when the value is 1, and WORKED_ON holds the
        // elapsed work.
        return "CREATE TABLE Task (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "NAME TEXT," +
                "WORK_SESSION_LENGTH INTEGER," +
                "REST_SESSION_LENGTH INTEGER," +
                "LONG_REST_SESSION_LENGTH INTEGER," +
                "SESSIONS_FOR_LONG_REST INTEGER," +
                "IS_RECURRENT INTEGER," +
                "CATEGORY_ID INTEGER," +
                "WORKED_ON INTEGER," +
                "IS_DONE INTEGER," +
                "ORDER_IN_CATEGORY INTEGER)";
    }

    @Override
    public String getTableName() {
        return "Task";
    }

    @Override
    public Class<?> getModelClass() {
        return Task.class;
    }

    @Override
    public boolean hasAutoIncrementId() {
        return true;
    }

}
