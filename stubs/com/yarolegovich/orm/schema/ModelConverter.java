// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.orm.schema;

import java.util.Map;

public interface ModelConverter<T> {

    Map<String, Object> toMap(T object);

    T fromMap(Map<String, Object> map);
}
