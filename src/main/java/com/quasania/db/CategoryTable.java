/*
 * Describes the Category table to the schema layer: the SQL that creates it, its table name, the
 * model class its rows belong to, and the fact that the database generates its _id key.
 */
package com.quasania.db;

import com.yarolegovich.orm.schema.TableSchema;
import com.yarolegovich.scheduler.db.model.Category;

public final class CategoryTable implements TableSchema {

    @Override
    public String getCreateStatement() {
        return "CREATE TABLE Category (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "NAME TEXT," +
                "COLOR INTEGER," +
                "C_ORDER INTEGER," +
                "ICON INTEGER)";
    }

    @Override
    public String getTableName() {
        return "Category";
    }

    @Override
    public Class<?> getModelClass() {
        return Category.class;
    }

    @Override
    public boolean hasAutoIncrementId() {
        // Returns true to match the AUTOINCREMENT on the _id column in the create statement.
        return true;
    }

}
