// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.db.model;

public interface Model {

    int getId();

    void setId(int id);
}
