// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.orm.schema;

import java.util.Set;

public interface DatabaseSchema {

    TableSchema getTable(Class<?> clazz);

    Set<Class<?>> getConvertibleClasses();

    <T> ModelConverter<T> getConverter(Class<T> clazz);
}
