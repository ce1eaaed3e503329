// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.orm.schema;

public interface TableSchema {

    String getCreateStatement();

    String getTableName();

    Class<?> getModelClass();

    boolean hasAutoIncrementId();
}
