// Stand-in for the app maker's storage library, written from its callers in this app.
package com.yarolegovich.sqlite.model;

import com.yarolegovich.db.model.Model;

public interface Entity extends Model {
}
